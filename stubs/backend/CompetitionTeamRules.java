/*
 * Stand-in backend's rules for a team competition's teams and projects (not part of the app): the
 * projects changed together with every team's lineup (edit_item with the teams' list), the number
 * of teams (modify with group_number: new teams are added empty, surplus empty teams removed) and
 * the players dealt at random over the teams (team_auto). Changes are for the competition's creator
 * or its club's managers. Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CompetitionTeamRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        boolean teamCount = key.equals("523 modify") && req.containsField("group_number") && !req.containsField("join_ids");
        boolean projects = key.equals("521 edit_item") && req.get("list") instanceof List;
        if (!teamCount && !projects && !key.equals("523 team_auto")) {
            return null;
        }
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        if (comp == null) {
            return fail("比赛不存在");
        }
        if (!CompetitionRules.manages(store, comp, me)) {
            return fail("没有管理权限");
        }
        List<BasicBSONObject> teams = store.findAll("entries", "competition_id", comp.get("competition_id"));
        if (projects) {
            // the projects, and each team's lineup with one slot a project
            for (Object o : (List<?>) req.get("list")) {
                BasicBSONObject team = (BasicBSONObject) o;
                BasicBSONObject e = store.find("entries", "join_id", team.get("join_id"));
                if (e == null || !comp.getString("competition_id").equals(e.getString("competition_id"))) {
                    return fail("队伍不存在");
                }
            }
            for (Object o : (List<?>) req.get("list")) {
                BasicBSONObject team = (BasicBSONObject) o;
                store.find("entries", "join_id", team.get("join_id")).put("lineup_list", team.get("lineup_list"));
            }
            comp.put("item", req.get("item"));
            return ok();
        }
        if (teamCount) {
            int wanted = num(req.get("group_number"));
            if (wanted <= 0) {
                return fail("队伍数不正确");
            }
            for (int i = teams.size() - 1; i >= wanted; i--) {
                if (members(teams.get(i)).size() > 0) {
                    return fail("请先转移" + name(teams.get(i)) + "的队员");
                }
            }
            for (int i = teams.size() - 1; i >= wanted; i--) {
                store.all("entries").remove(teams.get(i));
            }
            for (int i = teams.size(); i < wanted; i++) {
                // a new team is named by its place (A队, B队, ...) until it gets a name
                BasicBSONObject e = new BasicBSONObject("join_id", store.newId())
                        .append("competition_id", comp.get("competition_id")).append("group_rank", i + 1)
                        .append("group", 0).append("join", new BasicBSONList()).append("lineup_list", new BasicBSONList())
                        .append("state", 1).append("ct", now());
                store.all("entries").add(e);
            }
            return ok();
        }
        // team_auto: every player of the teams dealt at random over them; leaders and lineups start over
        if (teams.isEmpty()) {
            return fail("没有队伍");
        }
        List<Object> players = new ArrayList<>();
        for (BasicBSONObject e : teams) {
            players.addAll(members(e));
        }
        Collections.shuffle(players, RANDOM);
        List<BasicBSONList> dealt = new ArrayList<>();
        for (int i = 0; i < teams.size(); i++) {
            dealt.add(new BasicBSONList());
        }
        for (int i = 0; i < players.size(); i++) {
            ((BasicBSONObject) players.get(i)).put("is_leader", 0);
            dealt.get(i % teams.size()).add(players.get(i));
        }
        for (int i = 0; i < teams.size(); i++) {
            teams.get(i).put("join", dealt.get(i));
            teams.get(i).removeField("club_manager");
            teams.get(i).put("lineup_list", new BasicBSONList());
        }
        return ok();
    }

    private static List<?> members(BasicBSONObject team) {
        return team.get("join") instanceof List ? (List<?>) team.get("join") : new ArrayList<>();
    }

    private static String name(BasicBSONObject team) {
        return notEmpty(team.get("club_name")) ? team.getString("club_name") : "第" + num(team.get("group_rank")) + "队";
    }
}
