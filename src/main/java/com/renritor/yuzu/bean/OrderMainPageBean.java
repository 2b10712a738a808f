/*
 * Serializable order record covering goods, amounts, shipping address, invoice, express tracking
 * and return or refund data, with no logic between fields. Fields have package access, so other
 * classes in this package can read or write them directly and bypass the accessors. Many String
 * fields start as "" and urlList starts empty, while address_id, imageUrl, name, opt_note,
 * standard and commodity_id start null, so callers must not treat the two groups alike. Java
 * serialization skips wuliuObject.
 */
package com.renritor.yuzu.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.bson.types.BasicBSONList;
import org.json.JSONObject;

public class OrderMainPageBean implements Serializable {
    /**
     * order_id starts as "", so getOrder_id returns a non-null string until setOrder_id(null) is
     * called.
     */
    String order_id="";/*订单号*/
    int state;/*订单状态0未付款1已付款 2已退货 3已发货 4已签收*/

    /**
     * commoditys starts null and holds whatever BasicBSONList is set, by reference; since
     * BasicBSONList is an ArrayList, it serializes with the order only if its elements are
     * serializable.
     */
    BasicBSONList commoditys;/*商品信息*/
    /**
     * urlList is created empty at construction, so getUrlList returns an empty list rather than
     * null until setUrlList replaces it.
     */
    ArrayList<String> urlList=new ArrayList<>();
    /**
     * money, weight, postage and total_money are floats, and values like 0.1 have no exact float
     * form, so sums may differ from decimal totals in the last digit.
     */
    float money;/*总价：包括邮费 - 退货单申请单时与 order 的 total_money 一样*/
    int num;/*数量*/
    float weight;/*总重量*/
    /**
     * This comment closes on the next line, where time is declared; keep the closing mark before
     * long time when editing.
     */
    int yubi;/*总玉币
*/  long time;/*订单创建时间*/
    /**
     * send_time, like time, pay_complete_time and receipt_time, is a long that stays 0 until set;
     * this class does not fix its unit.
     */
    long send_time;/*订单发货时间*/
    String logistic_state="";/*物流状态*/

    /**
     * province, city and area start as "" and are stored apart from the address field below, which
     * also starts as ""; nothing here joins them.
     */
    String province="";
    String city="";
    String area="";/*收货地址*/

    /**
     * Because this field is transient, Java serialization skips it, and a deserialized order has
     * wuliuObject null even if it was set before, so it must be set again.
     */
    transient JSONObject wuliuObject = null;/*物流信息*/

    String bill_title="";/*开发票的抬头*/
    String bill_type="";/*开发票的类型*/
    float postage;/*邮费*/
    String address="";/*收货地址*/
    String contact="";/*联系人*/
    String contact_phone="";/*联系方式*/
    String postage_id="";/*邮费id*/
    String express_name="";/*快递名称*/
    String express_no="";/*快递单号*/
    String express_code="";/*快递代码*/

    /**
     * Defaults to -1 rather than 0, so an instance never given a payment method reads -1.
     */
    int pay_type=-1;/*支付方式*/
    String return_id="";/*退货id*/
    String subject="";/*申请退款的原因*/
    String description="";/*申请退款的详细描述*/
    /**
     * return_state is independent of state; setting one never changes the other.
     */
    int return_state;/*退货订单状态*/
    /**
     * postage_name starts as "" and is kept separate from postage_id and postage.
     */
    String postage_name="";
    /**
     * Defaults to 1 (return order); a refund order must set 2 explicitly.
     */
    int return_type=1;/*退货订单为1，退款订单为2*/

    /**
     * yumao, total_yubi and the yubi field above are separate ints, and no sum between them is
     * kept here.
     */
    int yumao;
    String address_id;
    String imageUrl;
    String name;
    float total_money;
    String opt_note;
    long pay_complete_time;
    String standard;
    int total_yubi;
    String commodity_id;
    long receipt_time;

    /**
     * Returns the raw int without checking it against the listed codes, so any int set earlier
     * comes back unchanged.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPay_type() {
        return pay_type;
    }

    /**
     * Accepts any int; passing -1 makes the order read like one never given a payment method.
     */
    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getReturn_state() {
        return return_state;
    }

    public void setReturn_state(int return_state) {
        this.return_state = return_state;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public BasicBSONList getCommoditys() {
        return commoditys;
    }

    public void setCommoditys(BasicBSONList commoditys) {
        this.commoditys = commoditys;
    }

    public int getYumao() {
        return yumao;
    }

    public void setYumao(int yumao) {
        this.yumao = yumao;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPostage_id() {
        return postage_id;
    }

    public void setPostage_id(String postage_id) {
        this.postage_id = postage_id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getReturn_id() {
        return return_id;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getReturn_type() {
        return return_type;
    }

    /**
     * Accepts any int, not only 1 or 2.
     */
    public void setReturn_type(int return_type) {
        this.return_type = return_type;
    }

    public JSONObject getWuliuObject() {
        return wuliuObject;
    }

    public void setWuliuObject(JSONObject wuliuObject) {
        this.wuliuObject = wuliuObject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * total_money is kept separately from money, and this class computes neither from goods,
     * postage or weight.
     */
    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public String getOpt_note() {
        return opt_note;
    }

    public void setOpt_note(String opt_note) {
        this.opt_note = opt_note;
    }

    public long getPay_complete_time() {
        return pay_complete_time;
    }

    public void setPay_complete_time(long pay_complete_time) {
        this.pay_complete_time = pay_complete_time;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getYubi() {
        return yubi;
    }

    public void setYubi(int yubi) {
        this.yubi = yubi;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBill_title() {
        return bill_title;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public String getPostage_name() {
        return postage_name;
    }

    public void setPostage_name(String postage_name) {
        this.postage_name = postage_name;
    }

    public float getPostage() {
        return postage;
    }

    public void setPostage(float postage) {
        this.postage = postage;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    /**
     * Replaces the list by reference; passing null makes getUrlList return null.
     */
    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public int getTotal_yubi() {
        return total_yubi;
    }

    public void setTotal_yubi(int total_yubi) {
        this.total_yubi = total_yubi;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public long getReceipt_time() {
        return receipt_time;
    }

    public void setReceipt_time(long receipt_time) {
        this.receipt_time = receipt_time;
    }
}
