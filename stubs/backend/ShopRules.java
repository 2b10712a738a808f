/*
 * Stand-in backend's shop commands whose result follows a rule (not part of the app): the order
 * list by the app's tab (1 all, 2 unpaid, 3 paid, 4 after-sale; states 0/1 unpaid, 2 paid,
 * 3 shipped, 4 received, -1 cancelled, -2 after-sale), the postage of an order to an address,
 * the cancelling of an order and the time of its receipt.
 * Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.List;

class ShopRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "301 list": {
                if (me == null) {
                    return fail("请先登录");
                }
                int tab = num(req.get("order_state"));
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject o : store.all("orders")) {
                    int state = num(o.get("state"));
                    boolean shown = tab == 2 ? state == 0 || state == 1
                            : tab == 3 ? state >= 2
                            : tab == 4 ? state == -2 || o.containsField("return_id")
                            : true;
                    if (shown && me.getString("user_id").equals(o.getString("user_id"))) {
                        // the order screens read one goods an entry: an order is listed once for each of its goods
                        for (Object goods : (List<?>) o.get("commoditys")) {
                            BasicBSONList one = new BasicBSONList();
                            one.add(goods);
                            list.add(new BasicBSONObject(o).append("commoditys", one));
                        }
                    }
                }
                list.sort((x, y) -> num(((BSONObject) y).get("ct")) - num(((BSONObject) x).get("ct")));
                return ok().append("list", list);
            }
            case "301 cal_postate": {
                double cost = postage(store, store.find("orders", "order_id", req.get("order_id")), req.get("address_id"), req.get("postage_id"));
                return cost < 0 ? fail("无法计算运费") : ok().append("postage", cost);
            }
            case "301 cancel": {
                // the caller's order not yet shipped; a paid one gives its yubi back to the payer
                BasicBSONObject order = store.find("orders", "order_id", req.get("order_id"));
                if (me == null || order == null || !me.getString("user_id").equals(order.getString("user_id"))) {
                    return fail("订单不存在");
                }
                int state = num(order.get("state"));
                if (state < 0 || state > 2) {
                    return fail("订单不能取消");
                }
                order.put("state", -1);
                if (state == 2 && num(order.get("pay_yubi")) > 0) {
                    move(store, me, "yubi", num(order.get("pay_yubi")), "订单取消退款");
                    return ok().append("error", "订单已取消，" + num(order.get("pay_yubi")) + "羽币已退回");
                }
                return ok().append("error", "订单已取消");
            }
            case "301 receipt": {
                // the time the order was received (the detail's 成交时间); the TABLE row sets its state
                BasicBSONObject order = store.find("orders", "order_id", req.get("order_id"));
                if (me != null && order != null && me.getString("user_id").equals(order.getString("user_id"))) {
                    order.put("receipt_time", now());
                }
                return null;
            }
            case "300 list": {
                // a zone's goods in the order asked for: field sort_key, up (sort_rule 1) or down (-1)
                if (!notEmpty(req.get("sort_key"))) {
                    return null;
                }
                BasicBSONObject all = new BasicBSONObject(req.toMap());
                all.put("skip", 0);
                all.put("limit", 0);
                String spec = null;
                for (String row : TABLE) {
                    spec = row.startsWith(key + " ") ? row.substring(key.length() + 1) : spec;
                }
                BasicBSONObject reply = generic(store, spec, all);
                List<?> found = (List<?>) reply.get("list");
                int rule = num(req.get("sort_rule")) < 0 ? -1 : 1;
                found.sort((x, y) -> rule * Double.compare(dbl(((BSONObject) x).get(req.getString("sort_key"))),
                        dbl(((BSONObject) y).get(req.getString("sort_key")))));
                int skip = num(req.get("skip"));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                BasicBSONList page = new BasicBSONList();
                for (int i = Math.max(0, skip); i < found.size() && (limit <= 0 || i < skip + limit); i++) {
                    page.add(found.get(i));
                }
                return reply.append("list", page);
            }
            default:
                return null;
        }
    }

    /**
     * The postage of an order to an address by an express (-1 when one is unknown): the express's rule
     * for the address's province (else its rule naming no province), first kg price1, each further kg price2.
     */
    static double postage(Store store, BasicBSONObject order, Object addressId, Object postageId) {
        BasicBSONObject address = store.find("addresses", "address_id", addressId);
        BasicBSONObject postage = store.find("postages", "postage_id", postageId);
        if (order == null || address == null || postage == null) {
            return -1;
        }
        BSONObject rule = null;
        for (Object o : (List<?>) postage.get("rule")) {
            List<?> stat = (List<?>) ((BSONObject) o).get("stat");
            if (stat.contains(address.getString("province")) || (rule == null && stat.isEmpty())) {
                rule = (BSONObject) o;
            }
        }
        double kg = Math.ceil(dbl(order.get("weight")));
        return rule == null || kg <= 0 ? 0 : dbl(rule.get("price1")) + (kg - 1) * dbl(rule.get("price2"));
    }
}
