/*
 * Stand-in backend's rules for the open competitions' forms (not part of the app): an application
 * (520 join with a list of forms and no pay_type: a project's form, or a league team's) is saved
 * as the caller's entries, one per form (once per project and group), or updates the caller's
 * entries it names by join_id; a form sent with apply 1
 * is submitted, and the reply tells the fee still to pay for the submitted entries (charge for
 * each unpaid one, once where charged per person). "520 list" without "all" lists the caller's own
 * entries of the competition.
 * A manager's sign-up of others (help 1: each form's join names its player or pair) enters each
 * player once a project, within the competition's limit.
 * A PK match's detail names its sides (vs1, vs2: user ids) and its judge with the users' records.
 * A new competition or PK match gets the times the forms leave to the server, as a rotation does:
 * sign-up opens now (bbt) and closes at the start (bet, unless sent), the match lasts a day (et);
 * a start time sent as text by the PK form is kept as a number like every stored time. Its city (by
 * which 527 _list lists) is its venue's, else the one the app sent.
 * Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.List;

class CompetitionFormRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "520 list":
                if (req.containsField("all")) {
                    return null;
                }
                return generic(store, "list entries join_id f:competition_id own embed:user_info=users.user_id", req);
            case "520 join":
                if (num(req.get("help")) == 1 && req.get("list") instanceof List) {
                    return helpJoin(store, req, me);
                }
                if (!isApplication(req)) {
                    return null;
                }
                return apply(store, req, me);
            case "527 create_pk":
            case "527 user_create_pk":
            case "527 new_create_competiton":
                // the generic TABLE row then stores the request with these times, in its venue's city
                BasicBSONObject venue = store.find("gyms", "gym_id", req.get("play_address_id"));
                if (venue != null) {
                    req.put("city", venue.get("city"));
                }
                if (req.containsField("limit")) {
                    req.put("limit", num(req.get("limit"))); // the form's 总人数 is its text; the cards read a number
                }
                if (req.get("bt") instanceof String && ((String) req.get("bt")).matches("\\d+")) {
                    req.put("bt", Long.parseLong((String) req.get("bt")));
                }
                if (req.get("bt") instanceof Number) {
                    BasicBSONObject old = store.find("competitions", "competition_id", req.get("competition_id"));
                    if (!req.containsField("bbt")) {
                        req.put("bbt", old != null && old.containsField("bbt") ? old.get("bbt") : now());
                    }
                    if (!req.containsField("bet")) {
                        req.put("bet", req.get("bt"));
                    }
                    req.put("et", ((Number) req.get("bt")).longValue() + 86400);
                }
                return null;
            case "520 info": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null || !(comp.get("vs1") instanceof List)) {
                    return null;
                }
                BasicBSONObject reply = generic(store, "detail competitions competition_id key:competition_info flat", req);
                BasicBSONObject info = new BasicBSONObject((BasicBSONObject) reply.get("competition_info"));
                info.put("vs1_detail", players(store, comp.get("vs1")));
                info.put("vs2_detail", players(store, comp.get("vs2")));
                BasicBSONObject judge = store.find("users", "user_id", comp.get("judge"));
                info.put("judge_detail", judge == null ? new BasicBSONObject() : player(judge));
                reply.put("competition_info", info);
                return reply;
            }
            default:
                return null;
        }
    }

    private static BasicBSONObject helpJoin(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        if (comp == null) {
            return fail("比赛不存在");
        }
        if (!CompetitionRules.manages(store, comp, me)) {
            return fail("没有权限");
        }
        List<BasicBSONObject> entries = store.findAll("entries", "competition_id", comp.get("competition_id"));
        List<BasicBSONObject> made = new ArrayList<>();
        for (Object o : (List<?>) req.get("list")) {
            BasicBSONObject form = (BasicBSONObject) o;
            BasicBSONList players = new BasicBSONList();
            for (String id : ids(form.get("join"))) {
                BasicBSONObject player = store.find("users", "user_id", id);
                if (player == null) {
                    return fail("用户不存在");
                }
                for (BasicBSONObject e : entries) {
                    if (String.valueOf(form.get("join_item")).equals(e.getString("join_group")) && plays(e, id)) {
                        return fail(player.getString("name") + "已报名");
                    }
                }
                players.add(player(player));
            }
            if (players.isEmpty()) {
                return fail("请选择人员");
            }
            BasicBSONObject first = (BasicBSONObject) players.get(0);
            BasicBSONObject e = newEntry(store, comp, first);
            e.put("join_group", form.get("join_item"));
            e.put("join", players);
            made.add(e);
        }
        if (made.isEmpty()) {
            return fail("请选择人员");
        }
        if (full(store, comp, made.size())) {
            return fail("报名人数已满");
        }
        store.all("entries").addAll(made);
        joined(comp, entries.size() + made.size());
        return ok();
    }

    /** The entry's player is the user, or one of its pair. */
    private static boolean plays(BasicBSONObject entry, String uid) {
        if (uid.equals(entry.getString("user_id"))) {
            return true;
        }
        if (entry.get("join") instanceof List) {
            for (Object p : (List<?>) entry.get("join")) {
                if (p instanceof BasicBSONObject && uid.equals(((BasicBSONObject) p).getString("user_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BasicBSONList players(Store store, Object ids) {
        BasicBSONList out = new BasicBSONList();
        for (String id : ids(ids)) {
            BasicBSONObject u = store.find("users", "user_id", id);
            out.add(u == null ? new BasicBSONObject("user_id", id) : player(u));
        }
        return out;
    }

    private static BasicBSONObject player(BasicBSONObject u) {
        return new BasicBSONObject("user_id", u.get("user_id")).append("name", u.get("name")).append("lv", u.get("lv")).append("avatar", u.get("avatar"))
                .append("sex", u.get("sex")).append("yubi", u.get("yubi"));
    }

    /** A list of application forms (none with join_item), paid separately. */
    private static boolean isApplication(BasicBSONObject req) {
        if (req.containsField("pay_type") || !(req.get("list") instanceof List) || ((List<?>) req.get("list")).isEmpty()) {
            return false;
        }
        for (Object o : (List<?>) req.get("list")) {
            if (!(o instanceof BasicBSONObject) || ((BasicBSONObject) o).containsField("join_item")) {
                return false;
            }
        }
        return true;
    }

    private static BasicBSONObject apply(Store store, BasicBSONObject req, BasicBSONObject me) {
        if (me == null) {
            return fail("请先登录");
        }
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        if (comp == null) {
            return fail("比赛不存在");
        }
        if (num(comp.get("bet")) > 0 && now() > num(comp.get("bet"))) {
            return fail("报名已截止");
        }
        String uid = me.getString("user_id");
        List<BasicBSONObject> mine = new ArrayList<>();
        for (BasicBSONObject e : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
            if (uid.equals(e.getString("user_id"))) {
                mine.add(e);
            }
        }
        // every form is checked before anything is stored
        List<BasicBSONObject> forms = new ArrayList<>();
        for (Object o : (List<?>) req.get("list")) {
            BasicBSONObject form = (BasicBSONObject) o;
            BasicBSONObject old = notEmpty(form.get("join_id")) ? store.find("entries", "join_id", form.get("join_id")) : null;
            if (notEmpty(form.get("join_id")) && (old == null || !mine.contains(old))) {
                return fail("报名不存在");
            }
            for (BasicBSONObject e : mine) {
                if (e != old && String.valueOf(form.get("join_group")).equals(e.getString("join_group"))
                        && String.valueOf(form.get("project_group")).equals(String.valueOf(e.get("project_group")))) {
                    return fail("已报名" + (notEmpty(form.get("join_group")) ? form.get("join_group") : ""));
                }
            }
            forms.add(form);
        }
        boolean free = dbl(comp.get("charge")) <= 0;
        BasicBSONList saved = new BasicBSONList();
        boolean submitted = false;
        for (BasicBSONObject form : forms) {
            BasicBSONObject e = notEmpty(form.get("join_id")) ? store.find("entries", "join_id", form.get("join_id")) : null;
            if (e == null) {
                e = newEntry(store, comp, me);
                e.put("state", 0);
                store.all("entries").add(e);
                joined(comp, num(comp.get("join_number")) + 1);
            }
            for (String k : form.keySet()) {
                if (!k.equals("join_id") && !k.equals("state")) {
                    e.put(k, form.get(k));
                }
            }
            if (num(form.get("apply")) == 1) {
                submitted = true;
                if (free) {
                    e.put("state", 1);
                }
            }
            saved.add(new BasicBSONObject(e));
        }
        BasicBSONObject reply = ok().append("list", saved);
        if (submitted) {
            int unpaid = 0;
            for (Object o : saved) {
                unpaid += num(((BasicBSONObject) o).get("state")) == 0 ? 1 : 0;
            }
            reply.put("need_pay", fee(comp, unpaid));
        }
        return reply;
    }
}
