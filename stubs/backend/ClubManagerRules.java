/*
 * Stand-in backend's rules for club managers (not part of the app): the login reply tells whether
 * the user manages a club (is_manager 1: the club's owner, or permission above 0 in its members
 * row); a new PK match (527 create_pk, or user_create_pk: the user's own) is stored with game
 * style 4; and "521 get_today_member" lists the user ids of a club's members booked for one of its
 * activities that start today. Called from Rules.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.Calendar;

class ClubManagerRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        if (key.equals("527 create_pk") || key.equals("527 user_create_pk")) {
            // a new PK match (the form sends no style): game style 4; one a user makes for no club is theirs to manage
            if (store.find("competitions", "competition_id", req.get("competition_id")) == null) {
                req.put("game_style", 4);
                if (key.equals("527 user_create_pk")) {
                    req.put("user_person_game", 1);
                }
            }
            return null;
        }
        if (!"521 get_today_member".equals(key)) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long start = day.getTimeInMillis() / 1000;
        BasicBSONList list = new BasicBSONList();
        for (BasicBSONObject mv : store.findAll("movements", "club_id", req.get("club_id"))) {
            if (num(mv.get("bt")) >= start && num(mv.get("bt")) < start + 86400 && num(mv.get("complete")) != -1) {
                for (BasicBSONObject s : store.findAll("signups", "movement_id", mv.get("movement_id"))) {
                    if (!list.contains(s.getString("user_id"))) {
                        list.add(s.getString("user_id"));
                    }
                }
            }
        }
        return ok().append("list", list);
    }

    /** 1 when the user owns or helps to manage some club, else 0. */
    static int managesAClub(Store store, BasicBSONObject me) {
        for (BasicBSONObject club : store.all("clubs")) {
            if (Rules.manages(store, club.get("club_id"), me)) {
                return 1;
            }
        }
        return 0;
    }
}
