/*
 * Holds the values for one row as mutable fields with getters and setters only, with no
 * constructor beyond the default and no logic. Four parallel groups of per-person fields share the
 * suffixes 1, 1_1, 2 and 2_1: each suffix has a sex, name, userid and headurl value. Code that
 * fills one slot should set all four fields with the same suffix so that a row does not mix data.
 * Int fields start at zero, isarrow and isLine at false, and every String at null.
 */
package com.renritor.yuzu.bean.pcenter;

public class CenterCompetitionInfoBean {
    private boolean isarrow;
    private boolean isLine=false;
    private int viewType=0;

    /**
     * The sex values are plain ints with no range check; zero is also the default, so an unset
     * slot cannot be told apart from one explicitly set to zero.
     */
    private int sex1=0;
    private int sex1_1=0;
    private int sex2=0;
    private int sex2_1=0;
    /**
     * Plain int with no checks; it stays zero until setWin is called.
     */
    private int win=0;

    private String name1=null;
    private String name1_1=null;
    private String name2=null;
    private String name2_1=null;

    private String userid1=null;
    private String userid1_1=null;
    private String userid2=null;
    private String userid2_1=null;

    /**
     * Both are kept as text and are null by default, so anything that displays them must handle
     * null.
     */
    private String rate=null;
    private String desc=null;

    private String headurl1=null;
    private String headurl1_1=null;
    private String headurl2=null;
    private String headurl2_1=null;

    /**
     * Named isIsarrow, so bean tools that derive property names from accessors see the property as
     * isarrow.
     */
    public boolean isIsarrow() {
        return isarrow;
    }

    public void setIsarrow(boolean isarrow) {
        this.isarrow = isarrow;
    }

    public boolean isLine() {
        return isLine;
    }

    /**
     * Named setLine rather than setIsLine, so together with isLine() bean tools see this property
     * as line, not isLine.
     */
    public void setLine(boolean line) {
        isLine = line;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName1_1() {
        return name1_1;
    }

    public void setName1_1(String name1_1) {
        this.name1_1 = name1_1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName2_1() {
        return name2_1;
    }

    public void setName2_1(String name2_1) {
        this.name2_1 = name2_1;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHeadurl1() {
        return headurl1;
    }

    public void setHeadurl1(String headurl1) {
        this.headurl1 = headurl1;
    }

    public String getHeadurl1_1() {
        return headurl1_1;
    }

    public void setHeadurl1_1(String headurl1_1) {
        this.headurl1_1 = headurl1_1;
    }

    public String getHeadurl2() {
        return headurl2;
    }

    public void setHeadurl2(String headurl2) {
        this.headurl2 = headurl2;
    }

    public String getHeadurl2_1() {
        return headurl2_1;
    }

    public void setHeadurl2_1(String headurl2_1) {
        this.headurl2_1 = headurl2_1;
    }

    /**
     * The sex accessors are grouped here, apart from the name and headurl accessors above, but
     * each one still reads or writes only the field carrying its own suffix.
     */
    public int getSex1() {
        return sex1;
    }

    public void setSex1(int sex1) {
        this.sex1 = sex1;
    }

    public int getSex1_1() {
        return sex1_1;
    }

    public void setSex1_1(int sex1_1) {
        this.sex1_1 = sex1_1;
    }

    public int getSex2() {
        return sex2;
    }

    public void setSex2(int sex2) {
        this.sex2 = sex2;
    }

    public int getSex2_1() {
        return sex2_1;
    }

    public void setSex2_1(int sex2_1) {
        this.sex2_1 = sex2_1;
    }

    public String getUserid1() {
        return userid1;
    }

    public void setUserid1(String userid1) {
        this.userid1 = userid1;
    }

    public String getUserid1_1() {
        return userid1_1;
    }

    public void setUserid1_1(String userid1_1) {
        this.userid1_1 = userid1_1;
    }

    public String getUserid2() {
        return userid2;
    }

    public void setUserid2(String userid2) {
        this.userid2 = userid2;
    }

    public String getUserid2_1() {
        return userid2_1;
    }

    public void setUserid2_1(String userid2_1) {
        this.userid2_1 = userid2_1;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }
}
