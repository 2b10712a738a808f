package com.renritor.yuzu.util.cityselect.callback;

import com.renritor.yuzu.util.cityselect.model.CityInfoModel;

/**
 * A city row was clicked.
 */
public interface OnItemClickListener {

    void onItemClick(CityInfoModel city);
}
