/*
 * Stand-in backend's commands whose result follows a rule (not part of the
 * app): a club's member ranking (its members by points, with the caller's own place) and the
 * golden egg lottery (the store's lotsets, newest day first; a smash spends the caller's one
 * chance at an activity they signed up for and are at, and records the lotset's yubi as their
 * prize; get claims it into the wallet; my_lot and my_total read the caller's prizes back). Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class EggRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "1100 member":
            case "1100 member_zyl": {
                // the club's members by points, best first; my_rank is the caller's place among them
                List<BasicBSONObject> found = new ArrayList<>();
                for (BasicBSONObject m : store.findAll("members", "club_id", req.get("club_id"))) {
                    BasicBSONObject u = store.find("users", "user_id", m.get("user_id"));
                    if (u != null) {
                        found.add(u);
                    }
                }
                found.sort(Comparator.comparingInt(u -> -num(u.get("competitive"))));
                int skip = num(req.get("skip"));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                BasicBSONList list = new BasicBSONList();
                BasicBSONObject reply = ok().append("list", list);
                for (int i = 0; i < found.size(); i++) {
                    BasicBSONObject row = publicUser(found.get(i));
                    if (i >= skip && list.size() < limit) {
                        list.add(row);
                    }
                    if (me != null && me.getString("user_id").equals(row.getString("user_id"))) {
                        reply.put("my_rank", new BasicBSONObject(row).append("my_rank", i + 1));
                    }
                }
                return reply;
            }
            case "200 current": {
                BasicBSONObject set = newestLotset(store);
                if (set == null) {
                    return fail("暂无砸金蛋活动");
                }
                BasicBSONObject info = new BasicBSONObject("day", set.get("day")).append("lotset_id", set.get("lotset_id"))
                        .append("user_commodity_info", new BasicBSONObject("name", set.get("lot_name"))
                                .append("price", set.get("lot_price")).append("image", set.get("lot_image")).append("url", set.get("lot_url")));
                return ok().append("info", info);
            }
            case "200 lot_list": {
                List<BasicBSONObject> sets = new ArrayList<>(store.all("lotsets"));
                sets.sort(Comparator.comparing((BasicBSONObject l) -> l.getString("day")).reversed());
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject l : sets) {
                    list.add(new BasicBSONObject(l).append("display_day", l.get("day"))
                            .append("fight", store.findAll("lots", "lotset_id", l.get("lotset_id")).size()));
                }
                return ok().append("list", list);
            }
            case "200 _lot": {
                if (me == null) {
                    return fail("请先登录");
                }
                BasicBSONObject set = newestLotset(store);
                boolean signed = store.findAll("signups", "movement_id", req.get("movement_id")).stream()
                        .anyMatch(s -> me.getString("user_id").equals(s.getString("user_id")));
                if (set == null || !signed) {
                    return fail("报名参加活动后才能砸金蛋");
                }
                if (num(req.get("is_in")) != 1) {
                    return fail("请到活动场馆后再砸金蛋");
                }
                for (BasicBSONObject l : store.findAll("lots", "movement_id", req.get("movement_id"))) {
                    if (me.getString("user_id").equals(l.getString("user_id"))) {
                        return fail("本次活动已砸过金蛋");
                    }
                }
                BasicBSONObject lot = new BasicBSONObject("lot_id", store.newId()).append("lotset_id", set.get("lotset_id"))
                        .append("movement_id", req.get("movement_id")).append("user_id", me.get("user_id"))
                        .append("type", 1).append("yubi_number", num(set.get("yubi"))).append("state", 0).append("ct", now());
                store.all("lots").add(lot);
                BasicBSONObject info = new BasicBSONObject(lot).append("msg", "").append("lot_yubi_info", new BasicBSONList());
                return ok().append("lot_info", info).append("note", new BasicBSONList());
            }
            case "200 get": {
                BasicBSONObject lot = store.find("lots", "lot_id", req.get("lot_id"));
                if (me == null || lot == null || !me.getString("user_id").equals(lot.getString("user_id"))) {
                    return fail("奖品不存在");
                }
                if (num(lot.get("state")) != 0) {
                    return fail("奖品已领取");
                }
                lot.put("state", 1);
                me.put("yubi", num(me.get("yubi")) + num(lot.get("yubi_number")));
                return ok();
            }
            case "200 my_lot":
            case "200 my_total": {
                // the caller's smashes, newest first, and the yubi they won in all
                if (me == null) {
                    return fail("请先登录");
                }
                List<BasicBSONObject> mine = new ArrayList<>(store.findAll("lots", "user_id", me.get("user_id")));
                mine.sort(Comparator.comparingInt((BasicBSONObject l) -> -num(l.get("ct"))));
                BasicBSONList list = new BasicBSONList();
                double total = 0;
                for (BasicBSONObject l : mine) {
                    BasicBSONObject movement = store.find("movements", "movement_id", l.get("movement_id"));
                    BasicBSONObject gym = movement == null ? null : store.find("gyms", "gym_id", movement.get("gym_id"));
                    list.add(new BasicBSONObject("gym", gym == null ? "" : gym.get("name")).append("type", "羽币")
                            .append("day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(num(l.get("ct")) * 1000L)))
                            .append("number", num(l.get("yubi_number"))));
                    total += num(l.get("yubi_number"));
                }
                return key.equals("200 my_lot") ? ok().append("list", list) : ok().append("info", total);
            }
            default:
                return null;
        }
    }

    /** The lotset of the latest day. */
    static BasicBSONObject newestLotset(Store store) {
        BasicBSONObject newest = null;
        for (BasicBSONObject l : store.all("lotsets")) {
            if (newest == null || l.getString("day").compareTo(newest.getString("day")) > 0) {
                newest = l;
            }
        }
        return newest;
    }
}
