/*
 * Stand-in backend's shop commands whose result follows a rule (not part of the app): the order
 * list by the app's tab (1 all, 2 unpaid, 3 paid, 4 after-sale; states 0/1 unpaid, 2 paid,
 * 3 shipped, 4 received, -1 cancelled, -2 after-sale) and the postage of an order to an address.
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
                        list.add(o);
                    }
                }
                list.sort((x, y) -> num(((BSONObject) y).get("ct")) - num(((BSONObject) x).get("ct")));
                return ok().append("list", list);
            }
            case "301 cal_postate": {
                // postage of an order to an address: the express's rule for the address's province
                // (else its rule naming no province), first kg price1, each further kg price2
                BasicBSONObject order = store.find("orders", "order_id", req.get("order_id"));
                BasicBSONObject address = store.find("addresses", "address_id", req.get("address_id"));
                BasicBSONObject postage = store.find("postages", "postage_id", req.get("postage_id"));
                if (order == null || address == null || postage == null) {
                    return fail("无法计算运费");
                }
                BSONObject rule = null;
                for (Object o : (List<?>) postage.get("rule")) {
                    List<?> stat = (List<?>) ((BSONObject) o).get("stat");
                    if (stat.contains(address.getString("province")) || (rule == null && stat.isEmpty())) {
                        rule = (BSONObject) o;
                    }
                }
                double kg = Math.ceil(dbl(order.get("weight")));
                double cost = rule == null || kg <= 0 ? 0 : dbl(rule.get("price1")) + (kg - 1) * dbl(rule.get("price2"));
                return ok().append("postage", cost);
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
}
