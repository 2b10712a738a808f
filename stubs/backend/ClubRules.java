/*
 * Stand-in backend's club-management commands whose result follows a rule (not part of the app):
 * the admin menu of a club (its items from the store's manage_menu, the number of applications
 * waiting on the review item, and the club's managers). Called from Rules.rule before the generic
 * TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClubRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "1300 manage_list": {
                if (me == null || !Rules.manages(store, req.get("club_id"), me)) {
                    return fail("只有管理员可以管理俱乐部");
                }
                List<BasicBSONObject> items = new ArrayList<>(store.all("manage_menu"));
                items.sort(Comparator.comparingInt(m -> num(m.get("order"))));
                Map<String, BasicBSONList> groups = new LinkedHashMap<>();
                for (BasicBSONObject m : items) {
                    BasicBSONObject item = new BasicBSONObject("key", num(m.get("key"))).append("value", m.get("value"));
                    if (num(m.get("key")) == 6) {
                        item.put("number", store.findAll("applies", "club_id", req.get("club_id")).stream()
                                .filter(a -> num(a.get("state")) == 2).count());
                    }
                    groups.computeIfAbsent(m.getString("group"), g -> new BasicBSONList()).add(item);
                }
                BasicBSONList name = new BasicBSONList();
                for (Map.Entry<String, BasicBSONList> g : groups.entrySet()) {
                    name.add(new BasicBSONObject(g.getKey(), g.getValue()));
                }
                List<String> managers = new ArrayList<>();
                for (BasicBSONObject m : store.findAll("members", "club_id", req.get("club_id"))) {
                    if (num(m.get("permission")) > 0) {
                        managers.add(m.getString("user_id"));
                    }
                }
                return ok().append("list", new BasicBSONObject("name", name).append("cmd", managers.toString()));
            }
            case "121 _list": {
                // a club's members, a page of them, under their group: [{group_name, list: [{identity, user_info}]}]
                List<BasicBSONObject> all = new ArrayList<>(store.findAll("members", "club_id", req.get("club_id")));
                all.sort(Comparator.comparingInt(m -> num(m.get("ct"))));
                int skip = num(req.get("skip"));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                Map<String, BasicBSONList> groups = new LinkedHashMap<>();
                for (int i = skip; i < all.size() && i < skip + limit; i++) {
                    BasicBSONObject m = all.get(i);
                    BasicBSONObject u = store.find("users", "user_id", m.get("user_id"));
                    if (u != null) {
                        BasicBSONObject info = publicUser(u).append("card", m.get("card")).append("balance", m.get("balance"));
                        groups.computeIfAbsent(m.getString("group_name"), g -> new BasicBSONList())
                                .add(new BasicBSONObject("identity", m.get("group_name")).append("user_info", info));
                    }
                }
                BasicBSONList list = new BasicBSONList();
                for (Map.Entry<String, BasicBSONList> g : groups.entrySet()) {
                    list.add(new BasicBSONObject("group_name", g.getKey()).append("list", g.getValue()));
                }
                return ok().append("list", list);
            }
            case "101 _list": {
                // a player's activities: status 1 not begun, 2 going on, 3 over, 4 cancelled,
                // 5 over and not yet settled (0 or none: all)
                Object uid = notEmpty(req.get("user_id")) ? req.get("user_id") : me == null ? null : me.get("user_id");
                int status = num(req.get("status"));
                int now = now();
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject s : store.findAll("signups", "user_id", uid)) {
                    BasicBSONObject mv = store.find("movements", "movement_id", s.get("movement_id"));
                    if (mv == null || (notEmpty(req.get("club_id")) && !req.getString("club_id").equals(mv.getString("club_id")))) {
                        continue;
                    }
                    int complete = num(mv.get("complete"));
                    boolean over = complete == 1 || num(mv.get("et")) < now;
                    int state = complete == -1 ? 4 : over ? 3 : num(mv.get("bt")) > now ? 1 : 2;
                    if (status > 0 && status != state && !(status == 5 && state == 3 && num(mv.get("settled")) == 0)) {
                        continue;
                    }
                    BasicBSONObject row = new BasicBSONObject(mv);
                    row.putAll((org.bson.BSONObject) s);
                    row.put("movement", mv);
                    row.put("join_number", Rules.heads(store, mv.get("movement_id"))); // as the movement lists give it
                    list.add(row);
                }
                list.sort(Comparator.comparingInt(m -> -num(((BasicBSONObject) m).get("bt"))));
                return ok().append("list", list).append("join_number", list.size());
            }
            case "1300 activity_list": {
                // settlement 1 (settling, on-site charging): the club's activities not cancelled
                // and not yet settled; else those not over (open or cancelled, for sign-ups,
                // editing and sign-in)
                BasicBSONList list = new BasicBSONList();
                int now = now();
                for (BasicBSONObject mv : store.findAll("movements", "club_id", req.get("club_id"))) {
                    int complete = num(mv.get("complete"));
                    boolean shown = num(req.get("settlement")) == 1
                            ? complete != -1 && num(mv.get("settled")) == 0
                            : complete != 1 && num(mv.get("et")) > now;
                    if (shown) {
                        list.add(activityRow(store, mv));
                    }
                }
                list.sort(Comparator.comparingInt(m -> num(((BasicBSONObject) m).get("bt"))));
                return ok().append("list", list);
            }
            case "1300 get_activity": {
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("activity_id"));
                if (mv == null) {
                    return fail("活动不存在");
                }
                // the organizers as the edit form reads them, a group list even when none was set
                BasicBSONObject act = activityRow(store, mv);
                BasicBSONList organizers = new BasicBSONList();
                for (Object id : mv.get("organizers") instanceof List ? (List<?>) mv.get("organizers") : java.util.Collections.singletonList(mv.get("user_id"))) {
                    BasicBSONObject u = store.find("users", "user_id", id);
                    organizers.add(new BasicBSONObject("user_id", id).append("user_name", u == null ? "" : u.get("name")));
                }
                act.put("organizers", organizers);
                List<String> groups = new ArrayList<>();
                for (Object id : mv.get("member_type") instanceof List ? (List<?>) mv.get("member_type") : new ArrayList<>()) {
                    groups.add(String.valueOf(id));
                }
                act.put("member_type", String.join(",", groups));
                BasicBSONObject type = store.find("movement_types", "type_id", mv.get("type"));
                type = type != null ? type : store.all("movement_types").isEmpty() ? new BasicBSONObject() : store.all("movement_types").get(0);
                act.put("type", type.get("type_id"));
                act.put("type_name", type.get("name"));
                for (String end : new String[]{"bet", "cancel_before"}) {
                    if (!act.containsField(end)) {
                        act.put(end, mv.get("bt"));
                    }
                }
                Rules.venueAsAddress(store, mv, act);
                return ok().append("info", new BasicBSONObject("t", mv.get("title")).append("c", mv.get("content"))
                        .append("activity", act));
            }
            case "1300 get_member_check": {
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                return club == null ? fail("俱乐部不存在") : ok().append("info", num(club.get("member_check")));
            }
            case "1300 get_pending_review": {
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject a : store.findAll("applies", "club_id", req.get("club_id"))) {
                    BasicBSONObject u = store.find("users", "user_id", a.get("user_id"));
                    if (num(a.get("state")) == 2 && u != null) {
                        list.add(new BasicBSONObject("apply_id", a.get("apply_id")).append("user_id", u.get("user_id"))
                                .append("user_name", u.get("name")).append("avatar", u.get("avatar"))
                                .append("play_age", u.get("play_age")).append("sex", ClubSignUpRules.sexText(u.get("sex"))));
                    }
                }
                return ok().append("list", list);
            }
            case "1300 get_publish_activity_info": {
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                if (club == null || me == null || !Rules.manages(store, club.get("club_id"), me)) {
                    return fail("只有管理员可以发布活动");
                }
                BasicBSONList group = new BasicBSONList();
                for (BasicBSONObject g : store.findAll("groups", "club_id", club.get("club_id"))) {
                    group.add(new BasicBSONObject("type_id", g.get("group_id")).append("name", g.get("name")));
                }
                BasicBSONList organizers = new BasicBSONList();
                for (BasicBSONObject m : store.findAll("members", "club_id", club.get("club_id"))) {
                    BasicBSONObject u = store.find("users", "user_id", m.get("user_id"));
                    if (num(m.get("permission")) > 0 && u != null) {
                        organizers.add(new BasicBSONObject("_id", u.get("user_id")).append("name", u.get("name")));
                    }
                }
                BasicBSONList type = new BasicBSONList();
                type.addAll(store.all("movement_types"));
                return ok().append("list", new BasicBSONObject("type", type).append("group", group)
                        .append("organizers", organizers).append("support_yubi", club.containsField("support_yubi") ? num(club.get("support_yubi")) : 1));
            }
            case "129 state": {
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
                if (mv == null) {
                    return fail("活动不存在");
                }
                int code = drawState(store, mv, me);
                String[] msg = {"", "未报名该活动", "活动开始后才能抽奖", "已经抽过奖了", "奖品已抽完"};
                return ok().append("state", new BasicBSONObject("state_code", code).append("bt", mv.get("bt")).append("et", mv.get("et")))
                        .append("msg", code > 0 ? "可以抽奖" : msg[-code]);
            }
            case "129 lot": {
                // a signed-up player draws once after the start; the chance of a prize is the
                // prizes left over the players yet to draw, so all are given when all have drawn
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
                int code = mv == null ? -1 : drawState(store, mv, me);
                if (code <= 0) {
                    return fail(mv == null ? "活动不存在" : "不能抽奖");
                }
                List<BasicBSONObject> lots = store.findAll("lots", "movement_id", mv.get("movement_id"));
                long undrawn = store.findAll("signups", "movement_id", mv.get("movement_id")).size() - lots.size();
                List<BasicBSONObject> left = new ArrayList<>();
                for (Object o : (List<?>) mv.get("reward")) {
                    BasicBSONObject r = (BasicBSONObject) o;
                    long given = lots.stream().filter(l -> l.get("reward") != null && r.getString("name").equals(((BasicBSONObject) l.get("reward")).getString("name"))).count();
                    for (long i = given; i < num(r.get("number")); i++) {
                        left.add(r);
                    }
                }
                BasicBSONObject lot = new BasicBSONObject("reward_id", store.newId()).append("movement_id", mv.get("movement_id"))
                        .append("user_id", me.get("user_id")).append("state", 0).append("ct", now());
                boolean win = RANDOM.nextInt((int) Math.max(1, undrawn)) < left.size();
                if (win) {
                    BasicBSONObject r = left.get(RANDOM.nextInt(left.size()));
                    lot.put("reward", new BasicBSONObject("name", r.get("name")).append("number", 1).append("image", r.get("image")));
                }
                store.all("lots").add(lot);
                BasicBSONObject info = new BasicBSONObject("is_lot", win);
                if (win) {
                    info.put("reward", lot.get("reward"));
                    info.put("reward_desc", "请向组织者领取奖品");
                }
                return ok().append("info", info);
            }
            case "129 list": {
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject l : store.findAll("lots", "movement_id", req.get("movement_id"))) {
                    BasicBSONObject u = store.find("users", "user_id", l.get("user_id"));
                    if (l.get("reward") != null && u != null) {
                        list.add(new BasicBSONObject(l).append("lot_userinfo", publicUser(u)));
                    }
                }
                return ok().append("list", list);
            }
            case "129 send": {
                BasicBSONObject l = store.find("lots", "reward_id", req.get("reward_id"));
                BasicBSONObject mv = l == null ? null : store.find("movements", "movement_id", l.get("movement_id"));
                if (mv == null || l.get("reward") == null) {
                    return fail("奖品不存在");
                }
                if (me == null || !Rules.manages(store, mv.get("club_id"), me)) {
                    return fail("只有管理员可以发放奖品");
                }
                l.put("state", 1);
                return ok();
            }
            case "1300 apply_manage":
            case "1300 get_scene_charge_list": {
                // an activity's sign-ups (and waiting list) with each member's club account; a
                // member's charge is what on-site charging has put on the account so far
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("activity_id"));
                if (mv == null) {
                    return fail("活动不存在");
                }
                BasicBSONList join = new BasicBSONList();
                int apply = 0;
                for (BasicBSONObject s : store.findAll("signups", "movement_id", mv.get("movement_id"))) {
                    join.add(memberRow(store, mv, s.get("user_id")).append("join_man", num(s.get("joinMan")))
                            .append("join_women", num(s.get("joinWomen"))).append("number", num(s.get("number")))
                            .append("state", num(s.get("state"))).append("is_yubi", num(s.get("yubi")) > 0));
                    apply += Math.max(1, num(s.get("number")));
                }
                BasicBSONList waiting = new BasicBSONList();
                for (BasicBSONObject w : store.findAll("attentions", "movement_id", mv.get("movement_id"))) {
                    waiting.add(memberRow(store, mv, w.get("user_id")));
                }
                return ok().append("list", new BasicBSONObject("join", join).append("waiting", waiting)
                        .append("apply", apply).append("limit", num(mv.get("limit"))));
            }
            case "1300 batch_recharge": {
                // on-site charging: each member's money comes off the club account
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("activity_id"));
                if (mv == null || me == null || !Rules.manages(store, mv.get("club_id"), me)) {
                    return fail("只有管理员可以收费");
                }
                for (Object o : (List<?>) req.get("members")) {
                    BasicBSONObject row = (BasicBSONObject) o;
                    BasicBSONObject m = store.find("members", "member_id", row.get("member_id"));
                    double money = dbl(row.get("member_money"));
                    if (m == null || money <= 0) {
                        continue;
                    }
                    m.put("balance", dbl(m.get("balance")) - money);
                    Rules.clubRecord(store, m, -money, 0, "现场收费");
                    store.all("charges").add(new BasicBSONObject("movement_id", mv.get("movement_id"))
                            .append("member_id", m.get("member_id")).append("money", money).append("ct", now()));
                }
                return ok();
            }
            case "125 state": {
                // sign-in: each listed user's sign-up is marked signed
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
                if (mv == null || me == null || !Rules.manages(store, mv.get("club_id"), me)) {
                    return fail("只有管理员可以签到");
                }
                if (req.get("list") instanceof org.bson.BSONObject) {
                    for (String uid : ((org.bson.BSONObject) req.get("list")).keySet()) {
                        BasicBSONObject s = Rules.signup(store, mv.get("movement_id"), uid);
                        if (s != null) {
                            s.put("state", num(((org.bson.BSONObject) req.get("list")).get(uid)));
                        }
                    }
                }
                return ok();
            }
            case "1300 cancel_attention": {
                for (BasicBSONObject w : store.findAll("attentions", "movement_id", req.get("activity_id"))) {
                    if (w.getString("user_id").equals(req.getString("user_id"))) {
                        store.all("attentions").remove(w);
                        return ok();
                    }
                }
                return fail("不在候补名单中");
            }
            case "1300 set_membership_fee": {
                // type 1 adds to the account, else takes off; free times likewise
                BasicBSONObject m = store.find("members", "member_id", req.get("member_id"));
                if (m == null || me == null || !Rules.manages(store, m.get("club_id"), me)) {
                    return fail("只有管理员可以调整会费");
                }
                int sign = num(req.get("type")) == 1 ? 1 : -1;
                m.put("balance", dbl(m.get("balance")) + sign * dbl(req.get("money")));
                m.put("free_times", Math.max(0, num(m.get("free_times")) + sign * num(req.get("freetimes"))));
                Rules.clubRecord(store, m, sign * dbl(req.get("money")), sign * num(req.get("freetimes")), "管理员调整");
                if (sign > 0 && num(req.get("expire_day")) > 0) { // an added item's expiry, listed by 103 expire
                    store.all("records").get(store.all("records").size() - 1).put("expire", now() + 86400 * num(req.get("expire_day")));
                }
                return ok();
            }
            case "1300 edit_member": {
                BasicBSONObject u = store.find("users", "user_id", req.get("user_id"));
                BasicBSONObject m = u == null ? null : Rules.member(store, req.get("club_id"), u);
                if (m == null || me == null || !Rules.manages(store, req.get("club_id"), me)) {
                    return fail("只有管理员可以修改会员");
                }
                m.put("group_id", req.get("group_id"));
                m.put("permission", num(req.get("permission")));
                m.put("card", req.get("card"));
                return ok();
            }
            case "1300 all_member": {
                // a club's members, each with the name of its group (组别)
                BasicBSONObject reply = generic(store, "list members member_id f:club_id merge:users.user_id", req);
                for (Object o : (List<?>) reply.get("list")) {
                    BasicBSONObject group = store.find("groups", "group_id", ((BasicBSONObject) o).get("group_id"));
                    ((BasicBSONObject) o).put("group", group == null ? "" : group.get("name"));
                }
                return reply;
            }
            case "1200 info_club": {
                // the clubs playing at a venue, each with its activities of the coming week
                BasicBSONList list = new BasicBSONList();
                int now = now();
                for (BasicBSONObject c : store.findAll("clubs", "gym_id", req.get("gym_id"))) {
                    list.add(new BasicBSONObject(c).append("week_movement", store.findAll("movements", "club_id", c.get("club_id"))
                            .stream().filter(mv -> num(mv.get("bt")) >= now && num(mv.get("bt")) < now + 7 * 86400).count()));
                }
                return ok().append("list", list);
            }
            case "1100 user": {
                // players by points (order 2) or level (1); the filter's sex 1 men, 2 women; range 2 the
                // city, 3 the province, 1 nearby (the city, as no positions are kept), 4 all
                int sex = num(req.get("sex"));
                int range = num(req.get("range"));
                List<BasicBSONObject> found = new ArrayList<>();
                for (BasicBSONObject u : store.all("users")) {
                    boolean place = range == 4 || (range == 3 ? !notEmpty(req.get("state")) || req.getString("state").equals(u.getString("province"))
                            : !notEmpty(req.get("city")) || req.getString("city").equals(u.getString("city")));
                    if ((sex == 0 || ClubSignUpRules.sexText(u.get("sex")).equals(sex == 1 ? "男" : "女")) && place) {
                        found.add(u);
                    }
                }
                String field = num(req.get("order")) == 1 ? "lv" : "competitive";
                found.sort(Comparator.comparingInt(u -> -num(u.get(field))));
                BasicBSONList list = new BasicBSONList();
                BasicBSONObject mine = null;
                for (int i = 0; i < found.size(); i++) {
                    BasicBSONObject row = publicUser(found.get(i)).append("distance", "").append("my_rank", i + 1)
                            .append("liveness", store.findAll("signups", "user_id", found.get(i).get("user_id")).size());
                    BasicBSONObject club = null;
                    for (BasicBSONObject m : store.findAll("members", "user_id", found.get(i).get("user_id"))) {
                        club = club == null ? store.find("clubs", "club_id", m.get("club_id")) : club;
                    }
                    row.put("club_name", club == null ? "" : club.get("name"));
                    if (i >= num(req.get("skip")) && list.size() < (req.containsField("limit") ? num(req.get("limit")) : 20)) {
                        list.add(row);
                    }
                    if (me != null && me.getString("user_id").equals(row.getString("user_id"))) {
                        mine = row;
                    }
                }
                BasicBSONObject reply = ok().append("list", list);
                if (mine != null) {
                    reply.put("my_rank", mine);
                }
                return reply;
            }
            default:
                return null;
        }
    }

    /** A player's row in an activity's admin lists: club account and phone. */
    static BasicBSONObject memberRow(Store store, BasicBSONObject mv, Object userId) {
        BasicBSONObject u = store.find("users", "user_id", userId);
        BasicBSONObject row = new BasicBSONObject("user_id", userId);
        if (u == null) {
            return row;
        }
        BasicBSONObject m = Rules.member(store, mv.get("club_id"), u);
        row.append("name", u.get("name")).append("avatar", u.get("avatar")).append("phone", u.get("phone"))
                .append("sex", ClubSignUpRules.sexText(u.get("sex")));
        row.append("member_id", m == null ? "" : m.get("member_id")).append("card", m == null ? "" : m.get("card"))
                .append("balance", m == null ? 0.0 : dbl(m.get("balance"))).append("free_times", m == null ? 0 : num(m.get("free_times")))
                .append("group", m == null ? "非会员" : m.get("group_name"));
        double charged = 0;
        for (BasicBSONObject c : store.findAll("charges", "movement_id", mv.get("movement_id"))) {
            if (m != null && m.getString("member_id").equals(c.getString("member_id"))) {
                charged += dbl(c.get("money"));
            }
        }
        return row.append("charge", charged).append("pay_money", charged);
    }

    /** A club activity as the admin lists read it: the sign-ups it has under apply. */
    static BasicBSONObject activityRow(Store store, BasicBSONObject mv) {
        BasicBSONObject row = new BasicBSONObject(mv);
        row.put("activity_id", mv.get("movement_id"));
        row.put("t", mv.get("title"));
        row.put("c", mv.get("content"));
        row.put("apply", Rules.heads(store, mv.get("movement_id")));
        if (!row.containsField("card")) {
            row.put("card", "");
        }
        if (!row.containsField("bbt")) {
            row.put("bbt", mv.get("bt"));
        }
        Rules.venueAsAddress(store, mv, row);
        return row;
    }

    /** 1 may draw; -1 not signed up, -2 not begun, -3 drawn already, -4 no prizes. */
    static int drawState(Store store, BasicBSONObject mv, BasicBSONObject me) {
        if (me == null || Rules.signup(store, mv.get("movement_id"), me.getString("user_id")) == null) {
            return -1;
        }
        if (num(mv.get("bt")) > now()) {
            return -2;
        }
        List<BasicBSONObject> lots = store.findAll("lots", "movement_id", mv.get("movement_id"));
        if (lots.stream().anyMatch(l -> me.getString("user_id").equals(l.getString("user_id")))) {
            return -3;
        }
        int prizes = 0;
        if (mv.get("reward") instanceof List) {
            for (Object o : (List<?>) mv.get("reward")) {
                prizes += num(((BasicBSONObject) o).get("number"));
            }
        }
        return prizes > lots.stream().filter(l -> l.get("reward") != null).count() ? 1 : -4;
    }
}
