/*
 * Holds one city's name for the picker; the field is protected so subclasses such as CityModel can
 * build on it.
 */
package com.renritor.yuzu.util.cityselect.model;

/**
 * A city shown in the city picker.
 */
public class CityInfoModel {

    protected String cityName;

    public CityInfoModel(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
