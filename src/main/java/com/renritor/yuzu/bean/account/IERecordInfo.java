/*
 * Holds one income or pay record as a Serializable value object. The four-argument constructor
 * fills the view code, time text and the two amounts; the no-argument constructor leaves every
 * field at its default for the setters to fill. The only logic is that getTime replaces a null
 * time with an empty string.
 */
package com.renritor.yuzu.bean.account;

import java.io.Serializable;

/**
 * ie记录类
 */

public class IERecordInfo implements Serializable{
    /**
     * An int kept apart from the String type field; only the first constructor argument or
     * setTypeView sets it.
     */
    private int typeView;
    private String time;
    private int income;
    private int pay;

    private String _id;
    private long ct;
    private String note;
    private String type;
    private String extendNote;
    private String extendId;
    private int yumao;

    /**
     * The int argument named type goes into typeView, not into type, which stays null: new
     * IERecordInfo(1, t, 300, 0) gives getTypeView() 1 and getType() null.
     */
    public IERecordInfo(int type, String time, int income, int pay) {
        this.typeView = type;
        this.time = time;
        this.income = income;
        this.pay = pay;
    }

    public IERecordInfo() {
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeView() {
        return typeView;
    }

    public void setTypeView(int typeView) {
        this.typeView = typeView;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTime() {
        // Callers get "" rather than null, so a record never given a time can be concatenated or
        // measured without a null check.
        if (time == null) return "";
        else return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public int getYumao() {
        return yumao;
    }

    public void setYumao(int yumao) {
        this.yumao = yumao;
    }

    public String getExtendId() {
        return extendId;
    }

    public void setExtendId(String extendId) {
        this.extendId = extendId;
    }

    public String getExtendNote() {
        return extendNote;
    }

    public void setExtendNote(String extendNote) {
        this.extendNote = extendNote;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }
}
