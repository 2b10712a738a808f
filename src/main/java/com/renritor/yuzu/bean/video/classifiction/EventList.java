/*
 * Holds a list of YearsEntity values and a list of EventListEntity entries; the two lists are
 * independent, and nothing here keeps them aligned or sorted.
 */
package com.renritor.yuzu.bean.video.classifiction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赛事列表
 */

public class EventList implements Serializable {

    private ArrayList<YearsEntity> years;

    private ArrayList<EventListEntity> list;

    public ArrayList<EventListEntity> getList() {
        return list;
    }

    public void setList(ArrayList<EventListEntity> list) {
        this.list = list;
    }

    public ArrayList<YearsEntity> getYears() {
        return years;
    }

    public void setYears(ArrayList<YearsEntity> years) {
        this.years = years;
    }

}
