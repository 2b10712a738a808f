package com.renritor.yuzu.bean.orderfrom;

import java.io.Serializable;
import java.util.ArrayList;

import org.bson.types.BasicBSONList;
import org.json.JSONObject;

public class OrderFromInfo implements Serializable {
    String order_id="";/*订单号*/
    int state;/*订单状态0未付款1已付款 2已退货 3已发货 4已签收*/

    BasicBSONList commoditys;/*商品信息*/
    ArrayList<String> urlList=new ArrayList<>();
    float money;/*总价：包括邮费 - 退货单申请单时与 order 的 total_money 一样*/
    int num;/*数量*/
    float weight;/*总重量*/
    /**
     * This comment closes on the next line, where time is declared; keep the closing mark before
     * long time when editing.
     */
    int yubi;/*总玉币
*/  long time;/*订单创建时间*/
    long send_time;/*订单发货时间*/
    String logistic_state="";/*物流状态*/

    String province="";
    String city="";
    String area="";/*收货地址*/

    JSONObject wuliuObject = null;/*物流信息*/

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
    int return_state;/*退货订单状态*/
    String postage_name="";
    /**
     * Defaults to 1 (return order); a refund order must set 2 explicitly.
     */
    int return_type=1;/*退货订单为1，退款订单为2*/

}
