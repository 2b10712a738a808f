/*
 * Stand-in backend's rules for running a competition (not part of the app): the draw order of the
 * entries (save_order; the full entry list follows it) and the byes of a knockout draw
 * (get_lunkong); a team competition's teams (name, members and leader; a player's move to another
 * team; the teams of a group), their lineups and who sets them; the schedule made from the entries
 * (create_schedule: a round robin, in groups for 循环淘汰赛, or a knockout's first round with its
 * byes; spread over the courts) and its reset; moving a match to another court or reordering a
 * court's matches; renaming and removing courts; and the judge of one match. Changes are for the
 * competition's creator or its club's managers. Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.List;

class CompetitionPlanRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "520 list": {
                // the entries in the draw order a manager saved (save_order); the others after them
                if (!req.containsField("all")) {
                    return null;
                }
                boolean ordered = false;
                for (BasicBSONObject e : store.findAll("entries", "competition_id", req.get("competition_id"))) {
                    ordered |= e.containsField("order");
                }
                if (!ordered) {
                    return null;
                }
                BasicBSONObject reply = generic(store, "list entries join_id f:competition_id embed:user_info=users.user_id", req);
                if (reply.get("list") instanceof List) {
                    ((List<BasicBSONObject>) reply.get("list")).sort((a, b) -> Integer.compare(
                            a.containsField("order") ? num(a.get("order")) : Integer.MAX_VALUE,
                            b.containsField("order") ? num(b.get("order")) : Integer.MAX_VALUE));
                }
                return reply;
            }
            case "525 get_lunkong": {
                // a knockout draw of total entries fills a bracket of the next power of two: the
                // byes are spread over its first round; the reply lists the index of each entry
                // that has one (the entries before it are paired)
                int total = num(req.get("total"));
                if (total <= 0) {
                    return fail("没有参赛人员");
                }
                BasicBSONList list = new BasicBSONList();
                list.addAll(byes(total));
                return ok().append("list", list);
            }
            case "523 save_order": {
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                List<String> order = ids(req.get("join_ids"));
                for (int i = 0; i < order.size(); i++) {
                    BasicBSONObject e = store.find("entries", "join_id", order.get(i));
                    if (e == null || !comp.getString("competition_id").equals(e.getString("competition_id"))) {
                        return fail("报名不存在");
                    }
                }
                for (int i = 0; i < order.size(); i++) {
                    store.find("entries", "join_id", order.get(i)).put("order", i);
                }
                return ok();
            }
            case "525 get_lineup_list": {
                BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
                if (comp == null) {
                    return fail("比赛不存在");
                }
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject e : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
                    // a team's lineup names its players for each project; a project not set yet has none
                    BasicBSONList lineup = new BasicBSONList();
                    for (Object o : (List<?>) comp.get("item")) {
                        String project = ((BasicBSONObject) o).getString("name");
                        BasicBSONObject set = null;
                        if (e.get("lineup_list") instanceof List) {
                            for (Object l : (List<?>) e.get("lineup_list")) {
                                if (project.equals(((BasicBSONObject) l).getString("item"))) {
                                    set = (BasicBSONObject) l;
                                }
                            }
                        }
                        lineup.add(set != null ? set : new BasicBSONObject("item", project).append("name", new BasicBSONList())
                                .append("user_id", new BasicBSONList()));
                    }
                    list.add(new BasicBSONObject("join_id", e.get("join_id")).append("club_name", e.get("club_name"))
                            .append("club_manager", e.get("club_manager")).append("lineup_list", lineup));
                }
                return ok().append("list", list);
            }
            case "525 set_lineup": {
                // 0: the managers set each team's lineup; 1: each team's leader does, so all need one
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                if (num(req.get("lineup")) > 0) {
                    for (BasicBSONObject e : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
                        if (!notEmpty(e.get("club_manager"))) {
                            return fail("请先设置所有的领队");
                        }
                    }
                }
                comp.put("lineup", num(req.get("lineup")) > 0 ? 1 : 0);
                return ok();
            }
            case "525 set_lineup_list": {
                // each team's players for each project; a player must be of that team
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                List<BasicBSONObject[]> changes = new ArrayList<>();
                for (Object o : (List<?>) req.get("list")) {
                    BasicBSONObject team = (BasicBSONObject) o;
                    BasicBSONObject e = store.find("entries", "join_id", team.get("join_id"));
                    if (e == null || !comp.getString("competition_id").equals(e.getString("competition_id"))) {
                        return fail("队伍不存在");
                    }
                    List<String> players = new ArrayList<>();
                    for (Object p : e.get("join") instanceof List ? (List<?>) e.get("join") : new ArrayList<>()) {
                        players.add(((BasicBSONObject) p).getString("user_id"));
                    }
                    for (Object l : (List<?>) team.get("lineup_list")) {
                        for (String id : ids(((BasicBSONObject) l).get("user_id"))) {
                            if (!players.contains(id)) {
                                return fail("队员不在" + e.get("club_name"));
                            }
                        }
                    }
                    changes.add(new BasicBSONObject[]{e, team});
                }
                for (BasicBSONObject[] c : changes) {
                    c[0].put("lineup_list", c[1].get("lineup_list"));
                }
                return ok();
            }
            case "525 create_schedule":
                return schedule(store, req, me);
            case "525 del_item_schedule": {
                // a reset: the project's matches (none named: all) go, and the project can start again
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                boolean team = num(comp.get("game_style")) == 1;
                for (BasicBSONObject s : store.findAll("schedules", "competition_id", comp.get("competition_id"))) {
                    if (team || !notEmpty(req.get("item")) || req.getString("item").equals(s.getString("join_group"))) {
                        store.all("schedules").remove(s);
                    }
                }
                for (Object o : (List<?>) comp.get("item")) {
                    BasicBSONObject item = (BasicBSONObject) o;
                    if (team || !notEmpty(req.get("item")) || req.getString("item").equals(item.getString("name"))) {
                        item.put("is_one", 0);
                        item.put("progress", "");
                        item.put("state", 0);
                    }
                }
                return ok();
            }
            case "520 turn_team": {
                // a player moves from one team to another of the competition; a leader stays
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                BasicBSONObject from = store.find("entries", "join_id", req.get("turn_team_from"));
                BasicBSONObject to = store.find("entries", "join_id", req.get("turn_team_to"));
                if (from == null || to == null || !comp.getString("competition_id").equals(from.getString("competition_id"))
                        || !comp.getString("competition_id").equals(to.getString("competition_id"))) {
                    return fail("队伍不存在");
                }
                if (from == to) {
                    return fail("您选的队伍还是原来的队伍。");
                }
                BasicBSONObject player = null;
                for (Object p : (List<?>) from.get("join")) {
                    if (req.getString("turn_user_id").equals(((BasicBSONObject) p).getString("user_id"))) {
                        player = (BasicBSONObject) p;
                    }
                }
                if (player == null) {
                    return fail("该队员不在此队");
                }
                if (num(player.get("is_leader")) == 1) {
                    return fail("领队不能转移。");
                }
                ((List<Object>) from.get("join")).remove(player);
                if (!(to.get("join") instanceof List)) {
                    to.put("join", new BasicBSONList());
                }
                ((List<Object>) to.get("join")).add(player);
                // the player leaves the old team's lineups
                if (from.get("lineup_list") instanceof List) {
                    for (Object l : (List<?>) from.get("lineup_list")) {
                        Object users = ((BasicBSONObject) l).get("user_id");
                        if (users instanceof List) {
                            ((List<?>) users).remove(player.getString("user_id"));
                        }
                    }
                }
                return ok();
            }
            case "523 set": {
                // a team's name, members (join_users) and leader (one of its members)
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                BasicBSONObject team = store.find("entries", "join_id", req.get("join_id"));
                if (team == null || !comp.getString("competition_id").equals(team.getString("competition_id"))) {
                    return fail("队伍不存在");
                }
                BasicBSONList join = new BasicBSONList();
                if (req.get("join_users") instanceof List) {
                    for (String id : ids(req.get("join_users"))) {
                        BasicBSONObject u = store.find("users", "user_id", id);
                        if (u == null) {
                            return fail("用户不存在");
                        }
                        for (BasicBSONObject other : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
                            for (Object p : other != team && other.get("join") instanceof List ? (List<?>) other.get("join") : new ArrayList<>()) {
                                if (id.equals(((BasicBSONObject) p).getString("user_id"))) {
                                    return fail(u.get("name") + "已在" + other.get("club_name"));
                                }
                            }
                        }
                        join.add(new BasicBSONObject("user_id", id).append("name", u.get("name")).append("lv", u.get("lv"))
                                .append("sex", ClubSignUpRules.sexText(u.get("sex"))).append("avatar", u.get("avatar")).append("is_leader", 0));
                    }
                } else if (team.get("join") instanceof List) {
                    join.addAll((List<?>) team.get("join"));
                }
                BasicBSONObject leader = null;
                for (Object p : join) {
                    if (String.valueOf(req.get("leader_user")).equals(((BasicBSONObject) p).getString("user_id"))) {
                        leader = (BasicBSONObject) p;
                    }
                }
                if (notEmpty(req.get("leader_user")) && leader == null) {
                    return fail("领队须是本队队员");
                }
                if (leader != null) {
                    for (Object p : join) {
                        ((BasicBSONObject) p).put("is_leader", p == leader ? 1 : 0);
                    }
                    team.put("club_manager", leader.get("name"));
                }
                team.put("join", join);
                if (notEmpty(req.get("group_name"))) {
                    team.put("club_name", req.get("group_name"));
                    team.put("name", req.get("group_name"));
                }
                return ok();
            }
            case "523 modify_group": {
                // the teams named (join_ids) make up the group; a team already in another group moves
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                int group = num(req.get("group"));
                if (group <= 0) {
                    return fail("请选择分组");
                }
                List<BasicBSONObject> teams = new ArrayList<>();
                for (String id : ids(req.get("join_ids"))) {
                    BasicBSONObject e = store.find("entries", "join_id", id);
                    if (e == null || !comp.getString("competition_id").equals(e.getString("competition_id"))) {
                        return fail("队伍不存在");
                    }
                    teams.add(e);
                }
                for (BasicBSONObject e : teams) {
                    e.put("group", group);
                }
                return ok();
            }
            case "528 change_place": {
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                BasicBSONObject s = store.find("schedules", "schedule_id", req.get("schedule_id"));
                if (s == null || !comp.getString("competition_id").equals(s.getString("competition_id"))) {
                    return fail("比赛不存在");
                }
                if (!courts(comp).contains(num(req.get("place")))) {
                    return fail("场地不存在");
                }
                if (num(s.get("place")) != num(req.get("place"))) {
                    // the match goes last on its new court
                    s.put("index", onCourt(store, comp, num(req.get("place"))).size() + 1);
                    int old = num(s.get("place"));
                    s.put("place", num(req.get("place")));
                    renumber(onCourt(store, comp, old));
                }
                return ok();
            }
            case "528 change_order": {
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                List<BasicBSONObject> court = onCourt(store, comp, num(req.get("place")));
                List<String> order = ids(req.get("gym_detail"));
                List<BasicBSONObject> sorted = new ArrayList<>();
                for (String id : order) {
                    for (BasicBSONObject s : court) {
                        if (s.getString("schedule_id").equals(id)) {
                            sorted.add(s);
                        }
                    }
                }
                if (sorted.size() != court.size() || order.size() != court.size()) {
                    return fail("比赛顺序有误");
                }
                renumber(sorted);
                return ok();
            }
            case "528 edit_place":
            case "528 delete_place": {
                BasicBSONObject comp = managed(store, req, me);
                if (comp.containsField("error")) {
                    return comp;
                }
                int place = num(req.get("place"));
                List<Integer> courts = courts(comp);
                if (!courts.contains(place)) {
                    return fail("场地不存在");
                }
                int to = 0;
                if (key.endsWith("edit_place")) {
                    to = num(req.get("new_place"));
                    if (to <= 0) {
                        return fail("请输入场地号");
                    }
                    if (courts.contains(to)) {
                        return fail("场地已存在");
                    }
                }
                // a renamed court keeps its matches and judge; a removed one leaves its matches unplaced
                List<Object> places = (List<Object>) comp.get("places");
                places.set(courts.indexOf(place), to);
                places.remove((Object) 0);
                for (BasicBSONObject s : onCourt(store, comp, place)) {
                    s.put("place", to);
                }
                if (comp.get("judge_info") instanceof BasicBSONObject) {
                    Object judge = ((BasicBSONObject) comp.get("judge_info")).removeField(String.valueOf(place));
                    if (judge != null && to > 0) {
                        ((BasicBSONObject) comp.get("judge_info")).put(String.valueOf(to), judge);
                    }
                }
                return ok();
            }
            case "524 set_judge": {
                // the judge of one match (csid is the match)
                BasicBSONObject s = store.find("schedules", "schedule_id", req.get("csid"));
                if (s == null) {
                    return fail("比赛不存在");
                }
                BasicBSONObject comp = store.find("competitions", "competition_id", s.get("competition_id"));
                if (!CompetitionRules.manages(store, comp, me)) {
                    return fail("没有权限");
                }
                BasicBSONObject judge = store.find("users", "user_id", req.get("judge_id"));
                if (judge == null) {
                    return fail("用户不存在");
                }
                for (Object side : new Object[]{s.get("vs1_id"), s.get("vs2_id")}) {
                    if (side instanceof List && ((List<?>) side).contains(judge.getString("user_id"))) {
                        return fail("参赛选手不能担任本场裁判");
                    }
                }
                s.put("judge_id", judge.get("user_id"));
                s.put("judge_name", judge.get("name"));
                return ok();
            }
            default:
                return null;
        }
    }

    /**
     * The byes of a knockout draw of total entries: the bracket is the next power of two, its
     * byes spread over the first round; each is the index of the entry that has one (the entries
     * between two byes are paired in order).
     */
    static List<Integer> byes(int total) {
        int size = 2;
        while (size < total) {
            size *= 2;
        }
        int byes = size - total;
        int slots = size / 2;
        java.util.Set<Integer> byeSlots = new java.util.HashSet<>();
        for (int k = 0; k < byes; k++) {
            byeSlots.add(k * slots / byes);
        }
        List<Integer> list = new ArrayList<>();
        int entry = 0;
        for (int s = 0; s < slots && entry < total; s++) {
            if (byeSlots.contains(s)) {
                list.add(entry);
                entry += 1;
            } else {
                entry += 2;
            }
        }
        return list;
    }

    /** The competition named by the request when the caller manages it, else the failure reply. */
    private static BasicBSONObject managed(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        if (comp == null) {
            return fail("比赛不存在");
        }
        return CompetitionRules.manages(store, comp, me) ? comp : fail("没有管理权限");
    }

    private static List<Integer> courts(BasicBSONObject comp) {
        List<Integer> courts = new ArrayList<>();
        if (comp.get("places") instanceof List) {
            for (Object p : (List<?>) comp.get("places")) {
                courts.add(num(p));
            }
        }
        return courts;
    }

    /** The court's matches still to play, in their order. */
    private static List<BasicBSONObject> onCourt(Store store, BasicBSONObject comp, int place) {
        List<BasicBSONObject> found = new ArrayList<>();
        for (BasicBSONObject s : store.findAll("schedules", "competition_id", comp.get("competition_id"))) {
            if (num(s.get("place")) == place && num(s.get("state")) != 2) {
                found.add(s);
            }
        }
        found.sort((a, b) -> Integer.compare(num(a.get("index")), num(b.get("index"))));
        return found;
    }

    private static void renumber(List<BasicBSONObject> court) {
        for (int i = 0; i < court.size(); i++) {
            court.get(i).put("index", i + 1);
        }
    }

    /**
     * Makes the matches of the project named (join_group; none: every project not started): in a
     * round robin every entry plays every other once, within its group when the project is played
     * in groups (循环淘汰赛); a knockout makes its first round in the draw order, with the byes of
     * get_lunkong. In a team competition the teams play, by the first project's format. The
     * matches are dealt over the courts in turn.
     */
    private static BasicBSONObject schedule(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject comp = managed(store, req, me);
        if (comp.containsField("error")) {
            return comp;
        }
        List<Integer> courts = courts(comp);
        if (courts.isEmpty()) {
            return fail("请先添加场地");
        }
        List<BasicBSONObject> entries = store.findAll("entries", "competition_id", comp.get("competition_id"));
        boolean team = num(comp.get("game_style")) == 1;
        List<BasicBSONObject> projects = new ArrayList<>();
        for (Object o : (List<?>) comp.get("item")) {
            BasicBSONObject item = (BasicBSONObject) o;
            if (notEmpty(req.get("join_group")) ? req.getString("join_group").equals(item.getString("name")) : num(item.get("is_one")) == 0) {
                projects.add(item);
            }
        }
        List<BasicBSONObject> made = new ArrayList<>();
        for (BasicBSONObject item : team ? projects.subList(0, Math.min(1, projects.size())) : projects) {
            if (num(item.get("is_one")) > 0) {
                return fail(item.get("name") + "已开始");
            }
            java.util.Map<Integer, List<BasicBSONObject>> groups = new java.util.TreeMap<>();
            for (BasicBSONObject e : entries) {
                if (team || item.getString("name").equals(e.getString("join_group"))) {
                    boolean grouped = num(item.get("group")) > 0 && item.getString("item_type").startsWith("循环淘汰");
                    groups.computeIfAbsent(grouped ? num(e.get("group")) : 0, g -> new ArrayList<>()).add(e);
                }
            }
            for (java.util.Map.Entry<Integer, List<BasicBSONObject>> g : groups.entrySet()) {
                List<BasicBSONObject> in = g.getValue();
                in.sort((a, b) -> Integer.compare(a.containsField("order") ? num(a.get("order")) : 0, b.containsField("order") ? num(b.get("order")) : 0));
                String type = team ? "团体赛" : item.getString("name") + (g.getKey() > 0 ? " " + (char) ('A' + g.getKey() - 1) + "组" : "");
                if (!item.getString("item_type").contains("循环")) {
                    // a knockout: the first round in the draw order, with its byes
                    List<Integer> byes = byes(in.size());
                    for (int i = 0; i + 1 < in.size(); i++) {
                        if (!byes.contains(i)) {
                            made.add(match(store, comp, type, in.get(i), in.get(i + 1), team));
                            i++;
                        }
                    }
                    continue;
                }
                for (int i = 0; i < in.size(); i++) {
                    for (int j = i + 1; j < in.size(); j++) {
                        made.add(match(store, comp, type, in.get(i), in.get(j), team));
                    }
                }
            }
        }
        if (made.isEmpty()) {
            return fail("参赛人数不足");
        }
        for (int i = 0; i < made.size(); i++) {
            BasicBSONObject s = made.get(i);
            int place = courts.get(i % courts.size());
            s.put("place", place);
            s.put("index", onCourt(store, comp, place).size() + 1);
            BasicBSONObject judge = comp.get("judge_info") instanceof BasicBSONObject
                    ? (BasicBSONObject) ((BasicBSONObject) comp.get("judge_info")).get(String.valueOf(place)) : null;
            if (judge != null) {
                s.put("judge_id", judge.get("user_id"));
                s.put("judge_name", judge.get("name"));
            }
            store.all("schedules").add(s);
        }
        for (BasicBSONObject item : projects) {
            item.put("is_one", 1);
            item.put("progress", "比赛中");
            item.put("state", 1);
        }
        return ok().append("is_one", 1).append("progress", "比赛中").append("state", 1);
    }

    private static BasicBSONObject match(Store store, BasicBSONObject comp, String type, BasicBSONObject a, BasicBSONObject b, boolean team) {
        String id = store.newId();
        BasicBSONObject s = new BasicBSONObject("schedule_id", id).append("competition_id", comp.get("competition_id"))
                .append("join_group", team ? "" : a.get("join_group")).append("type", type).append("state", 0);
        String[] sides = {"vs1", "vs2"};
        BasicBSONObject[] entries = {a, b};
        for (int k = 0; k < 2; k++) {
            BasicBSONList names = new BasicBSONList();
            BasicBSONList users = new BasicBSONList();
            if (team) {
                names.add(entries[k].get("club_name"));
            }
            if (entries[k].get("join") instanceof List) {
                for (Object p : (List<?>) entries[k].get("join")) {
                    if (!team) {
                        names.add(((BasicBSONObject) p).get("name"));
                    }
                    users.add(((BasicBSONObject) p).getString("user_id"));
                }
            }
            s.put(sides[k], names);
            s.put(sides[k] + "_id", users);
        }
        s.put("judge_page", BackendServer.baseUrl() + "/page/competition?menu=judge&id=" + comp.get("competition_id") + "&schedule_id=" + id);
        s.put("set_judge", "zhongyulian://selectjudge/" + comp.get("competition_id") + "/" + comp.get("club_id") + "/"
                + num(comp.get("game_style")) + "/" + id + "/1");
        return s;
    }

}
