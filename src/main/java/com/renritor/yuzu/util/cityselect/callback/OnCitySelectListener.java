package com.renritor.yuzu.util.cityselect.callback;

import com.renritor.yuzu.util.cityselect.model.CityModel;

/**
 * A city was chosen in the picker, or the picker was left.
 */
public interface OnCitySelectListener {

    void onCitySelect(CityModel city);

    void onSelectCancel();
}
