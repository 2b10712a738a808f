/*
 * Carries one return record as mutable fields, filled by its single constructor and then read or
 * changed through getters and setters. Implementing Serializable lets it be written out whole,
 * which Java allows only when its field types are serializable as well; String, long and ArrayList
 * all are. Counts and amounts are kept as Strings, so any arithmetic on them needs parsing by the
 * caller.
 */
package com.renritor.yuzu.bean.orderfrom;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnGoodsInfo implements Serializable {
    private String order_id;/*订单id*/
    private String number;/*退货商品数量*/
    private String yubi;/*倒退金玉币*/
    private String total_in_price;/*商品退回现金*/
    private String note;/*用户备注*/
    private String opt_note;/*后台备注*/
    /**
     * Stored as a long; the constructor takes it as its last argument, after return_id, which
     * differs from the field order.
     */
    private long state_time0;/**申请退货时间 */
    private String return_id;/*退货订单id*/
    /**
     * The constructor does not set this, so it is null until setImages is called; the setter keeps
     * the passed list itself.
     */
    private ArrayList<String> images;

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * The argument order differs from the field order, with return_id placed before state_time0;
     * since seven of the eight arguments are Strings, swapping two of them (for example order_id
     * and return_id) still compiles.
     */
    public ReturnGoodsInfo(String order_id, String number, String yubi, String total_in_price, String note, String opt_note,String return_id, long state_time0) {
        this.order_id = order_id;
        this.number = number;
        this.yubi = yubi;
        this.total_in_price = total_in_price;
        this.note = note;
        this.opt_note = opt_note;
        this.return_id=return_id;
        this.state_time0 = state_time0;

    }

    public long getState_time0() {
        return state_time0;
    }

    public void setState_time0(long state_time0) {
        this.state_time0 = state_time0;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getYubi() {
        return yubi;
    }

    public void setYubi(String yubi) {
        this.yubi = yubi;
    }

    public String getTotal_in_price() {
        return total_in_price;
    }

    public void setTotal_in_price(String total_in_price) {
        this.total_in_price = total_in_price;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOpt_note() {
        return opt_note;
    }

    public void setOpt_note(String opt_note) {
        this.opt_note = opt_note;
    }

    public String getReturn_id() {
        return return_id;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }
}
