/*
 * Holds a gamecate list of SuperClassificationEntity, the same element type GameClassifaication
 * uses, plus a list of CountryListEntity entries; both lists are stored and returned as given,
 * with no copying or checks.
 */
package com.renritor.yuzu.bean.video.classifiction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 明星
 */

public class StarClassificationEntity implements Serializable {
    private ArrayList<SuperClassificationEntity> gamecate;
    private ArrayList<CountryListEntity> countryList;

    public ArrayList<CountryListEntity> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<CountryListEntity> countryList) {
        this.countryList = countryList;
    }

    public ArrayList<SuperClassificationEntity> getGamecate() {
        return gamecate;
    }

    public void setGamecate(ArrayList<SuperClassificationEntity> gamecate) {
        this.gamecate = gamecate;
    }
}
