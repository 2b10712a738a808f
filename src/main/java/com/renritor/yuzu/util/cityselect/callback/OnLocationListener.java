package com.renritor.yuzu.util.cityselect.callback;

/**
 * The user asked the picker to locate again.
 */
public interface OnLocationListener {

    void onLocation();
}
