package com.renritor.yuzu.util.cityselect.model;

/**
 * A city with an extra value (a code, or "").
 */
public class CityModel extends CityInfoModel {

    private String extra;

    public CityModel(String cityName, String extra) {
        super(cityName);
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
