/*
 * Holds one row of display and state values as plain mutable fields, each read and written only
 * through its getter and setter, with no checks or derived values. A caller either fills the
 * display fields at once through the eight-argument constructor or starts from the no-argument
 * constructor and sets fields one by one. String fields start as empty strings, except item_name,
 * which starts null, so readers must handle null there until it is set.
 */
package com.renritor.yuzu.bean.competition_big;

import org.bson.BasicBSONObject;

public class CompetitionBigBean {
    private boolean isarrow;
    private boolean ismark=false;
    /**
     * Unlike the other strings here, this starts null; the no-argument constructor leaves it that
     * way, and the full constructor stores whatever is passed, null included.
     */
    private String item_name= null;
    private String item_desc="";/*简介???动态*/
    private String rightlogoICon="";
    private boolean isLine=false;
    private String logoICon="";
    /**
     * Plain int with no range check; it is zero unless given to the constructor or set later.
     */
    private int operation_type=0;/*操作人身份*/
    /**
     * Neither constructor sets this, so it starts false and changes only through setChecked.
     */
    private boolean isChecked=false;
    private String join_id="";
    private String note="";

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    /**
     * Returns the stored BSON object itself, or null until setPerson_meg is called; changes made
     * through the returned object show up in this bean.
     */
    public BasicBSONObject getPerson_meg() {
        return person_meg;
    }

    public void setPerson_meg(BasicBSONObject person_meg) {
        this.person_meg = person_meg;
    }

    /**
     * Declared after its accessors, which Java allows; both constructors leave it null.
     */
    private BasicBSONObject person_meg;/*邀请人信息*/

    public CompetitionBigBean() {
    }

    /**
     * Copies the eight display values as given, without null checks; isChecked, join_id, note and
     * person_meg keep their defaults of false, empty, empty and null.
     */
    public CompetitionBigBean(boolean isarrow, boolean ismark, String item_name, String item_desc, String rightlogoICon, boolean isLine, String logoICon, int operation_type) {
        this.isarrow = isarrow;
        this.ismark = ismark;
        this.item_name = item_name;
        this.item_desc = item_desc;
        this.rightlogoICon = rightlogoICon;
        this.isLine = isLine;
        this.logoICon = logoICon;
        this.operation_type = operation_type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getLogoICon() {
        return logoICon;
    }

    public void setLogoICon(String logoICon) {
        this.logoICon = logoICon;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public boolean isIsarrow() {

        return isarrow;
    }

    public void setIsarrow(boolean isarrow) {
        this.isarrow = isarrow;
    }


    public boolean isIsmark() {
        return ismark;
    }

    public void setIsmark(boolean ismark) {
        this.ismark = ismark;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean line) {
        isLine = line;
    }


    public String getRightlogoICon() {
        return rightlogoICon;
    }

    public void setRightlogoICon(String rightlogoICon) {
        this.rightlogoICon = rightlogoICon;
    }
}
