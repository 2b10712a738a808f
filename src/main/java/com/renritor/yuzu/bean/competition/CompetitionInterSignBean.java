/*
 * Mutable holder for one sign-sheet entry with no logic of its own. Every String starts as "" and
 * both flags start false, so reading before any setter gives "" or false rather than null.
 * team_list is the exception and stays null until setTeam_list is called.
 */
package com.renritor.yuzu.bean.competition;

import org.bson.types.BasicBSONList;

/**
 * 同组签表
 */

public class CompetitionInterSignBean {
    private String name = "";
    private String partner = "";

    /**
     * Package-private, so classes in the same package can read or change these two ids directly
     * and bypass the setters.
     */
    String partner_id = "";
    String join_id = "";

    private boolean isSelected = false;
    private boolean isshow = false;
    private String describe = "";
    /**
     * getTeam_list hands back this same list object, so changes a caller makes to it show up in
     * this bean too.
     */
    BasicBSONList team_list;

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is setSelected and the getter isSelected, so bean-style tools see a property
     * named selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public BasicBSONList getTeam_list() {
        return team_list;
    }

    public void setTeam_list(BasicBSONList team_list) {
        this.team_list = team_list;
    }
}
