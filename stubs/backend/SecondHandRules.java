/*
 * Stand-in backend's second-hand and usrsa commands whose result follows a rule (not part of the
 * app). Second-hand orders: state 0 unpaid, 1 paid, 2 sent, 3 received, -1 cancelled, -4 under
 * return, -5 returned. Their returns: state 0 asked, 1 agreed (the buyer sends it back), 2 sent
 * back, 3 received and refunded, -1 refused (the buyer may cancel or ask the official to intervene:
 * intervene 1), -2 cancelled.
 * Usrsa orders: status 0 unpaid, 1 paid, 2 refund asked, 3 refunded, 5 done, -1 cancelled.
 * A shop order's return (301 return) starts at state 0, asked (the order carries its return_state); the
 * shop agrees (1) or refuses (-1) in its back office; the buyer posts the waybill (2, return_post) and the
 * shop receives it (3); a return not yet sent back can be cancelled (-2, the order is a plain order again).
 * Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

class SecondHandRules {

    static final String[] ORDER_STATES = {"退货中", "", "", "已取消", "待付款", "待发货", "待收货", "已完成"};
    static final String[] RETURN_STATES = {"已拒绝", "已取消", "官方介入中", "待审批", "待寄回", "已寄回", "已退款"};

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        if (!key.startsWith("1900 ") && !key.startsWith("901 ") && !key.startsWith("902 ") && !key.startsWith("903 ")
                && !key.startsWith("301 return")) {
            return null;
        }
        switch (key) {
            case "301 return":
            case "301 return_post":
            case "301 return_cancel":
            case "1900 order_list":
            case "1900 order_info":
            case "1900 del_order":
            case "1900 remind":
            case "1900 change_price":
            case "1900 new_order_number":
            case "1900 return_goods":
            case "1900 return_list":
            case "1900 return_info":
            case "1900 return_cancel":
            case "1900 return_dispose":
            case "1900 return_intervene":
            case "1900 return_send_out":
            case "1900 return_receipt":
            case "1900 return_remind":
            case "1900 return_remind_send":
            case "1900 del_return_order":
            case "1900 return_new_number":
            case "1900 bind_wx":
            case "1900 check_wx":
            case "1900 bind_alipay":
            case "901 order":
            case "901 cancel":
            case "901 edit":
            case "902 pay":
                if (me == null) {
                    return fail("请先登录");
                }
                break;
            default:
                return null;
        }
        String uid = me.getString("user_id");
        switch (key) {
            case "1900 order_list": {
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject o : store.findAll("second_orders", num(req.get("sell")) > 0 ? "seller_id" : "user_id", uid)) {
                    if (!o.containsField("deleted_by_" + uid)) {
                        list.add(shown(store, o));
                    }
                }
                return ok().append("list", list);
            }
            case "1900 new_order_number":
            case "1900 return_new_number": {
                // what the seller has had since the request's last_time
                String coll = key.endsWith("return_new_number") ? "second_returns" : "second_orders";
                int n = 0;
                for (BasicBSONObject o : store.findAll(coll, "seller_id", uid)) {
                    n += num(o.get("ct")) > num(req.get("last_time")) ? 1 : 0;
                }
                return ok().append("number", n);
            }
            case "1900 bind_wx": {
                if (!notEmpty(req.get("bind_wx_openid"))) {
                    return fail("微信授权失败");
                }
                me.put("wx_openid", req.getString("bind_wx_openid"));
                return ok();
            }
            case "1900 check_wx":
                return notEmpty(me.get("wx_openid")) ? ok() : fail("请先绑定微信");
            case "1900 bind_alipay": {
                if (!notEmpty(req.get("true_name")) || !notEmpty(req.get("alipay_id"))) {
                    return fail("请填写支付宝信息");
                }
                if (!Rules.checkCode(store, req)) {
                    return fail("验证码错误");
                }
                me.put("alipay", req.getString("alipay_id"));
                me.put("alipay_name", req.getString("true_name"));
                return ok().append("error", "绑定成功");
            }
            case "1900 return_list": {
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject r : store.findAll("second_returns", num(req.get("sell")) > 0 ? "seller_id" : "user_id", uid)) {
                    if (!r.containsField("deleted_by_" + uid)) {
                        list.add(shownReturn(store, r));
                    }
                }
                return ok().append("list", list);
            }
            case "901 order": {
                // the orders placed with the caller's service (one, if order_id is sent)
                BasicBSONObject biz = store.find("usrsa", "user_id", uid);
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject o : store.all("usrsa_orders")) {
                    if (biz != null && biz.getString("business_id").equals(o.getString("business_id"))
                            && (!notEmpty(req.get("order_id")) || req.getString("order_id").equals(o.getString("order_id")))) {
                        list.add(o);
                    }
                }
                list.sort((x, y) -> num(((BasicBSONObject) y).get("ct")) - num(((BasicBSONObject) x).get("ct")));
                int skip = Math.min(num(req.get("skip")), list.size());
                int limit = num(req.get("limit")) > 0 ? num(req.get("limit")) : list.size();
                BasicBSONList page = new BasicBSONList();
                page.addAll(list.subList(skip, Math.min(list.size(), skip + limit)));
                return ok().append("list", page);
            }
            case "901 cancel": {
                // the service refunds an order whose buyer asked for it
                BasicBSONObject biz = store.find("usrsa", "user_id", uid);
                BasicBSONObject order = store.find("usrsa_orders", "order_id", req.get("order_id"));
                if (biz == null || order == null || !biz.getString("business_id").equals(order.getString("business_id"))) {
                    return fail("订单不存在");
                }
                if (num(order.get("status")) != 2) {
                    return fail("订单未申请退款");
                }
                order.put("status", 3);
                BasicBSONObject buyer = store.find("users", "user_id", order.get("user_id"));
                if (buyer != null) {
                    move(store, buyer, "yubi", (int) Math.round(dbl(order.get("price")) * 100), "服务退款");
                }
                return ok().append("error", "退款成功");
            }
            case "901 edit": {
                // a goods item of the caller's service: do sell / sellout / del, or a new price
                BasicBSONObject data = req.get("data") instanceof BasicBSONObject ? (BasicBSONObject) req.get("data") : new BasicBSONObject();
                BasicBSONObject item = store.find("usrsa_items", "commodity_id", data.get("commodity_id"));
                if (item == null || !uid.equals(item.getString("user_id"))) {
                    return fail("商品不存在");
                }
                String action = data.getString("do", "");
                if (action.equals("del")) {
                    store.all("usrsa_items").remove(item);
                    return ok().append("error", "删除成功");
                }
                if (action.equals("sell") || action.equals("sellout")) {
                    item.put("status", action.equals("sell") ? 1 : 0);
                    return ok().append("error", action.equals("sell") ? "已上架" : "已下架");
                }
                if (dbl(data.get("price")) <= 0) {
                    return fail("请填写正确的价格");
                }
                item.put("price", dbl(data.get("price")));
                return ok().append("error", "修改成功");
            }
            case "902 pay": {
                // the product's months more of listing; use_balance 1 pays from the service's balance, else the
                // web cashier's page of the order is answered
                BasicBSONObject biz = store.find("usrsa", "user_id", uid);
                BasicBSONObject product = store.find("usrsa_products", "product_id", req.get("product_id"));
                if (biz == null || product == null) {
                    return fail("服务不存在");
                }
                double price = dbl(product.get("sell_price"));
                if (num(req.get("use_balance")) != 1) {
                    String id = store.newId();
                    store.all("usrsa_renewals").add(new BasicBSONObject("renewal_id", id).append("business_id", biz.get("business_id"))
                            .append("product_id", product.get("product_id")).append("price", price).append("ct", now()));
                    return ok().append("error", "").append("url", BackendServer.baseUrl() + "/page/cashier?renewal_id=" + id);
                }
                if (dbl(biz.get("balance")) < price) {
                    return fail("余额不足");
                }
                biz.put("balance", dbl(biz.get("balance")) - price);
                Rules.usrsaRecord(store, biz, -price, "服务费");
                long from = Math.max(now(), num(biz.get("expire")));
                biz.put("expire", from + Math.max(1, num(product.get("month"))) * 30L * 24 * 3600);
                return ok().append("error", "续费成功");
            }
            case "301 return": {
                // a shop order's return or refund: a paid order without an open one
                BasicBSONObject order = store.find("orders", "order_id", req.get("order_id"));
                if (order == null || !uid.equals(order.getString("user_id"))) {
                    return fail("订单不存在");
                }
                int state = num(order.get("state"));
                if (state < 2 || (order.containsField("return_id") && num(order.get("return_state")) >= 0)) {
                    return fail("该订单不能申请售后");
                }
                BasicBSONObject r = new BasicBSONObject("return_id", store.newId());
                r.put("order_id", order.get("order_id"));
                r.put("user_id", uid);
                r.put("note", req.get("note"));
                r.put("yubi", req.get("return_yubi"));
                r.put("list", req.get("list"));
                int number = 0;
                if (req.get("list") instanceof BasicBSONList) {
                    for (Object line : (BasicBSONList) req.get("list")) {
                        number += line instanceof BasicBSONObject ? num(((BasicBSONObject) line).get("number")) : 0;
                    }
                }
                r.put("number", number);
                r.put("return_type", req.get("return_type"));
                r.put("images", req.get("images") == null ? new BasicBSONList() : req.get("images"));
                r.put("state", 0);
                r.put("state_time0", now());
                r.put("ct", now());
                store.all("returns").add(r);
                order.put("return_id", r.get("return_id"));
                order.put("return_state", 0);
                order.put("return_type", req.get("return_type"));
                return ok().append("info", new BasicBSONObject("return_id", r.get("return_id")).append("state", 0));
            }
            case "301 return_post":
            case "301 return_cancel": {
                // the buyer posts the waybill of an agreed return, or cancels one not sent back yet
                BasicBSONObject r = store.find("returns", "return_id", req.get("return_id"));
                BasicBSONObject order = r == null ? null : store.find("orders", "order_id", r.get("order_id"));
                if (order == null || !uid.equals(r.getString("user_id"))) {
                    return fail("退货单不存在");
                }
                int state = num(r.get("state"));
                if (key.endsWith("cancel")) {
                    if (state < -1 || state > 1) {
                        return fail("退货单状态不正确");
                    }
                    r.put("state", -2);
                    order.removeField("return_id");
                } else {
                    BasicBSONObject express = req.get("express") instanceof BasicBSONObject ? (BasicBSONObject) req.get("express") : null;
                    if (state != 1) {
                        return fail("退货单状态不正确");
                    }
                    if (express == null || !notEmpty(express.get("code"))) {
                        return fail("请填写运单号");
                    }
                    r.put("express", express);
                    r.put("state", 2);
                }
                r.put("state_time" + (key.endsWith("cancel") ? "_2" : "2"), now());
                if (key.endsWith("cancel")) {
                    order.removeField("return_state");
                } else {
                    order.put("return_state", 2);
                }
                return ok().append("error", key.endsWith("cancel") ? "已取消退货" : "已提交运单");
            }
            case "1900 return_goods": {
                BasicBSONObject order = store.find("second_orders", "order_id", req.get("order_id"));
                if (order == null || !uid.equals(order.getString("user_id"))) {
                    return fail("订单不存在");
                }
                int state = num(order.get("state"));
                if (state != 1 && state != 2) {
                    return fail("该订单不能退货");
                }
                double money = dbl(req.get("return_yubi"));
                if (money <= 0 || money > dbl(order.get("pay_money"))) {
                    return fail("退款金额不正确");
                }
                BasicBSONObject r = new BasicBSONObject("return_id", store.newId());
                r.put("order_id", order.get("order_id"));
                r.put("user_id", uid);
                r.put("seller_id", order.get("seller_id"));
                r.put("return_yubi", money);
                r.put("note", req.get("note"));
                r.put("images", req.get("images") == null ? new BasicBSONList() : req.get("images"));
                r.put("order_state", state);
                r.put("state", 0);
                r.put("ct", now());
                store.all("second_returns").add(r);
                order.put("state", -4);
                order.put("return_id", r.get("return_id"));
                return ok().append("error", "申请已提交");
            }
            default:
                break;
        }
        if (key.startsWith("1900 return") || key.equals("1900 del_return_order")) {
            return returnRule(store, key.substring(5), req, uid);
        }
        // an order of the caller's: order_info, del_order, remind, change_price
        BasicBSONObject order = store.find("second_orders", "order_id", req.get("order_id"));
        boolean buyer = order != null && uid.equals(order.getString("user_id"));
        boolean seller = order != null && uid.equals(order.getString("seller_id"));
        if (!buyer && !seller) {
            return fail("订单不存在");
        }
        int state = num(order.get("state"));
        switch (key) {
            case "1900 order_info":
                return ok().append("info", shown(store, order));
            case "1900 del_order":
                if (state != -1 && state != 3 && state != -5) {
                    return fail("订单未完成，不能删除");
                }
                order.put("deleted_by_" + uid, 1);
                return ok().append("error", "删除成功");
            case "1900 remind":
                if (!buyer || state != 1) {
                    return fail("订单状态不正确");
                }
                order.put("reminded", now());
                return ok().append("error", "已提醒卖家发货");
            default: // change_price
                if (!seller || state != 0) {
                    return fail("订单状态不正确");
                }
                if (dbl(req.get("price")) <= 0) {
                    return fail("请输入正确的价格");
                }
                order.put("price", dbl(req.get("price")));
                order.put("pay_money", dbl(req.get("price")));
                return ok().append("error", "修改成功");
        }
    }

    static BasicBSONObject returnRule(Store store, String cmd, BasicBSONObject req, String uid) {
        BasicBSONObject r = store.find("second_returns", "return_id", req.get("return_id"));
        boolean buyer = r != null && uid.equals(r.getString("user_id"));
        boolean seller = r != null && uid.equals(r.getString("seller_id"));
        if (!buyer && !seller) {
            return fail("退货单不存在");
        }
        int state = num(r.get("state"));
        BasicBSONObject order = store.find("second_orders", "order_id", r.get("order_id"));
        switch (cmd) {
            case "return_info":
                return ok().append("info", shownReturn(store, r));
            case "return_cancel":
                if (!buyer || state < -1 || state > 1) {
                    return fail("退货单状态不正确");
                }
                r.put("state", -2);
                r.put("cancel_time", now());
                order.put("state", r.get("order_state"));
                return ok().append("error", "已取消退货");
            case "return_dispose": {
                if (!seller || state != 0) {
                    return fail("退货单状态不正确");
                }
                boolean agree = num(req.get("agree")) > 0;
                r.put("state", agree ? 1 : -1);
                r.put("reply", req.get("reply"));
                r.put("dispose_time", now());
                return ok().append("error", agree ? "已同意退货" : "已拒绝退货");
            }
            case "return_intervene":
                if (state < -1 || state > 1 || r.containsField("intervene")) {
                    return fail("退货单状态不正确");
                }
                r.put("state", -1);
                r.put("intervene", 1);
                r.put("intervene_ct", now());
                r.put("intervene_reply", req.get("reply"));
                return ok().append("error", "已申请官方介入");
            case "return_send_out":
                if (!buyer || state != 1) {
                    return fail("退货单状态不正确");
                }
                if (!notEmpty(req.get("waybill_number"))) {
                    return fail("请填写运单号");
                }
                r.put("express_key", req.get("express_key"));
                r.put("express_name", req.get("express_name"));
                r.put("waybill_number", req.get("waybill_number"));
                r.put("send_time", now());
                r.put("state", 2);
                return ok().append("error", "已发货");
            case "return_receipt": {
                if (!seller || state != 2) {
                    return fail("退货单状态不正确");
                }
                r.put("state", 3);
                r.put("receipt_time", now());
                order.put("state", -5);
                BasicBSONObject user = store.find("users", "user_id", r.get("user_id"));
                if (user != null) {
                    move(store, user, "yubi", (int) Math.round(dbl(r.get("return_yubi")) * 100), "二手退款");
                }
                return ok().append("error", "已确认收货，货款已退回买家");
            }
            case "return_remind":
            case "return_remind_send":
                if (cmd.equals("return_remind") ? !buyer || state != 0 : !seller || state != 1) {
                    return fail("退货单状态不正确");
                }
                r.put(cmd + "_time", now());
                return ok().append("error", "已提醒");
            default: // del_return_order
                if (state != 3 && state >= -1) {
                    return fail("退货未完成，不能删除");
                }
                r.put("deleted_by_" + uid, 1);
                return ok().append("error", "删除成功");
        }
    }

    /** An order as the app shows it: state_code and its label, the goods and the buyer. */
    static BasicBSONObject shown(Store store, BasicBSONObject o) {
        int state = num(o.get("state"));
        BasicBSONObject copy = new BasicBSONObject(o);
        copy.put("state_code", state);
        copy.put("state", state == -5 ? "已退款" : state >= -4 && state <= 3 ? ORDER_STATES[state + 4] : "");
        copy.put("secondhand_info", store.find("secondhand", "secondhand_id", o.get("secondhand_id")));
        BasicBSONObject buyer = store.find("users", "user_id", o.get("user_id"));
        if (buyer != null) {
            copy.put("user_name", buyer.get("name"));
            copy.put("user_avatar", buyer.get("avatar"));
        }
        return copy;
    }

    static BasicBSONObject shownReturn(Store store, BasicBSONObject r) {
        int state = num(r.get("state"));
        BasicBSONObject copy = new BasicBSONObject(r);
        copy.put("state_code", state);
        copy.put("state", state == -1 && !r.containsField("intervene") ? RETURN_STATES[0] : RETURN_STATES[Math.max(0, Math.min(6, state + 3))]);
        BasicBSONObject order = store.find("second_orders", "order_id", r.get("order_id"));
        copy.put("order_info", order == null ? new BasicBSONObject() : shown(store, order));
        return copy;
    }
}
