/*
 * Stand-in backend's competition commands whose result follows a rule (not part of the app): a club
 * page tells the caller's rights in the club (its creator 10, a member the member's permission),
 * and a club sign-up that pays at once (joinpay, pay_type 0 dues / 1 yubi) is kept only when the
 * fee is paid; "my competitions" are those the caller entered or plays in for a team; a manager's
 * draw puts each project's entries into its groups at random, or moves chosen ones, and an entry is
 * withdrawn by its entrant or a manager; an eight-person rotation is stored, the players ticked for it
 * entered, and answered with what its share page needs; a new club competition keeps its club's name;
 * a briefing's pictures are added, retitled and removed by its managers, and
 * its music is one of the stored ones (by index); a 兼项 competition charged per project answers
 * jianxiang 2. Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;

class CompetitionRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "120 mobile": {
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                BasicBSONObject reply = generic(store, "detail clubs club_id flat", req);
                if (club == null || num(reply.get("ok")) <= 0) {
                    return reply;
                }
                BasicBSONObject m = me == null ? null : Rules.member(store, club.get("club_id"), me);
                reply.put("permission", me != null && me.getString("user_id").equals(club.getString("user_id")) ? 10
                        : m == null ? 0 : num(m.get("permission")));
                return reply;
            }
            case "520 info": {
                // charged per project (person_or_item 2), a 兼项 competition's sign-up counts each project's fee by jianxiang 2
                BasicBSONObject reply = generic(store, "detail competitions competition_id key:competition_info flat", req);
                if (num(reply.get("jianxiang")) > 0 && num(reply.get("person_or_item")) == 2) {
                    reply.put("jianxiang", 2);
                    ((BasicBSONObject) reply.get("competition_info")).put("jianxiang", 2);
                }
                return reply;
            }
            case "520 join":
            case "520 user_join": {
                if (me != null && req.get("list") instanceof java.util.List) {
                    return joinProjects(store, req, me);
                }
                if (key.equals("520 user_join")) {
                    return null;
                }
                int payType = num(req.get("pay_type"));
                if (me == null || num(req.get("joinpay")) != 1 || (payType != 0 && payType != 1)) {
                    return null;
                }
                BasicBSONObject joined = Rules.joinCompetition(store, req, me);
                if (num(joined.get("ok")) <= 0 || num(joined.get("need_pay")) == 0) {
                    return joined.append("error", num(joined.get("ok")) > 0 ? "报名成功" : joined.get("error"));
                }
                BasicBSONObject paid = Rules.payEntry(store, new BasicBSONObject("competition_id", req.get("competition_id"))
                        .append("join_id", joined.get("join_id")).append("pay_type", payType), me);
                if (num(paid.get("ok")) <= 0) {
                    BasicBSONObject entry = store.find("entries", "join_id", joined.get("join_id"));
                    store.all("entries").remove(entry);
                    BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                    joined(comp, num(comp.get("join_number")) - 1);
                    return paid;
                }
                return ok().append("join_id", joined.get("join_id")).append("error", "报名成功");
            }
            // competition courts (comp2)
            case "528 add_place": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null || !manages(store, comp, me)) {
                    return fail(comp == null ? "比赛不存在" : "没有权限");
                }
                int place = num(req.get("place"));
                java.util.List<Object> places = comp.get("places") instanceof java.util.List
                        ? (java.util.List<Object>) comp.get("places") : new org.bson.types.BasicBSONList();
                for (Object p : places) {
                    if (num(p) == place) {
                        return fail("场地已存在");
                    }
                }
                if (place <= 0) {
                    return fail("请输入场地号");
                }
                places.add(place);
                comp.put("places", places);
                return ok();
            }
            case "528 batch_set_judge": {
                // the judge of every match on the court; the plan shows the name per court
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                BasicBSONObject judge = store.find("users", "user_id", req.get("judge_id"));
                if (comp == null || !manages(store, comp, me)) {
                    return fail(comp == null ? "比赛不存在" : "没有权限");
                }
                boolean court = false;
                if (comp.get("places") instanceof java.util.List) {
                    for (Object p : (java.util.List<?>) comp.get("places")) {
                        court |= num(p) == num(req.get("place"));
                    }
                }
                if (!court || judge == null) {
                    return fail(court ? "用户不存在" : "请先选择场地");
                }
                BasicBSONObject judges = comp.get("judge_info") instanceof BasicBSONObject
                        ? (BasicBSONObject) comp.get("judge_info") : new BasicBSONObject();
                judges.put(String.valueOf(num(req.get("place"))), new BasicBSONObject("user_id", judge.get("user_id")).append("name", judge.get("name")));
                comp.put("judge_info", judges);
                for (BasicBSONObject s : store.findAll("schedules", "competition_id", comp.get("competition_id"))) {
                    if (num(s.get("place")) == num(req.get("place"))) {
                        s.put("judge_id", judge.get("user_id"));
                    }
                }
                return ok();
            }
            case "528 list":
            case "528 over": {
                // each court (by number) with its matches, still to play (list) or played (over)
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null) {
                    return fail("比赛不存在");
                }
                java.util.TreeMap<Integer, org.bson.types.BasicBSONList> courts = new java.util.TreeMap<>();
                if (comp.get("places") instanceof java.util.List) {
                    for (Object p : (java.util.List<?>) comp.get("places")) {
                        courts.put(num(p), new org.bson.types.BasicBSONList());
                    }
                }
                java.util.List<BasicBSONObject> matches = store.findAll("schedules", "competition_id", comp.get("competition_id"));
                matches.sort((x, y) -> Integer.compare(num(x.get("index")), num(y.get("index")))); // in each court's order
                for (BasicBSONObject s : matches) {
                    if (courts.containsKey(num(s.get("place"))) && (num(s.get("state")) == 2) == key.equals("528 over")) {
                        courts.get(num(s.get("place"))).add(s);
                    }
                }
                BasicBSONObject list = new BasicBSONObject();
                for (java.util.Map.Entry<Integer, org.bson.types.BasicBSONList> c : courts.entrySet()) {
                    list.put(String.valueOf(c.getKey()), c.getValue());
                }
                return ok().append("list", list).append("judge_info", comp.get("judge_info") instanceof BasicBSONObject
                        ? comp.get("judge_info") : new BasicBSONObject());
            }
            case "2200 my_com_list": {
                if (me == null) {
                    return fail("请先登录");
                }
                java.util.List<BasicBSONObject> rows = new java.util.ArrayList<>();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (BasicBSONObject e : store.all("entries")) {
                    // the caller's own entries, and the team entries that list him among their players (once a competition)
                    boolean mine = me.getString("user_id").equals(e.getString("user_id"));
                    for (Object p : e.get("join") instanceof java.util.List ? (java.util.List<?>) e.get("join") : new java.util.ArrayList<>()) {
                        mine |= p instanceof BasicBSONObject && me.getString("user_id").equals(((BasicBSONObject) p).getString("user_id"));
                    }
                    BasicBSONObject comp = store.find("competitions", "competition_id", e.get("competition_id"));
                    if (comp != null && mine && seen.add(comp.getString("competition_id"))) {
                        BasicBSONObject row = new BasicBSONObject(comp);
                        row.put("competition_name", comp.get("name"));
                        row.put("join_id", e.get("join_id"));
                        row.put("state", e.get("state"));
                        row.put("is_join", 1);
                        row.put("is_create", me.getString("user_id").equals(comp.getString("user_id")));
                        if (!notEmpty(comp.get("url"))) {
                            row.put("url", BackendServer.baseUrl() + "/page/competition?menu=detail&id=" + comp.get("competition_id"));
                        }
                        rows.add(row);
                    }
                }
                rows.sort((x, y) -> Double.compare(dbl(y.get("bt")), dbl(x.get("bt"))));
                org.bson.types.BasicBSONList list = new org.bson.types.BasicBSONList();
                int skip = num(req.get("skip"));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                for (int i = skip; i < rows.size() && i < skip + limit; i++) {
                    list.add(rows.get(i));
                }
                return ok().append("list", list);
            }
            case "527 new_create_competiton":
            case "527 person_create_baren":
            case "527 new_create_baren": {
                // a club's competition keeps the club's name and logo, which its card shows
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                if (club != null) {
                    req.put("club_name", club.get("club_name"));
                    req.put("club_logo", club.get("logo"));
                }
                if (key.endsWith("new_create_competiton")) {
                    return null; // then stored as sent (the TABLE row)
                }
                if (me == null) {
                    return fail("请先登录");
                }
                BasicBSONObject comp = new BasicBSONObject();
                copy(req, comp);
                comp.put("competition_id", store.newId());
                comp.put("user_id", me.getString("user_id"));
                comp.put("user_person_game", key.endsWith("person_create_baren") ? 1 : 0);
                joined(comp, 0);
                comp.put("limit", 8);
                // sign-up is open from now until the start (or the deadline sent); it lasts a day
                comp.put("bbt", now());
                comp.put("bet", req.containsField("bet") ? num(req.get("bet")) : num(req.get("bt")));
                comp.put("et", num(req.get("bt")) + 86400);
                comp.put("ct", now());
                store.all("competitions").add(comp);
                // the players ticked in an activity's sign-up list (join_uid, a JSON list of user ids) are its entries
                String ticked = notEmpty(req.get("join_uid")) ? req.getString("join_uid").replaceAll("[\\[\\]\"]", "") : "";
                for (String id : ids(ticked)) {
                    BasicBSONObject u = store.find("users", "user_id", id);
                    if (u != null) {
                        BasicBSONObject e = newEntry(store, comp, u);
                        org.bson.types.BasicBSONList join = new org.bson.types.BasicBSONList();
                        join.add(player(u));
                        e.put("join", join);
                        store.all("entries").add(e);
                        joined(comp, num(comp.get("join_number")) + 1);
                    }
                }
                String url = BackendServer.baseUrl() + "/page/competition?menu=barenzhuan&id=" + comp.get("competition_id");
                return ok().append("competition_id", comp.get("competition_id")).append("share_info",
                        new BasicBSONObject("title", comp.get("name")).append("url", url)
                                .append("intro", comp.get("play_address")).append("cover", ""));
            }
            case "523 auto_all":
            case "523 auto": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null) {
                    return fail("比赛不存在");
                }
                if (!manages(store, comp, me)) {
                    return fail("没有管理权限");
                }
                // each project's entries are drawn at random into its number of groups
                for (Object o : (java.util.List<?>) comp.get("item")) {
                    BasicBSONObject item = (BasicBSONObject) o;
                    boolean asked = notEmpty(req.get("join_group")) ? req.getString("join_group").equals(item.getString("name"))
                            : String.valueOf(item.get("item_type")).contains("循环淘汰赛");
                    int groups = num(item.get("group"));
                    if (!asked || groups <= 0) {
                        continue;
                    }
                    java.util.List<BasicBSONObject> entries = new java.util.ArrayList<>();
                    for (BasicBSONObject e : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
                        if (item.getString("name").equals(e.getString("join_group"))) {
                            entries.add(e);
                        }
                    }
                    java.util.Collections.shuffle(entries, RANDOM);
                    for (int i = 0; i < entries.size(); i++) {
                        entries.get(i).put("group", i % groups + 1);
                    }
                }
                return ok();
            }
            case "526 updata_pic":
            case "526 delete_pic": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null) {
                    return fail("比赛不存在");
                }
                if (!manages(store, comp, me)) {
                    return fail("没有管理权限");
                }
                if (!(comp.get("pic") instanceof java.util.List)) {
                    comp.put("pic", new org.bson.types.BasicBSONList());
                }
                @SuppressWarnings("unchecked")
                java.util.List<Object> pics = (java.util.List<Object>) comp.get("pic");
                BasicBSONObject pic = null;
                for (Object o : pics) {
                    if (String.valueOf(req.get("pic_id")).equals(((BasicBSONObject) o).getString("_id"))) {
                        pic = (BasicBSONObject) o;
                    }
                }
                if (key.endsWith("delete_pic") || notEmpty(req.get("pic_id"))) {
                    if (pic == null) {
                        return fail("图片不存在");
                    }
                    if (key.endsWith("delete_pic")) {
                        pics.remove(pic);
                    } else {
                        pic.put("title", req.get("title"));
                    }
                    return ok();
                }
                if (!notEmpty(req.get("src"))) {
                    return fail("请上传图片");
                }
                pics.add(new BasicBSONObject("_id", store.newId()).append("src", req.get("src")).append("title", req.get("title"))
                        .append("width", req.get("width")).append("height", req.get("height")));
                return ok();
            }
            case "526 get_bgm": {
                org.bson.types.BasicBSONList names = new org.bson.types.BasicBSONList();
                org.bson.types.BasicBSONList urls = new org.bson.types.BasicBSONList();
                for (BasicBSONObject m : store.all("bgms")) {
                    names.add(m.get("name"));
                    urls.add(BackendServer.baseUrl() + m.get("url"));
                }
                return ok().append("list", names).append("bgm_url", urls);
            }
            case "526 set_bgm": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null) {
                    return fail("比赛不存在");
                }
                if (!manages(store, comp, me)) {
                    return fail("没有管理权限");
                }
                int index = num(req.get("bgm"));
                if (index < 0 || index >= store.all("bgms").size()) {
                    return fail("音乐不存在");
                }
                // the briefing keeps the chosen music's name, as get_info answers it
                comp.put("bgm", store.all("bgms").get(index).get("name"));
                return ok();
            }
            case "523 modify":
            case "520 del": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null) {
                    return fail("比赛不存在");
                }
                if (key.equals("523 modify")) {
                    if (!manages(store, comp, me)) {
                        return fail("没有管理权限");
                    }
                    if (!(req.get("join_ids") instanceof java.util.List)) {
                        return null;
                    }
                    // the chosen entries move into the group (and the project, when one is named)
                    for (String id : ids(req.get("join_ids"))) {
                        BasicBSONObject e = store.find("entries", "join_id", id);
                        if (e != null) {
                            e.put("group", num(req.get("group")));
                            if (notEmpty(req.get("join_group"))) {
                                e.put("join_group", req.get("join_group"));
                            }
                        }
                    }
                    return ok();
                }
                // an entry is withdrawn by its entrant or by a manager
                BasicBSONObject e = store.find("entries", "join_id", req.get("join_id"));
                if (e == null) {
                    return fail("报名不存在");
                }
                if (me == null || !(me.getString("user_id").equals(e.getString("user_id")) || manages(store, comp, me))) {
                    return fail("没有权限");
                }
                store.all("entries").remove(e);
                joined(comp, Math.max(0, num(comp.get("join_number")) - 1));
                return ok();
            }
            default:
                return null;
        }
    }

    /** The competition's creator, or a manager of its club. */
    static boolean manages(Store store, BasicBSONObject comp, BasicBSONObject me) {
        return me != null && (me.getString("user_id").equals(comp.getString("user_id")) || Rules.manages(store, comp.get("club_id"), me));
    }

    /** A player as an entry's join list holds one (the sign-up lists read these). */
    static BasicBSONObject player(BasicBSONObject u) {
        return new BasicBSONObject("user_id", u.get("user_id")).append("name", u.get("name")).append("lv", u.get("lv"))
                .append("avatar", u.get("avatar")).append("sex", ClubSignUpRules.sexText(u.get("sex")));
    }

    /**
     * A sign-up for projects (list of join_item, join): one entry per project, once per user and
     * project (an unpaid one gives way); with joinpay and pay_type 0 (dues) or 1 (yubi) the fee is
     * paid at once, or nothing is kept.
     */
    static BasicBSONObject joinProjects(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        if (comp == null) {
            return fail("比赛不存在");
        }
        if (num(comp.get("bet")) > 0 && now() > num(comp.get("bet"))) {
            return fail("报名已截止");
        }
        java.util.List<BasicBSONObject> made = new java.util.ArrayList<>();
        for (Object o : (java.util.List<?>) req.get("list")) {
            BasicBSONObject item = (BasicBSONObject) o;
            for (BasicBSONObject e : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
                if (me.getString("user_id").equals(e.getString("user_id")) && String.valueOf(item.get("join_item")).equals(e.getString("join_group"))) {
                    if (num(e.get("state")) != 0) {
                        return fail("已报名" + item.get("join_item"));
                    }
                    store.all("entries").remove(e); // an unpaid entry gives way to this one, paid another way
                    joined(comp, num(comp.get("join_number")) - 1);
                }
            }
            BasicBSONObject e = newEntry(store, comp, me);
            e.put("join_group", item.get("join_item"));
            org.bson.types.BasicBSONList join = new org.bson.types.BasicBSONList();
            java.util.List<String> players = ids(item.get("join")); // the sign-up sends its players' user ids
            players.add(String.valueOf(item.get("partner"))); // a doubles partner is the entry's second player
            for (String id : players) {
                BasicBSONObject u = store.find("users", "user_id", id);
                if (u != null) {
                    join.add(player(u));
                }
            }
            e.put("join", join);
            e.put("partner_id", item.get("partner")); // the sign-up names the partner's user id as "partner"
            made.add(e);
        }
        if (made.isEmpty()) {
            return fail("请选择项目");
        }
        if (full(store, comp, made.size())) {
            return fail("报名人数已满");
        }
        store.all("entries").addAll(made);
        joined(comp, num(comp.get("join_number")) + made.size());
        StringBuilder ids = new StringBuilder();
        for (BasicBSONObject e : made) {
            ids.append(ids.length() > 0 ? "," : "").append(e.get("join_id"));
        }
        int payType = num(req.get("pay_type"));
        if (dbl(comp.get("charge")) > 0 && num(req.get("joinpay")) == 1 && (payType == 0 || payType == 1)) {
            BasicBSONObject paid = Rules.payEntry(store, new BasicBSONObject("competition_id", comp.get("competition_id"))
                    .append("join_id", ids.toString()).append("pay_type", payType), me);
            if (num(paid.get("ok")) <= 0) {
                store.all("entries").removeAll(made);
                joined(comp, num(comp.get("join_number")) - made.size());
                return paid;
            }
        } else if (dbl(comp.get("charge")) > 0) {
            return ok().append("need_pay", 1).append("order_info", new BasicBSONObject("order_id", made.get(0).get("join_id"))
                    .append("pay_money", fee(comp, made.size())).append("subject", comp.get("name"))
                    .append("description", comp.get("name")));
        }
        return ok().append("error", "报名成功");
    }
}
