/*
 * Stand-in backend's commands of the nearby clubs, the waiting list and an admin's help with an
 * activity's sign-ups whose result follows a rule (not part of the app): the clubs of a city, the venues
 * with their number of clubs, joining or leaving an activity's waiting list, changing a player's counts,
 * signing up a member, a user who joins the club on the way, or a new user registered with a code.
 * Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

class ClubSignUpRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "120 _list": {
                // the clubs of the city sent, or of every city when "all" is 1
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject c : store.all("clubs")) {
                    if (num(req.get("all")) == 1 || !notEmpty(req.get("city")) || req.getString("city").equals(c.getString("city"))) {
                        list.add(withMovements(store, c));
                    }
                }
                return ok().append("list", list);
            }
            case "1200 list": {
                // the venues of the city sent (the map's), each with its number of clubs (those with that venue)
                BasicBSONObject reply = generic(store, "list gyms gym_id f:city", req);
                BasicBSONList gymIds = new BasicBSONList();
                for (Object g : (java.util.List<?>) reply.get("list")) {
                    ((BasicBSONObject) g).put("club_total", store.findAll("clubs", "gym_id", ((BasicBSONObject) g).get("gym_id")).size());
                    gymIds.add(((BasicBSONObject) g).get("gym_id"));
                }
                // the page's venues, whose activities of today the app asks for next (1200 activity_number)
                return reply.append("gym_ids", gymIds);
            }
            case "125 attention": {
                // the same command joins the waiting list and, for one already on it, leaves it
                if (me == null) {
                    return fail("请先登录");
                }
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
                if (mv == null) {
                    return fail("活动不存在");
                }
                for (BasicBSONObject a : store.findAll("attentions", "movement_id", mv.get("movement_id"))) {
                    if (me.getString("user_id").equals(a.getString("user_id"))) {
                        store.all("attentions").remove(a);
                        return ok().append("error", "已取消候补");
                    }
                }
                if (Rules.signup(store, mv.get("movement_id"), me.getString("user_id")) != null) {
                    return fail("已报名");
                }
                store.all("attentions").add(new BasicBSONObject("attention_id", store.newId())
                        .append("movement_id", mv.getString("movement_id")).append("user_id", me.getString("user_id"))
                        .append("ct", now()));
                return ok().append("error", "候补成功，有人退出时将通知您");
            }
            case "1300 search_user_by_phone": {
                // type 2: a member of the club; 1: a user who is not; 0: no such user
                if (me == null || !Rules.manages(store, req.get("club_id"), me)) {
                    return fail("只有管理员可以帮人报名");
                }
                BasicBSONObject u = store.find("users", "phone", req.get("user_phone"));
                if (u == null) {
                    return ok().append("type", 0);
                }
                BasicBSONObject m = Rules.member(store, req.get("club_id"), u);
                BasicBSONObject info = new BasicBSONObject("user_id", u.get("user_id")).append("name", u.get("name"))
                        .append("phone", u.get("phone")).append("sex", sexText(u.get("sex")))
                        .append("balance", m == null ? 0.0 : dbl(m.get("balance"))).append("free_times", m == null ? 0 : num(m.get("free_times")));
                return ok().append("type", m == null ? 1 : 2).append("info", info);
            }
            case "1300 send_register_code": {
                Object phone = req.get("register_info") instanceof BSONObject ? ((BSONObject) req.get("register_info")).get("phone") : null;
                if (!notEmpty(phone)) {
                    return fail("请输入手机号");
                }
                if (store.find("users", "phone", phone) != null) {
                    return fail("该手机号已注册");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                store.all("codes").removeAll(store.findAll("codes", "phone", phone));
                store.all("codes").add(new BasicBSONObject("phone", phone.toString()).append("code", code).append("ct", now()));
                System.out.println("backend: code for " + phone + " is " + code);
                return ok().append("error", "验证码已发送");
            }
            case "1300 help_apply":
            case "1300 join_club_and_apply":
            case "1300 help_register": {
                if (me == null || !Rules.manages(store, req.get("club_id"), me)) {
                    return fail("只有管理员可以帮人报名");
                }
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                BasicBSONObject u;
                int man = num(req.get("join_man"));
                int women = num(req.get("join_women"));
                if (key.endsWith("help_register")) {
                    BSONObject info = req.get("register_info") instanceof BSONObject ? (BSONObject) req.get("register_info") : new BasicBSONObject();
                    if (store.find("users", "phone", info.get("phone")) != null) {
                        return fail("该手机号已注册");
                    }
                    if (!Rules.checkCode(store, new BasicBSONObject("phone", info.get("phone")).append("auth_code", info.get("authcode")))) {
                        return fail("验证码错误");
                    }
                    u = new BasicBSONObject("user_id", store.newId());
                    u.put("phone", info.get("phone").toString());
                    u.put("password", String.valueOf(100000 + RANDOM.nextInt(900000)));
                    u.put("name", info.get("phone").toString());
                    u.put("sex", 1);
                    u.put("yubi", 0);
                    u.put("ct", now());
                    store.all("users").add(u);
                    man = 1;
                    women = 0;
                } else {
                    u = store.find("users", "user_id", req.get("user_id"));
                    if (u == null) {
                        return fail("用户不存在");
                    }
                }
                BasicBSONObject m = Rules.member(store, req.get("club_id"), u);
                if (m == null && key.endsWith("help_apply")) {
                    return fail("此用户还不是俱乐部会员");
                }
                if (man + women < 1) {
                    return fail("男或女至少报名一个");
                }
                BasicBSONObject join = new BasicBSONObject("movement_id", req.get("activity_id")).append("number", man + women)
                        .append("joinMan", man).append("joinWomen", women).append("note", req.get("note"))
                        .append("help", new BasicBSONObject("user_id", u.getString("user_id")));
                BasicBSONObject reply = Rules.joinMovement(store, join, me);
                if (num(reply.get("ok")) < 1) {
                    return reply;
                }
                if (m == null) {
                    Rules.addMember(store, club, u);
                    m = Rules.member(store, req.get("club_id"), u);
                    if (num(req.get("money")) > 0) {
                        m.put("balance", dbl(m.get("balance")) + num(req.get("money")));
                        Rules.clubRecord(store, m, num(req.get("money")), 0, "会费充值");
                    }
                }
                return ok().append("error", "报名成功");
            }
            case "103 expire": {
                // the member's account items that expire (records of the club account with an expiry)
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject r : store.findAll("records", "club_id", req.get("club_id"))) {
                    if (String.valueOf(req.get("user_id")).equals(r.getString("user_id")) && num(r.get("expire")) > 0) {
                        list.add(new BasicBSONObject("type", num(r.get("freetimes")) != 0 ? "free" : "balance")
                                .append("expire", (long) num(r.get("expire"))).append("number", String.valueOf(r.get("change"))));
                    }
                }
                return ok().append("balance_detail", list);
            }
            case "1300 edit_apply": {
                // an admin changes a player's counts; both 0 takes the sign-up back
                if (me == null || !Rules.manages(store, req.get("club_id"), me)) {
                    return fail("只有管理员可以修改报名");
                }
                BasicBSONObject s = Rules.signup(store, req.get("activity_id"), String.valueOf(req.get("uid")));
                if (s == null) {
                    return fail("未报名");
                }
                return changeCounts(store, s, num(req.get("join_man")), num(req.get("join_women")));
            }
        }
        return null;
    }

    /** A sign-up's new counts, within the activity's limit; none at all takes the sign-up back. */
    static BasicBSONObject changeCounts(Store store, BasicBSONObject s, int man, int women) {
        if (man < 0 || women < 0) {
            return fail("人数不正确");
        }
        if (man + women == 0) {
            store.all("signups").remove(s);
            return ok().append("error", "已取消报名");
        }
        BasicBSONObject mv = store.find("movements", "movement_id", s.get("movement_id"));
        int taken = 0;
        for (BasicBSONObject x : store.findAll("signups", "movement_id", s.get("movement_id"))) {
            taken += x == s ? 0 : Math.max(1, num(x.get("number")));
        }
        if (mv != null && num(mv.get("limit")) > 0 && taken + man + women > num(mv.get("limit"))) {
            return fail("报名人数已满");
        }
        s.put("joinMan", man);
        s.put("joinWomen", women);
        s.put("number", man + women);
        return ok().append("error", "修改成功");
    }

    /**
     * A club with the venues of its activities (movement_address: each venue's latitude and
     * longitude) and the days (movement_day, 1 Monday to 7 Sunday) and number (week_movement) of
     * its activities of the coming week.
     */
    static BasicBSONObject withMovements(Store store, BasicBSONObject c) {
        BasicBSONObject club = new BasicBSONObject(c);
        BasicBSONObject sites = new BasicBSONObject();
        BasicBSONList days = new BasicBSONList();
        int week = 0;
        for (BasicBSONObject mv : store.findAll("movements", "club_id", c.get("club_id"))) {
            BasicBSONObject gym = store.find("gyms", "gym_id", mv.get("address_id"));
            if (gym != null) {
                sites.put(gym.getString("gym_id"), new BasicBSONObject("latitude", gym.get("lat")).append("longitude", gym.get("lng")));
            }
            if (num(mv.get("bt")) >= now() && num(mv.get("bt")) < now() + 7 * 86400) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.setTimeInMillis(num(mv.get("bt")) * 1000L);
                int weekday = (day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                if (!days.contains(weekday)) {
                    days.add(weekday);
                }
                week++;
            }
        }
        if (!sites.isEmpty()) {
            club.put("movement_address", sites);
        }
        return club.append("movement_day", days).append("week_movement", week);
    }

    /** A stored sex as the app's text: 0 (or a text with 女, as the profile saves it) a woman, else a man. */
    static String sexText(Object sex) {
        return String.valueOf(sex).contains("女") || sex instanceof Number && num(sex) == 0 || "0".equals(sex) ? "女" : "男";
    }
}
