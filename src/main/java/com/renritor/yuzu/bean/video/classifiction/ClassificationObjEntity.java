/*
 * Bundles the category data in one object: game categories, an event list, a list of
 * TeachClassificationList entries stored under tech, a star section and a version string. Each
 * part is set and read on its own; the class links them only by holding them together.
 */
package com.renritor.yuzu.bean.video.classifiction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类实体
 */

public class ClassificationObjEntity implements Serializable {

    private GameClassifaication game;
    private EventList event;
    private ArrayList<TeachClassificationList> tech;
    private StarClassificationEntity star;
    /**
     * Kept as a String, so no numeric comparison or format check happens here.
     */
    private String version;


    public GameClassifaication getGame() {
        return game;
    }

    public void setGame(GameClassifaication game) {
        this.game = game;
    }

    public EventList getEvent() {
        return event;
    }

    public void setEvent(EventList event) {
        this.event = event;
    }

    public ArrayList<TeachClassificationList> getTech() {
        return tech;
    }

    public void setTech(ArrayList<TeachClassificationList> tech) {
        this.tech = tech;
    }

    public StarClassificationEntity getStar() {
        return star;
    }

    public void setStar(StarClassificationEntity star) {
        this.star = star;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
