/*
 * Stand-in backend's commands of the club-c area whose result follows a rule (not part of the
 * app): a club's member ranking (its members by points, with the caller's own place). Called
 * from Rules.rule before the generic TABLE rows.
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
                    BasicBSONObject row = publicUser(found.get(i)).append("sex", num(found.get(i).get("sex")) == 2 ? "女" : "男");
                    if (i >= skip && list.size() < limit) {
                        list.add(row);
                    }
                    if (me != null && me.getString("user_id").equals(row.getString("user_id"))) {
                        reply.put("my_rank", new BasicBSONObject(row).append("my_rank", i + 1));
                    }
                }
                return reply;
            }
            default:
                return null;
        }
    }
}
