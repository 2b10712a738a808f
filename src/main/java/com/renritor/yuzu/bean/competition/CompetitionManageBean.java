/*
 * Mutable holder for one competition item's settings, grouping and progress, with no logic of its
 * own. Nearly every field is package-private, so classes in this package can bypass the accessors.
 * Defaults matter to readers: Strings start as "" (except id), booleans start false, most ints
 * start at 0, and progress_state and tag1 start at -1.
 */
package com.renritor.yuzu.bean.competition;

import org.bson.types.BasicBSONList;

/**
 * 竞赛项目bean类
 */

public class CompetitionManageBean {
    /**
     * The only String here without an initializer, so getId returns null until setId is called,
     * while the other String getters return "" on a fresh object.
     */
    private String id;
    String name = "";
    int type;
    int project_type;
    String describe = "";
    String item_type = "";
    int is_one;
    boolean isFirst = false;
    boolean isShow = false;

    boolean checked = false;

    int group;
    /**
     * Stays null until setGroup_list is called. getGroup_list returns this same list object, so
     * any changes a caller makes to it are shared with this bean.
     */
    BasicBSONList group_list;

    int out_line;

    String progress = "";
    /**
     * Starts at -1 rather than Java's default 0, so a check for 0 will not match a bean whose
     * state was never set.
     */
    int progress_state = -1;

    boolean wait_finish = false;

    String teamleader = "";

    String join_id = "";
    String user_id = "";

    /**
     * The explicit 0 equals the default an int field would get anyway.
     */
    int itemNum = 0;

    /**
     * Starts at -1 like progress_state, while turn below starts at 0 by default.
     */
    int tag1 = -1;
    int turn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTag1() {
        return tag1;
    }

    public void setTag1(int tag1) {
        this.tag1 = tag1;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public int getIs_one() {
        return is_one;
    }

    public void setIs_one(int is_one) {
        this.is_one = is_one;
    }

    public boolean isWait_finish() {
        return wait_finish;
    }

    public void setWait_finish(boolean wait_finish) {
        this.wait_finish = wait_finish;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getProgress_state() {
        return progress_state;
    }

    public void setProgress_state(int progress_state) {
        this.progress_state = progress_state;
    }

    public int getOut_line() {
        return out_line;
    }

    public void setOut_line(int out_line) {
        this.out_line = out_line;
    }

    public BasicBSONList getGroup_list() {
        return group_list;
    }

    public void setGroup_list(BasicBSONList group_list) {
        this.group_list = group_list;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProject_type() {
        return project_type;
    }

    public void setProject_type(int project_type) {
        this.project_type = project_type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        // The setters setFirst and setShow write isFirst and isShow, so bean-style tools see
        // properties named first and show.
        isFirst = first;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getTeamleader() {
        return teamleader;
    }

    public void setTeamleader(String teamleader) {
        this.teamleader = teamleader;
    }

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }
}
