/*
 * Holds two lists of SuperClassificationEntity, gamecate and draws, with the same element type;
 * each is stored by reference and stays null until set.
 */
package com.renritor.yuzu.bean.video.classifiction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 游戏分类
 */

public class GameClassifaication implements Serializable {

    private ArrayList<SuperClassificationEntity> gamecate;

    /**
     * Separate from gamecate; setting one never touches the other.
     */
    private ArrayList<SuperClassificationEntity> draws;

    public ArrayList<SuperClassificationEntity> getGamecate() {
        return gamecate;
    }

    public void setGamecate(ArrayList<SuperClassificationEntity> gamecate) {
        this.gamecate = gamecate;
    }

    public ArrayList<SuperClassificationEntity> getDraws() {
        return draws;
    }

    public void setDraws(ArrayList<SuperClassificationEntity> draws) {
        this.draws = draws;
    }
}
