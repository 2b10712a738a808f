/*
 * Holds one entrant's sign-up and group-member data and can be passed between Android components
 * as a Parcelable. Only eleven fields go through the parcel. writeToParcel writes them in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Every other field on the rebuilt object comes back at its initializer. The remaining
 * methods are plain accessors, plus a toString that prints every field except is_leader.
 */
package com.renritor.yuzu.bean.competition;

import android.os.Parcel;
import android.os.Parcelable;

import org.bson.BasicBSONObject;

/**
 * 竞赛报名bean跟小组人员List bean
 */

public class CompetitionPersonBean implements Parcelable{
    /**
     * Not written to the parcel, so it is null on an object rebuilt from a parcel. getBsonObject
     * returns this same object, not a copy.
     */
    BasicBSONObject bsonObject;
    int sex;
    int type;
    int group_int;

    private String headUrl = "";
    private String name = "";
    /**
     * These three start null, unlike the other Strings, which start as "". Of the three, only
     * group goes through the parcel, and it can be written and read back as null.
     */
    private String group = null;
    private String partner = null;
    private String competitionxm = null;
    String user_id = "";
    String partner_id = "";
    int partner_sex;
    private String partner_headUrl = "";
    String join_id = "";
    private boolean isSelected = false;
    private boolean isshow = false;

    //详情用
    String phone = "";
    /**
     * No initializer, so these are null until set. Both are parceled, so a null value comes back
     * as null.
     */
    String grading_tv;
    String grading_url;
    String level = "";

    /**
     * Not parceled, so after a round trip these three are "" whatever they held before.
     */
    String partner_grading_tv = "";
    String partner_grading_url = "";
    String partner_lv = "";
    /**
     * Parceled as an int, unlike type and group_int, which are not written and come back as 0.
     */
    int is_leader;
    String dressSize = "";

    public CompetitionPersonBean() {
    }

    /**
     * The reads must match writeToParcel field for field and type for type. If a String were
     * written before sex without a matching read here, readInt would consume string data and every
     * later field would shift.
     */
    private CompetitionPersonBean(Parcel in) {
        name = in.readString();
        headUrl = in.readString();
        user_id = in.readString();
        group = in.readString();
        sex = in.readInt();
        is_leader = in.readInt();
        dressSize = in.readString();
        grading_tv = in.readString();
        grading_url = in.readString();
        level = in.readString();

        // join_id is the last value on both sides, so a new parceled field can be added after it
        // in both methods without moving the existing order.
        join_id = in.readString();
    }

    /**
     * Android looks up this static field to rebuild the bean. newArray only sizes the array, and
     * its slots stay null.
     */
    public static final Creator<CompetitionPersonBean> CREATOR = new Creator<CompetitionPersonBean>() {
        @Override
        public CompetitionPersonBean createFromParcel(Parcel in) {
            return new CompetitionPersonBean(in);
        }

        @Override
        public CompetitionPersonBean[] newArray(int size) {
            return new CompetitionPersonBean[size];
        }
    };

    /**
     * Prints bsonObject through its own toString, and prints unset Strings such as group or
     * grading_tv as null.
     */
    @Override
    public String toString() {
        return "CompetitionPersonBean{" +
                "headUrl='" + headUrl + '\'' +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                ", partner='" + partner + '\'' +
                ", competitionxm='" + competitionxm + '\'' +
                ", user_id='" + user_id + '\'' +
                ", partner_id='" + partner_id + '\'' +
                ", partner_sex=" + partner_sex +
                ", partner_headUrl='" + partner_headUrl + '\'' +
                ", join_id='" + join_id + '\'' +
                ", isSelected=" + isSelected +
                ", isshow=" + isshow +
                ", sex=" + sex +
                ", type=" + type +
                ", group_int=" + group_int +
                ", phone='" + phone + '\'' +
                ", grading_tv='" + grading_tv + '\'' +
                ", grading_url='" + grading_url + '\'' +
                ", level='" + level + '\'' +
                ", partner_grading_tv='" + partner_grading_tv + '\'' +
                ", partner_grading_url='" + partner_grading_url + '\'' +
                ", partner_lv='" + partner_lv + '\'' +
                ", dressSize='" + dressSize + '\'' +
                ", bsonObject=" + bsonObject +
                '}';
    }

    public int getIs_leader() {
        return is_leader;
    }

    public void setIs_leader(int is_leader) {
        this.is_leader = is_leader;
    }

    public String getPartner_lv() {
        return partner_lv;
    }

    public void setPartner_lv(String partner_lv) {
        this.partner_lv = partner_lv;
    }

    public String getPartner_grading_tv() {
        return partner_grading_tv;
    }

    public void setPartner_grading_tv(String partner_grading_tv) {
        this.partner_grading_tv = partner_grading_tv;
    }

    public String getPartner_grading_url() {
        return partner_grading_url;
    }

    public void setPartner_grading_url(String partner_grading_url) {
        this.partner_grading_url = partner_grading_url;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGrading_tv() {
        return grading_tv;
    }

    public void setGrading_tv(String grading_tv) {
        this.grading_tv = grading_tv;
    }

    public String getGrading_url() {
        return grading_url;
    }

    public void setGrading_url(String grading_url) {
        this.grading_url = grading_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGroup_int() {
        return group_int;
    }

    public void setGroup_int(int group_int) {
        this.group_int = group_int;
    }

    public int getPartner_sex() {
        return partner_sex;
    }

    public void setPartner_sex(int partner_sex) {
        this.partner_sex = partner_sex;
    }

    public String getPartner_headUrl() {
        return partner_headUrl;
    }

    public void setPartner_headUrl(String partner_headUrl) {
        this.partner_headUrl = partner_headUrl;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getCompetitionxm() {
        return competitionxm;
    }

    public void setCompetitionxm(String competitionxm) {
        this.competitionxm = competitionxm;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public BasicBSONObject getBsonObject() {
        return bsonObject;
    }

    public void setBsonObject(BasicBSONObject bsonObject) {
        this.bsonObject = bsonObject;
    }


    /**
     * flags is ignored. Fields not written here, including phone, partner, partner_id,
     * partner_sex, partner_headUrl, competitionxm, isSelected and isshow, are lost in transit: the
     * rebuilt object has phone "", partner null and isSelected false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(headUrl);
        dest.writeString(user_id);
        dest.writeString(group);
        dest.writeInt(sex);
        dest.writeInt(is_leader);
        dest.writeString(dressSize);
        dest.writeString(grading_tv);
        dest.writeString(grading_url);
        dest.writeString(level);
        dest.writeString(join_id);
    }

    /**
     * Returning 0 tells Android that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDressSize() {
        return dressSize;
    }

    public void setDressSize(String dressSize) {
        this.dressSize = dressSize;
    }
}
