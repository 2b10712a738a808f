/*
 * Stand-in backend's commands whose result follows a rule (not part of the app): login, codes and
 * registration, follows and wallets, club membership and reviews, activity sign-ups, publishing and
 * settlement, competition entries, shop, second-hand and usrsa orders and their payments. The
 * commands of the generic shapes are in Commands.
 */
package backend;

import static backend.Commands.*;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Rules {

    /** An area file's commands whose result follows a rule; null where the command is not its. */
    private interface Area {
        BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me);
    }

    /** The area files, asked in this order before the rules below and the generic TABLE rows. */
    private static final Area[] AREAS = {
            VideoRules::rule, // videos
            ShopRules::rule, // shop
            SecondHandRules::rule, // second-hand returns and bindings, the usrsa centre
            ClubRules::rule, // club management
            EggRules::rule, // member ranking, the golden egg
            ClubPhotoRules::rule, // club photos, ending an activity
            CompetitionPlanRules::rule, // competition draws, lineups, schedules and judges
            ClubSignUpRules::rule, // nearby clubs, the waiting list, an admin's help with sign-ups
            CompetitionFormRules::rule, // open competitions' forms
            ClubManagerRules::rule, // new PK matches, a club's members booked for today
            CompetitionTeamRules::rule, // a team competition's projects, number of teams and random division
            CompetitionRules::rule, // competitions
    };

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req) {
        BasicBSONObject me = user(store, req);
        for (Area area : AREAS) {
            BasicBSONObject reply = area.rule(store, key, req, me);
            if (reply != null) {
                return reply;
            }
        }
        switch (key) {
            case "2200 login": {
                if (me == null) {
                    if (!notEmpty(req.get("phone")) && (notEmpty(req.get("qq_openid")) || notEmpty(req.get("wx_openid")))) {
                        return new BasicBSONObject("ok", -100).append("error", "请绑定手机号");
                    }
                    return store.find("users", "phone", req.get("phone")) == null ? fail("用户不存在") : fail("密码错误");
                }
                BasicBSONObject reply = new BasicBSONObject(me);
                reply.put("ok", 1);
                reply.put("sex", ClubSignUpRules.sexText(me.get("sex"))); // the profile shows and saves 男/女
                reply.put("is_manager", ClubManagerRules.managesAClub(store, me));
                return reply;
            }
            // forum helper: person-center records, follows, greetings and the forum (each checks its caller itself)
            case "100 competition_record": {
                // a player's competition entries (user_id, else the caller's), newest first
                String who = notEmpty(req.get("user_id")) ? req.getString("user_id") : me == null ? null : me.getString("user_id");
                if (who == null) {
                    return fail("请先登录");
                }
                List<BasicBSONObject> found = new ArrayList<>();
                for (BasicBSONObject e : store.findAll("entries", "user_id", who)) {
                    BasicBSONObject c = store.find("competitions", "competition_id", e.get("competition_id"));
                    if (c != null && (!notEmpty(req.get("club_id")) || req.getString("club_id").equals(c.getString("club_id")))) {
                        found.add(new BasicBSONObject("log_id", e.get("join_id")).append("competition_id", c.get("competition_id"))
                                .append("competition_name", c.get("name")).append("bt", c.get("bt"))
                                .append("competitive", (num(e.get("competitive")) > 0 ? "+" : "") + num(e.get("competitive"))).append("url", c.get("url")));
                    }
                }
                found.sort(Comparator.comparingDouble((BasicBSONObject d) -> dbl(d.get("bt"))).reversed());
                BasicBSONList list = new BasicBSONList();
                int skip = Math.max(0, num(req.get("skip")));
                for (int i = skip; i < found.size() && i < skip + Math.max(1, num(req.get("limit"))); i++) {
                    // the day it began, as the rows show it (points signed, as they read them)
                    String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1000L * num(found.get(i).get("bt"))));
                    list.add(found.get(i).append("bt", day));
                }
                return ok().append("list", list);
            }
            case "100 equip_list": {
                // the equipment brands by kind (racket, line), each with its models
                BasicBSONObject kinds = new BasicBSONObject();
                for (BasicBSONObject e : store.all("equips")) {
                    if (!kinds.containsField(e.getString("type"))) {
                        kinds.put(e.getString("type"), new BasicBSONList());
                    }
                    ((BasicBSONList) kinds.get(e.getString("type"))).add(e);
                }
                return ok().append("list", kinds);
            }
            case "100 change_equip": {
                if (me == null) {
                    return fail("请先登录");
                }
                me.put("my_racket_id", req.get("racket_equip_id"));
                me.put("my_line_id", req.get("line_equip_id"));
                me.put("my_pound", num(req.get("pound")));
                // the profile's racket text, "brand,model" of the racket model sent
                String racket = "";
                for (BasicBSONObject e : store.all("equips")) {
                    for (Object m : (List<?>) e.get("list")) {
                        if (String.valueOf(((BSONObject) m).get("_id")).equals(String.valueOf(req.get("racket_equip_id")))) {
                            racket = e.getString("name") + "," + ((BSONObject) m).get("name");
                        }
                    }
                }
                me.put("my_equip", racket);
                return ok();
            }
            case "2200 say_hello": {
                // the greeting is kept for the receiver's list, and the system account "dazhaohu" tells him of it
                BasicBSONObject to = store.find("users", "user_id", req.get("to_uid"));
                if (me == null) {
                    return fail("请先登录");
                }
                if (to == null || !notEmpty(req.get("content"))) {
                    return fail(to == null ? "用户不存在" : "内容不能为空");
                }
                // one pending greeting per sender and receiver, holding each text sent
                BasicBSONObject hello = null;
                for (BasicBSONObject h : store.findAll("hellos", "uid", me.getString("user_id"))) {
                    if (h.getString("to_uid").equals(to.getString("user_id")) && num(h.get("state")) == 0) {
                        hello = h;
                    }
                }
                if (hello == null) {
                    hello = new BasicBSONObject("hello_id", store.newId()).append("uid", me.getString("user_id"))
                            .append("to_uid", to.getString("user_id")).append("content", new BasicBSONList()).append("state", 0);
                    store.all("hellos").add(hello);
                }
                ((BasicBSONList) hello.get("content")).add(req.getString("content"));
                hello.put("ct", now());
                com.hyphenate.chat.ChatServer.sendText("dazhaohu", to.getString("user_id"), me.getString("name") + "：" + req.getString("content"));
                return ok().append("error", "打招呼成功");
            }
            case "2200 talk": {
                // answering a greeting: the two become each other's chat contacts
                BasicBSONObject hello = store.find("hellos", "hello_id", req.get("hello_id"));
                if (me == null) {
                    return fail("请先登录");
                }
                if (hello == null) {
                    return fail("记录不存在");
                }
                hello.put("state", 1);
                com.hyphenate.chat.ChatServer.addContacts(hello.getString("uid"), hello.getString("to_uid"));
                return ok();
            }
            case "108 info": {
                // the caller's real-name check: the state of his latest application (-1 refused, 0 in review, 1 passed);
                // without one, 1 for a user marked certified, else -2 (not certified)
                if (me == null) {
                    return fail("请先登录");
                }
                List<BasicBSONObject> sent = store.findAll("certifications", "user_id", me.getString("user_id"));
                return ok().append("info", !sent.isEmpty() ? sent.get(sent.size() - 1)
                        : new BasicBSONObject("state", num(me.get("certification")) == 1 ? 1 : -2));
            }
            case "2200 fans_list":
            case "2200 follow_list": {
                // a user's followers (fans_list) or the users he follows, each with how the caller (own_id) stands to them
                boolean fans = key.endsWith("fans_list");
                BasicBSONList list = new BasicBSONList();
                List<BasicBSONObject> found = store.findAll("follows", fans ? "fid" : "user_id", req.get("user_id"));
                found.sort(Comparator.comparingDouble((BasicBSONObject d) -> dbl(d.get("ct"))).reversed());
                int size = Math.max(1, num(req.get("limit")));
                for (int i = (Math.max(1, num(req.get("page"))) - 1) * size; i < found.size() && list.size() < size; i++) {
                    BasicBSONObject u = store.find("users", "user_id", found.get(i).get(fans ? "user_id" : "fid"));
                    if (u != null) {
                        BasicBSONObject item = publicUser(u);
                        item.put("uid", u.getString("user_id"));
                        item.put("user_info", publicUser(u));
                        item.put("count", store.findAll("videos", "user_id", u.getString("user_id")).size());
                        item.put("follow", follow(store, req.getString("own_id"), u.getString("user_id")));
                        list.add(item);
                    }
                }
                return ok().append("list", list);
            }
            // forum
            case "1800 type": {
                // each board with its number of posts, and how many came since the visit time the app sent for it
                BSONObject seen = req.get("browsing_history") instanceof BSONObject ? (BSONObject) req.get("browsing_history") : null;
                List<BasicBSONObject> types = new ArrayList<>(store.all("forum_types"));
                types.sort(Comparator.comparing((BasicBSONObject t) -> t.getString("type_id")));
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject t : types) {
                    BasicBSONObject shown = new BasicBSONObject(t);
                    int total = 0, fresh = 0;
                    for (BasicBSONObject d : store.all("posts")) {
                        if (inBoard(store, d, t.getString("type_id"))) {
                            total++;
                            if (seen != null && seen.get(t.getString("type_id")) != null && dbl(d.get("ct")) > dbl(seen.get(t.getString("type_id")))) {
                                fresh++;
                            }
                        }
                    }
                    shown.put("total_num", total);
                    shown.put("new_number", fresh > 0 ? String.valueOf(fresh) : "");
                    list.add(shown);
                }
                return ok().append("list", list);
            }
            case "1800 list": {
                // own=2: the posts a user (friend_id, else the caller) wrote; own=1: those he wrote or replied to
                String who = notEmpty(req.get("friend_id")) ? req.getString("friend_id") : me == null ? null : me.getString("user_id");
                int own = num(req.get("own"));
                if (own > 0 && who == null) {
                    return fail("请先登录");
                }
                List<BasicBSONObject> found = new ArrayList<>();
                for (BasicBSONObject d : store.all("posts")) {
                    boolean replied = false;
                    for (BasicBSONObject r : store.findAll("post_replies", "reply_id", d.get("bbs_id"))) {
                        replied |= r.getString("user_id").equals(who);
                    }
                    if ((notEmpty(req.get("type")) && !inBoard(store, d, req.getString("type")))
                            || (notEmpty(req.get("tag")) && !inBoard(store, d, req.getString("tag")))
                            || (notEmpty(req.get("key")) && !(d.getString("title") + d.getString("description")).contains(req.getString("key")))
                            || (num(req.get("recommend")) > 0 && num(d.get("recommend")) <= 0)
                            || (own == 2 && !d.getString("user_id").equals(who))
                            || (own == 1 && !d.getString("user_id").equals(who) && !replied)) {
                        continue;
                    }
                    found.add(d);
                }
                // hot: most replies first; otherwise the newest first
                Comparator<BasicBSONObject> order = Comparator.comparingDouble(d -> dbl(d.get("ct")));
                if ("hot".equals(req.get("sort"))) {
                    order = Comparator.<BasicBSONObject>comparingDouble(d -> dbl(d.get("rn"))).thenComparingDouble(d -> dbl(d.get("ct")));
                }
                found.sort(order.reversed());
                BasicBSONList list = new BasicBSONList();
                int skip = Math.max(0, num(req.get("skip")));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                for (int i = skip; i < found.size() && i < skip + limit; i++) {
                    list.add(forumPost(store, found.get(i)));
                }
                return ok().append("list", list);
            }
            case "1800 info": {
                // a post as its writer edits it: its board's name as its tag
                BasicBSONObject post = store.find("posts", "bbs_id", req.get("bbs_id"));
                if (post == null) {
                    return fail("帖子不存在");
                }
                BasicBSONObject info = forumPost(store, post);
                String name = boardName(store, post.getString("type"));
                info.put("type_str", name);
                info.put("tag", new BasicBSONList());
                ((BasicBSONList) info.get("tag")).add(name);
                return ok().append("info", info);
            }
            case "1800 publish": {
                if (me == null) {
                    return fail("请先登录");
                }
                if (!notEmpty(req.get("title")) || !(req.get("content") instanceof List) || ((List<?>) req.get("content")).isEmpty()) {
                    return fail("请输入标题和内容");
                }
                BasicBSONObject post = store.find("posts", "bbs_id", req.get("bbs_id"));
                if (post != null && !post.getString("user_id").equals(me.getString("user_id"))) {
                    return fail("无权操作");
                }
                if (post == null) {
                    post = new BasicBSONObject("bbs_id", new org.bson.types.ObjectId().toHexString());
                    post.append("user_id", me.getString("user_id")).append("rn", 0).append("rn_1", 0).append("wn", 0).append("wn_1", 0).append("zan", 0).append("up", 0).append("ct", now());
                    store.all("posts").add(post);
                }
                post.put("type", req.getString("type"));
                post.put("tag", req.getString("type"));
                post.put("type_name", boardName(store, req.getString("type")));
                post.put("title", req.getString("title"));
                post.put("content", req.get("content"));
                // the list's summary: the first text, the pictures and whether a video is in it
                BasicBSONList images = new BasicBSONList();
                String text = "";
                boolean video = false;
                for (Object o : (List<?>) req.get("content")) {
                    BSONObject c = (BSONObject) o;
                    if ("txt".equals(c.get("type")) && text.isEmpty()) {
                        text = String.valueOf(c.get("content"));
                    } else if ("image".equals(c.get("type"))) {
                        images.add(c.get("url"));
                    }
                    video |= "levideo".equals(c.get("type"));
                }
                post.put("description", text);
                post.put("images", images);
                post.put("has_image", images.isEmpty() ? 0 : 1);
                post.put("has_video", video ? 1 : 0);
                post.put("rt", now());
                return ok().append("bbs_id", post.get("bbs_id"));
            }
            case "1800 reply": {
                if (me == null) {
                    return fail("请先登录");
                }
                BasicBSONObject post = store.find("posts", "bbs_id", req.get("reply_id"));
                if (post == null) {
                    return fail("帖子不存在");
                }
                store.all("post_replies").add(new BasicBSONObject("rid", store.newId()).append("reply_id", post.get("bbs_id"))
                        .append("user_id", me.getString("user_id")).append("content", req.get("content")).append("ct", now()));
                post.put("rn", num(post.get("rn")) + 1);
                post.put("rn_1", num(post.get("rn_1")) + 1);
                post.put("rt", now());
                return ok().append("url", forumPost(store, post).get("url"));
            }
            case "2200 send_code":
            case "2200 send_cancel_code":
            case "1900 send_auth_code": {
                if (!notEmpty(req.get("phone"))) {
                    return fail("请输入手机号");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                store.all("codes").removeAll(store.findAll("codes", "phone", req.get("phone")));
                store.all("codes").add(new BasicBSONObject("phone", req.getString("phone")).append("code", code).append("ct", now()));
                // the SMS this stands in for
                System.out.println("backend: code for " + req.getString("phone") + " is " + code);
                return ok().append("error", "验证码已发送");
            }
            case "2200 register": {
                if (!checkCode(store, req)) {
                    return fail("验证码错误");
                }
                BasicBSONObject u = store.find("users", "phone", req.get("phone"));
                int newUser = 0;
                if (u == null) {
                    if (!notEmpty(req.get("password")) && !notEmpty(req.get("qq_openid")) && !notEmpty(req.get("wx_openid"))) {
                        return fail("请输入密码");
                    }
                    u = new BasicBSONObject("user_id", store.newId());
                    u.put("phone", req.getString("phone"));
                    u.put("password", req.get("password") == null ? "" : req.getString("password"));
                    u.put("name", req.getString("phone").substring(Math.max(0, req.getString("phone").length() - 4)));
                    u.put("sex", 1);
                    u.put("yubi", 0);
                    u.put("yumao", 0);
                    u.put("lv", 1);
                    u.put("exp", 0);
                    u.put("digg", 0);
                    u.put("grade", 1);
                    u.put("competitive", 0);
                    u.put("avatar", "");
                    u.put("club_ids", new BasicBSONList());
                    u.put("ct", now());
                    store.all("users").add(u);
                    newUser = 1;
                } else if (!notEmpty(req.get("qq_openid")) && !notEmpty(req.get("wx_openid"))) {
                    return fail("手机号已注册");
                }
                for (String openid : new String[]{"qq_openid", "wx_openid"}) {
                    if (notEmpty(req.get(openid))) {
                        u.put(openid, req.getString(openid));
                    }
                }
                BasicBSONObject reply = new BasicBSONObject(u);
                reply.put("ok", 1);
                reply.put("sex", ClubSignUpRules.sexText(u.get("sex")));
                reply.put("new_user", newUser);
                reply.put("uid", u.getString("user_id"));
                return reply;
            }
            case "2200 find_user": {
                // the find-password screen shows a failure's "msg"
                BasicBSONObject u = store.find("users", "phone", req.get("phone"));
                String error = u == null ? "用户不存在" : !checkCode(store, req) ? "验证码错误" : null;
                if (error != null) {
                    return fail(error).append("msg", error);
                }
                if (notEmpty(req.get("password"))) {
                    u.put("password", req.getString("password"));
                }
                BasicBSONObject reply = new BasicBSONObject(u);
                reply.put("ok", 1);
                reply.put("msg", "密码已重置");
                return reply;
            }
            case "1500 _city_total":
            case "1500 com_list":
            case "1500 city_total": {
                Map<String, Integer> cities = new LinkedHashMap<>();
                for (BasicBSONObject d : store.all(key.equals("1500 city_total") ? "movements" : "competitions")) {
                    Object city = d.get("city");
                    if (city == null && d.get("club_id") != null) {
                        BasicBSONObject club = store.find("clubs", "club_id", d.get("club_id"));
                        city = club == null ? null : club.get("city");
                    }
                    if (city != null) {
                        cities.merge(city.toString(), 1, Integer::sum);
                    }
                }
                BasicBSONList list = new BasicBSONList();
                for (Map.Entry<String, Integer> e : cities.entrySet()) {
                    list.add(new BasicBSONObject("city", e.getKey()).append("number", e.getValue()));
                }
                // the city picker (view/CityCheckedView) reads _city_total's cities under "info"
                return ok().append("list", list).append("info", key.equals("1500 _city_total") ? list : new BasicBSONObject("total", list.size()));
            }
            // me: the update check answers the newest stored release above the version sent
            case "800 ": {
                BasicBSONObject newest = null;
                for (BasicBSONObject v : store.all("versions")) {
                    if (num(v.get("version")) > num(req.get("version"))
                            && (newest == null || num(v.get("version")) > num(newest.get("version")))) {
                        newest = v;
                    }
                }
                return newest == null ? new BasicBSONObject("ok", 0).append("error", "已是最新版本")
                        : new BasicBSONObject(newest).append("ok", 1);
            }
            // club activities and clubs (CLUB-A; also logged out)
            case "122 new_join":
            case "1200 gym_active_list":
                return movementList(store, req, me);
            case "125 list":
                return signupList(store, req, me);
            case "122 info": // also logged out
                return movementInfo(store, req, me);
            case "126 list": {
                // an activity's comments, oldest first, each with its writer
                List<BasicBSONObject> found = store.findAll("movement_comments", "movement_id", req.get("movement_id"));
                found.sort(Comparator.comparingDouble(c -> dbl(c.get("ct"))));
                BasicBSONList list = new BasicBSONList();
                int skip = Math.max(0, num(req.get("skip")));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                for (int i = skip; i < found.size() && i < skip + limit; i++) {
                    BasicBSONObject c = new BasicBSONObject(found.get(i));
                    BasicBSONObject u = store.find("users", "user_id", c.get("user_id"));
                    c.put("user_name", u == null ? "" : u.get("name"));
                    c.put("user_avatar", u == null ? "" : u.get("avatar"));
                    c.put("user_sex", u == null ? "" : ClubSignUpRules.sexText(u.get("sex")));
                    c.put("lv", u == null ? 0 : u.get("lv"));
                    c.put("comment_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1000L * num(c.get("ct")))));
                    list.add(c);
                }
                return ok().append("list", list);
            }
            case "104 _query":
                if (req.get("key") instanceof List) {
                    // the users of a list of ids, each with the club account it holds in club_id
                    BasicBSONList found = new BasicBSONList();
                    for (Object id : (List<?>) req.get("key")) {
                        BasicBSONObject u = store.find("users", "user_id", id);
                        if (u != null) {
                            BasicBSONObject m = member(store, req.get("club_id"), u);
                            found.add(new BasicBSONObject("user_info", publicUser(u)).append("balance", m == null ? 0 : m.get("balance")));
                        }
                    }
                    return ok().append("list", found);
                }
                return null;
            case "2200 cancel_user": {
                BasicBSONObject u = store.find("users", "phone", req.get("phone"));
                if (u == null || !checkCode(store, req)) {
                    return fail("验证码错误");
                }
                store.all("users").remove(u);
                return ok().append("error", "账号已注销");
            }
        }
        if (me == null) {
            return isUserRule(key) ? fail("请先登录") : null;
        }
        switch (key) {
            case "2200 update_info":
            case "100 update": {
                Object info = req.get("update_info");
                if (info instanceof BSONObject) {
                    for (String k : ((BSONObject) info).keySet()) {
                        if (!Arrays.asList("user_id", "yubi", "yumao", "phone").contains(k)) {
                            me.put(k, ((BSONObject) info).get(k));
                        }
                        if (k.equals("sex")) { // kept as the lists' number: 0 a woman, 1 a man
                            me.put(k, ClubSignUpRules.sexText(me.get(k)).equals("女") ? 0 : 1);
                        }
                    }
                }
                return ok().append("avatar", me.get("avatar"));
            }
            case "100 user_extend": {
                BasicBSONObject info = publicUser(me);
                String id = me.getString("user_id");
                info.put("fans_count", store.findAll("follows", "fid", id).size());
                info.put("follow_count", store.findAll("follows", "user_id", id).size());
                info.put("activity_number", store.findAll("signups", "user_id", id).size());
                List<BasicBSONObject> games = store.findAll("entries", "user_id", id);
                info.put("game_total", games.size());
                info.put("game_win", games.stream().filter(g -> num(g.get("win")) == 1).count());
                info.put("digg", num(me.get("digg")));
                // a level every 100 experience points
                int exp = num(me.get("exp"));
                info.put("exp_progress", (exp % 100) / 100.0);
                info.put("lack_exp", 100 - exp % 100);
                info.put("competitive", num(me.get("competitive")));
                info.put("grade", num(me.get("grade")));
                // me: the header's medal icons, one image each
                BasicBSONList medals = new BasicBSONList();
                for (BasicBSONObject m : store.findAll("medals", "user_id", id)) {
                    medals.add(m.getString("icon"));
                }
                info.put("medal", medals);
                return ok().append("info", info);
            }
            case "104 extend": {
                BasicBSONObject u = store.find("users", "user_id", req.get("key"));
                if (u == null) {
                    return fail("用户不存在");
                }
                String id = u.getString("user_id");
                BasicBSONObject ext = new BasicBSONObject("user_info", publicUser(u));
                List<BasicBSONObject> games = store.findAll("entries", "user_id", id);
                ((BasicBSONObject) ext.get("user_info")).append("game_total", games.size())
                        .append("game_win", games.stream().filter(g -> num(g.get("win")) == 1).count())
                        .append("bbs_number", store.findAll("posts", "user_id", id).size());
                ext.put("fans_count", store.findAll("follows", "fid", id).size());
                ext.put("follow_count", store.findAll("follows", "user_id", id).size());
                ext.put("follow", follow(store, me.getString("user_id"), id));
                BasicBSONList clubs = new BasicBSONList();
                for (BasicBSONObject m : store.findAll("members", "user_id", id)) {
                    BasicBSONObject club = store.find("clubs", "club_id", m.get("club_id"));
                    if (club != null) {
                        clubs.add(club);
                    }
                }
                ext.put("join_clubs", clubs);
                ext.put("desc", u.get("desc"));
                ext.put("digg", num(u.get("digg")));
                ext.put("count", store.findAll("posts", "user_id", id).size());
                return ok().append("user_extend", ext);
            }
            case "2200 add_follow":
            case "2200 un_follow": {
                BasicBSONObject f = null;
                for (BasicBSONObject x : store.findAll("follows", "fid", req.get("fid"))) {
                    if (x.getString("user_id").equals(me.getString("user_id"))) {
                        f = x;
                    }
                }
                if (key.endsWith("add_follow") && f == null) {
                    store.all("follows").add(new BasicBSONObject("follow_id", store.newId())
                            .append("user_id", me.getString("user_id")).append("fid", req.getString("fid")).append("ct", now()));
                    // the system account "xitong" tells the followed player of his new fan
                    if (notEmpty(req.get("fid"))) {
                        com.hyphenate.chat.ChatServer.sendText("xitong", req.getString("fid"), me.getString("name") + "关注了你", "type", "fans");
                    }
                } else if (key.endsWith("un_follow") && f != null) {
                    store.all("follows").remove(f);
                }
                return ok().append("follow", key.endsWith("add_follow") ? follow(store, me.getString("user_id"), req.getString("fid")) : 0);
            }
            case "2200 my_yubi": {
                if (notEmpty(req.get("club_id"))) {
                    BasicBSONObject m = member(store, req.get("club_id"), me);
                    return ok().append("balance", m == null ? 0 : num(m.get("balance"))).append("cold_yubi", 0);
                }
                return ok().append("balance", num(me.get("yubi"))).append("cold_yubi", 0);
            }
            case "2200 user_yumao":
                return ok().append("yumao", num(me.get("yumao")));
            case "600 yubi_present":
            case "2200 present_yumao": {
                boolean yubi = key.startsWith("600");
                String kind = yubi ? "yubi" : "yumao";
                int amount = num(req.get(yubi ? "present_yubi" : "present_yumao"));
                Object to = req.get(yubi ? "present_user" : "receive_uid");
                BasicBSONObject other = store.find("users", "user_id", to);
                if (other == null) {
                    other = store.find("users", "phone", to);
                }
                if (other == null) {
                    return fail("用户不存在");
                }
                if (amount <= 0) {
                    return fail("数量不正确");
                }
                if (num(me.get(kind)) < amount) {
                    return fail("余额不足");
                }
                move(store, me, kind, -amount, "赠送");
                move(store, other, kind, amount, "获赠");
                return ok();
            }
            case "123 apply": {
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                if (club == null) {
                    return fail("俱乐部不存在");
                }
                if (member(store, club.get("club_id"), me) != null) {
                    return fail("已经是会员");
                }
                BasicBSONObject apply = application(store, club.get("club_id"), me);
                if (num(club.get("member_check")) == 1) {
                    // the club reviews applications first (1300 set_pending_review)
                    if (apply == null) {
                        apply = new BasicBSONObject("apply_id", store.newId());
                        apply.put("club_id", club.getString("club_id"));
                        apply.put("user_id", me.getString("user_id"));
                        store.all("applies").add(apply);
                    }
                    apply.put("state", 2);
                    apply.put("ct", now());
                    return new BasicBSONObject("ok", 2).append("error", "已提交申请，等待审核");
                }
                if (apply != null) {
                    store.all("applies").remove(apply);
                }
                addMember(store, club, me);
                BasicBSONObject reply = ok().append("error", "已加入俱乐部");
                reply.put("alipay_info", club.containsField("alipay_info") ? club.get("alipay_info")
                        : new BasicBSONObject("min", 0).append("max", 0));
                return reply;
            }
            case "123 state": {
                if (member(store, req.get("club_id"), me) != null) {
                    return ok();
                }
                BasicBSONObject apply = application(store, req.get("club_id"), me);
                if (apply == null) {
                    return fail("未加入");
                }
                return new BasicBSONObject("ok", num(apply.get("state"))).append("error", apply.get("reason"));
            }
            case "121 quit_club": {
                BasicBSONObject m = member(store, req.get("club_id"), me);
                if (m == null) {
                    return fail("未加入该俱乐部");
                }
                store.all("members").remove(m);
                BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
                if (club != null) {
                    club.put("member_count", num(club.get("member_count")) - 1);
                }
                return ok().append("error", "已退出俱乐部");
            }
            case "125 join":
                return joinMovement(store, req, me);
            case "122 new_movement_list": {
                BasicBSONList mine = new BasicBSONList();
                BasicBSONList others = new BasicBSONList();
                List<BasicBSONObject> all = new ArrayList<>(store.all("movements"));
                all.sort(Comparator.comparingDouble(m -> dbl(m.get("bt"))));
                int skip = num(req.get("skip"));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                for (int i = skip; i < all.size() && i < skip + limit; i++) {
                    BasicBSONObject mv = all.get(i);
                    if (num(mv.get("complete")) == 0) {
                        (member(store, mv.get("club_id"), me) != null ? mine : others).add(mv);
                    }
                }
                return ok().append("list", new BasicBSONObject("my_club_movement_list", mine)
                        .append("other_club_movement_list", others)).append("is_expand", 1).append("last_club", "");
            }
            case "1300 set_pending_review": {
                BasicBSONObject apply = store.find("applies", "apply_id", req.get("apply_id"));
                if (apply == null || num(apply.get("state")) != 2) {
                    return fail("申请不存在");
                }
                if (!manages(store, apply.get("club_id"), me)) {
                    return fail("只有管理员可以审核");
                }
                if (num(req.get("pass")) == 1) {
                    store.all("applies").remove(apply);
                    BasicBSONObject u = store.find("users", "user_id", apply.get("user_id"));
                    if (u != null) {
                        addMember(store, store.find("clubs", "club_id", apply.get("club_id")), u);
                    }
                } else {
                    apply.put("state", 3);
                    apply.put("reason", req.get("reason") == null ? "未通过审核" : req.get("reason"));
                }
                return ok();
            }
            case "103 _account": {
                BasicBSONList clubs = new BasicBSONList();
                for (BasicBSONObject m : store.findAll("members", "user_id", me.getString("user_id"))) {
                    BasicBSONObject club = store.find("clubs", "club_id", m.get("club_id"));
                    if (club == null) {
                        continue;
                    }
                    BasicBSONObject row = new BasicBSONObject("club_id", club.get("club_id"));
                    row.put("club_name", club.get("name"));
                    row.put("logo", club.get("logo"));
                    row.put("balance", m.get("balance"));
                    row.put("free_times", m.get("free_times"));
                    row.put("permission", m.get("permission"));
                    row.put("join_times", store.findAll("signups", "club_id", club.get("club_id")).stream()
                            .filter(x -> me.getString("user_id").equals(x.getString("user_id"))).count());
                    row.put("alipay_enable", club.containsField("alipay_info") ? 1 : 0);
                    if (club.containsField("alipay_info")) {
                        row.put("alipay_info", club.get("alipay_info"));
                    }
                    // the club's fee settings (the sign-up's and the cost setting's), none set: no extension
                    row.put("finance_info", club.get("finance_info") instanceof BSONObject ? club.get("finance_info")
                            : new BasicBSONObject("extend_enable", 0));
                    row.put("nosettle_balance", 0);
                    row.put("now_active_total", 0);
                    row.put("recharge_tip", "");
                    clubs.add(row);
                }
                return ok().append("list", new BasicBSONObject("clubs", clubs));
            }
            case "103 nosettle": {
                // what settling will take off the caller's club balance: sign-ups not paid in yubi,
                // in the club's activities neither cancelled nor settled, at the man / woman price
                double total = 0;
                for (BasicBSONObject x : store.findAll("signups", "club_id", req.get("club_id"))) {
                    BasicBSONObject mv = store.find("movements", "movement_id", x.get("movement_id"));
                    if (mv != null && me.getString("user_id").equals(x.getString("user_id")) && num(x.get("yubi")) == 0
                            && num(mv.get("complete")) != -1 && num(mv.get("settled")) == 0) {
                        total += num(x.get("joinMan")) * dbl(mv.get("payed")) + num(x.get("joinWomen")) * dbl(mv.get("payed1"));
                    }
                }
                return ok().append("nosettle_total_balance", total);
            }
            case "600 recharge":
            case "600 yubi":
            case "600 movement":
            case "600 movement_yubi_pay": {
                // an online payment: the order waits for the payment service's notice, which only
                // the payment SDK's stand-in could give; nothing moves here
                double amount = dbl(req.get("recharge"));
                if (key.endsWith("movement")) {
                    BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
                    if (mv == null) {
                        return fail("活动不存在");
                    }
                    // an activity without yubi support charges its walk-in price (payed2) a head
                    amount = (num(mv.get("support_yubi")) == 1 ? dbl(mv.get("yubi")) / 100.0 : dbl(mv.get("payed2")))
                            * Math.max(1, num(req.get("join_number")));
                }
                if (amount <= 0) {
                    return fail("金额不正确");
                }
                BasicBSONObject pay = new BasicBSONObject("order_id", store.newId());
                copy(req, pay);
                pay.put("user_id", me.getString("user_id"));
                pay.put("kind", req.getString("cmd"));
                pay.put("recharge", amount);
                pay.put("state", 0);
                pay.put("subject", key.endsWith("yubi") ? "羽币充值" : key.endsWith("recharge") ? "会费充值" : "活动报名");
                pay.put("description", pay.get("subject"));
                pay.put("ct", now());
                store.all("payments").add(pay);
                return ok().append("order_info", pay);
            }
            case "100 check_auth_phone": {
                if (!notEmpty(req.get("auth_phone"))) {
                    return fail("请输入手机号");
                }
                BasicBSONObject other = store.find("users", "phone", req.get("auth_phone"));
                if (other != null && other != me) {
                    return fail("手机号已被使用");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                store.all("codes").removeAll(store.findAll("codes", "phone", req.get("auth_phone")));
                store.all("codes").add(new BasicBSONObject("phone", req.getString("auth_phone")).append("code", code).append("ct", now()));
                System.out.println("backend: code for " + req.getString("auth_phone") + " is " + code);
                return ok().append("error", "验证码已发送");
            }
            case "100 auth_phone": {
                if (!checkCode(store, new BasicBSONObject("phone", req.get("auth_phone")).append("auth_code", req.get("auth_code")))) {
                    return fail("验证码错误");
                }
                me.put("phone", req.getString("auth_phone"));
                me.put("phone_auth", 1);
                return ok().append("error", "验证成功");
            }
            case "1300 set_activity":
                return publishMovement(store, req, me);
            case "1300 settlement_list":
                return settlementList(store, req);
            case "1300 settlement":
                return settle(store, req, me);
            case "600 direct":
                return recharge(store, req, me);
            case "2200 get_yubi_list":
            case "2200 get_yumao_list":
                return walletRecords(store, req, me, key.contains("yubi") ? "yubi" : "yumao");
            case "128 upload": {
                BasicBSONObject album = store.find("albums", "photo_id", req.get("photo_id"));
                if (album == null || !(req.get("pics") instanceof List)) {
                    return fail("相册不存在");
                }
                for (Object pic : (List<?>) req.get("pics")) {
                    BasicBSONObject p = new BasicBSONObject("pic_id", store.newId());
                    if (pic instanceof BSONObject) {
                        copy((BSONObject) pic, p);
                    } else {
                        p.put("src", String.valueOf(pic));
                    }
                    p.put("photo_id", album.getString("photo_id"));
                    p.put("club_id", album.get("club_id"));
                    p.put("user_id", me.getString("user_id"));
                    p.put("like", 0);
                    p.put("ct", now());
                    store.all("photos").add(p);
                    album.put("number", num(album.get("number")) + 1);
                    album.put("ut", now());
                }
                return ok();
            }
            case "520 user_join":
            case "520 join":
                return joinCompetition(store, req, me);
            case "520 pay":
                return payEntry(store, req, me);
            case "125 quit": {
                String uid = me.getString("user_id");
                if (req.get("help") instanceof BSONObject && ((BSONObject) req.get("help")).get("user_id") != null) {
                    uid = ((BSONObject) req.get("help")).get("user_id").toString();
                }
                BasicBSONObject s = signup(store, req.get("movement_id"), uid);
                if (s == null) {
                    return fail("未报名");
                }
                store.all("signups").remove(s);
                BasicBSONObject owner = store.find("users", "user_id", uid);
                if (num(s.get("yubi")) > 0 && owner != null) {
                    move(store, owner, "yubi", num(s.get("yubi")), "退出活动退还");
                }
                return ok();
            }
            case "125 joinCheck":
                return signup(store, req.get("movement_id"), me.getString("user_id")) == null ? ok() : fail("已报名");
            case "303 add": // a new default address takes the mark from the others; the list rule stores it
                if (num(req.get("default")) > 0) {
                    for (BasicBSONObject x : store.findAll("addresses", "user_id", me.getString("user_id"))) {
                        x.put("default", 0);
                    }
                }
                return null;
            case "302 add": {
                if (store.find("goods", "commodity_id", req.get("commodity_id")) == null) {
                    return fail("商品不存在");
                }
                for (BasicBSONObject box : store.findAll("cart", "user_id", me.getString("user_id"))) {
                    if (box.getString("commodity_id").equals(req.getString("commodity_id"))
                            && String.valueOf(box.get("standard")).equals(String.valueOf(req.get("standard")))) {
                        box.put("number", num(box.get("number")) + Math.max(1, num(req.get("number"))));
                        return ok();
                    }
                }
                return null;
            }
            case "303 setdefault": {
                BasicBSONObject a = store.find("addresses", "address_id", req.get("address_id"));
                if (a == null || !me.getString("user_id").equals(a.getString("user_id"))) {
                    return fail("地址不存在");
                }
                for (BasicBSONObject x : store.findAll("addresses", "user_id", me.getString("user_id"))) {
                    x.put("default", x == a ? 1 : 0);
                }
                return ok();
            }
            case "301 order":
                return makeOrder(store, req, me);
            case "301 comment": {
                BasicBSONObject order = store.find("orders", "order_id", req.get("order_id"));
                if (order == null || !me.getString("user_id").equals(order.getString("user_id"))) {
                    return fail("订单不存在");
                }
                if ("list".equals(req.get("type"))) {
                    BasicBSONList list = new BasicBSONList();
                    list.addAll(store.findAll("goods_comments", "order_id", order.get("order_id")));
                    return ok().append("list", list);
                }
                if (num(order.get("state")) != 4) {
                    return fail("确认收货后才能评价");
                }
                BasicBSONObject c = new BasicBSONObject("comment_id", store.newId());
                copy(req, c);
                c.remove("city");
                c.put("user_id", me.getString("user_id"));
                c.put("ct", now());
                store.all("goods_comments").add(c);
                return ok();
            }
            case "520 query": {
                BasicBSONObject u = store.find("users", "phone", req.get("query_phone"));
                if (u == null) {
                    return fail("用户不存在");
                }
                BasicBSONObject info = publicUser(u);
                List<BasicBSONObject> games = store.findAll("entries", "user_id", u.get("user_id"));
                BasicBSONObject userInfo = publicUser(u).append("game_total", games.size())
                        .append("game_win", games.stream().filter(g -> num(g.get("win")) == 1).count())
                        .append("game_lose", games.stream().filter(g -> num(g.get("win")) == -1).count())
                        .append("competitive_grade", u.get("grade")).append("competitive_img", u.get("grade_img"));
                info.put("user_info", userInfo);
                return ok().append("info", info);
            }
            case "1200 activity_number": {
                BasicBSONList list = new BasicBSONList();
                // the venue's open activities of today (今日N场活动)
                java.time.LocalDate today = java.time.LocalDate.now();
                for (String id : ids(req.get("gym_ids"))) {
                    long open = store.findAll("movements", "gym_id", id).stream().filter(m -> num(m.get("complete")) == 0
                            && java.time.Instant.ofEpochSecond(num(m.get("bt"))).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(today)).count();
                    list.add(new BasicBSONObject("gym_id", id).append("activity_number", open));
                }
                return ok().append("list", list);
            }
            case "1400 send": {
                // a red packet: the yubi leave the wallet now and are shared out as it is opened
                int yubi = num(req.get("yubi"));
                int number = num(req.get("number"));
                if (yubi <= 0 || number <= 0 || yubi < number) {
                    return fail("红包金额不正确");
                }
                if (num(me.get("yubi")) < yubi) {
                    return fail("羽币余额不足");
                }
                move(store, me, "yubi", -yubi, "发红包");
                BasicBSONObject packet = new BasicBSONObject("redpacket_id", store.newId());
                packet.put("user_id", me.getString("user_id"));
                packet.put("type", num(req.get("type")));
                packet.put("to", req.get("to"));
                packet.put("yubi", yubi);
                packet.put("number", number);
                packet.put("left_yubi", yubi);
                packet.put("takers", new BasicBSONList());
                packet.put("ct", now());
                store.all("redpackets").add(packet);
                return ok().append("info", new BasicBSONObject("redpacket_id", packet.get("redpacket_id")));
            }
            case "1400 take_apart": {
                BasicBSONObject packet = store.find("redpackets", "redpacket_id", req.get("redpacket_id"));
                if (packet == null) {
                    return fail("红包不存在");
                }
                BasicBSONList takers = (BasicBSONList) packet.get("takers");
                if (takers.contains(me.getString("user_id"))) {
                    return fail("您已领过这个红包");
                }
                int left = num(packet.get("number")) - takers.size();
                if (left <= 0) {
                    return fail("红包已领完");
                }
                // equal shares; the last taker gets what is left
                int share = left == 1 ? num(packet.get("left_yubi")) : num(packet.get("yubi")) / num(packet.get("number"));
                packet.put("left_yubi", num(packet.get("left_yubi")) - share);
                takers.add(me.getString("user_id"));
                move(store, me, "yubi", share, "领红包");
                BasicBSONObject from = store.find("users", "user_id", packet.get("user_id"));
                return ok().append("list", new BasicBSONObject("from", from == null ? "" : from.get("name"))
                        .append("last", left == 1 ? 1 : 0).append("type", packet.get("type")).append("yubi", share));
            }
            case "1900 post_order":
            case "1900 pay_order":
            case "1900 send_out":
            case "1900 receipt":
            case "1900 cancel_order":
            case "1900 order_list":
            case "1900 order_info":
                return secondhandOrder(store, key.substring(5), req, me);
            case "900 buy":
                return usrsaBuy(store, req, me);
            case "900 pay": {
                BasicBSONObject order = store.find("usrsa_orders", "order_id", req.get("order_id"));
                if (order == null || !me.getString("user_id").equals(order.getString("user_id"))) {
                    return fail("订单不存在");
                }
                if (num(order.get("status")) != 0) {
                    return fail("订单已支付");
                }
                if (num(req.get("pay_type")) > 1) {
                    return ok().append("order_info", order);
                }
                int yubi = (int) Math.round(dbl(order.get("price")) * 100);
                if (num(me.get("yubi")) < yubi) {
                    return fail("羽币余额不足");
                }
                move(store, me, "yubi", -yubi, "服务购买");
                order.put("status", 1);
                return ok().append("error", "支付成功");
            }
            case "903 complete": {
                // the service is done: the business is paid
                BasicBSONObject order = store.find("usrsa_orders", "order_id", req.get("order_id"));
                if (order == null || !me.getString("user_id").equals(order.getString("user_id"))) {
                    return fail("订单不存在");
                }
                if (num(order.get("status")) != 1) {
                    return fail("订单未支付");
                }
                order.put("status", 5);
                BasicBSONObject biz = store.find("usrsa", "business_id", order.get("business_id"));
                if (biz != null) {
                    biz.put("balance", dbl(biz.get("balance")) + dbl(order.get("price")));
                    usrsaRecord(store, biz, dbl(order.get("price")), "服务收入");
                }
                return ok();
            }
            case "902 balance_log": {
                BasicBSONObject biz = store.find("usrsa", "user_id", me.getString("user_id"));
                if (biz == null) {
                    return fail("未开通服务");
                }
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject r : store.findAll("records", "business_id", biz.get("business_id"))) {
                    list.add(r);
                }
                return ok().append("list", list).append("balance", biz.get("balance")).append("has_openid", notEmpty(me.get("wx_openid")) ? 1 : 0)
                        .append("agree_url", "").append("guide_url", "").append("wechat_info_text", "余额将提现到您绑定的微信零钱")
                        .append("withdraw_text", "本次提现全部余额，请阅读并同意代扣协议");
            }
            case "902 tixian": {
                BasicBSONObject biz = store.find("usrsa", "user_id", me.getString("user_id"));
                double money = dbl(req.get("money"));
                if (biz == null) {
                    return fail("未开通服务");
                }
                if (money <= 0 || dbl(biz.get("balance")) < money) {
                    return fail("余额不足");
                }
                biz.put("balance", dbl(biz.get("balance")) - money);
                usrsaRecord(store, biz, -money, "提现");
                return ok();
            }
            case "901 modify": {
                BasicBSONObject biz = store.find("usrsa", "user_id", me.getString("user_id"));
                if (biz == null || !(req.get("data") instanceof BSONObject)) {
                    return fail("未开通服务");
                }
                copy((BSONObject) req.get("data"), biz);
                return ok();
            }
            case "301 pay":
                return payOrder(store, req, me);
            case "1900 publish": {
                BasicBSONObject old = store.find("secondhand", "secondhand_id", req.get("secondhand_id"));
                if (old != null && !me.getString("user_id").equals(old.getString("user_id"))) {
                    return fail("无权操作");
                }
                if (old == null) {
                    // a new item carries its seller, its date and a title (brand and model), as the lists read them
                    req.put("user_name", me.get("name"));
                    req.put("user_lv", me.get("lv"));
                    req.put("user_avatar", me.get("avatar"));
                    req.put("show_ct", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                    req.put("page_view", 0);
                    req.put("name", req.get("brand") + " " + req.get("model"));
                    req.put("title", req.get("name"));
                }
                return null;
            }
        }
        return null;
    }

    static boolean isUserRule(String key) {
        return Arrays.asList("2200 update_info", "100 update", "100 user_extend", "104 extend", "2200 add_follow",
                "2200 un_follow", "2200 my_yubi", "2200 user_yumao", "600 yubi_present", "2200 present_yumao",
                "123 apply", "123 state", "121 quit_club", "103 nosettle", "125 join", "125 quit", "125 joinCheck", "303 setdefault",
                "301 order", "301 pay", "1300 set_activity", "1300 settlement_list", "1300 settlement",
                "600 direct", "2200 get_yubi_list", "2200 get_yumao_list", "128 upload", "520 join", "520 pay",
                "122 new_movement_list", "1300 set_pending_review", "103 _account", "600 recharge", "600 yubi",
                "600 movement", "600 movement_yubi_pay", "100 check_auth_phone", "100 auth_phone", "1900 post_order",
                "1900 pay_order", "1900 send_out", "1900 receipt", "1900 cancel_order", "1900 order_list",
                "1900 order_info", "900 buy", "900 pay", "903 complete", "902 balance_log", "902 tixian",
                "901 modify", "520 user_join", "301 comment", "520 query", "1200 activity_number", "1400 send",
                "1400 take_apart").contains(key);
    }

    /** Checks and uses up the code sent to the request's phone. */
    static boolean checkCode(Store store, BasicBSONObject req) {
        for (BasicBSONObject c : store.findAll("codes", "phone", req.get("phone"))) {
            if (c.getString("code").equals(String.valueOf(req.get("auth_code")))) {
                store.all("codes").remove(c);
                return true;
            }
        }
        return false;
    }

    static BasicBSONObject member(Store store, Object clubId, BasicBSONObject user) {
        for (BasicBSONObject m : store.findAll("members", "club_id", clubId)) {
            if (m.getString("user_id").equals(user.getString("user_id"))) {
                return m;
            }
        }
        return null;
    }

    static BasicBSONObject application(Store store, Object clubId, BasicBSONObject user) {
        for (BasicBSONObject a : store.findAll("applies", "club_id", clubId)) {
            if (a.getString("user_id").equals(user.getString("user_id"))) {
                return a;
            }
        }
        return null;
    }

    static void addMember(Store store, BasicBSONObject club, BasicBSONObject user) {
        BasicBSONObject m = new BasicBSONObject("member_id", store.newId());
        m.put("club_id", club.getString("club_id"));
        m.put("user_id", user.getString("user_id"));
        m.put("balance", 0);
        m.put("free_times", 0);
        m.put("group_name", "会员");
        m.put("permission", 0);
        m.put("ct", now());
        store.all("members").add(m);
        club.put("member_count", num(club.get("member_count")) + 1);
    }

    /** A record of a member's club account (kind "club"): type 1 in, 2 out. */
    static void clubRecord(Store store, BasicBSONObject member, double change, int freetimes, String note) {
        BasicBSONObject rec = new BasicBSONObject("record_id", store.newId());
        rec.put("_id", rec.get("record_id"));
        rec.put("user_id", member.get("user_id"));
        rec.put("club_id", member.get("club_id"));
        rec.put("kind", "club");
        rec.put("type", change >= 0 ? 1 : 2);
        rec.put("change", change);
        rec.put("payed", Math.abs(change));
        rec.put("really", Math.abs(change));
        rec.put("freetimes", freetimes);
        rec.put("opt_name", note);
        rec.put("opt_type", change >= 0 ? 1 : 2);
        rec.put("ct", now());
        rec.put("t", now());
        store.all("records").add(rec);
    }

    static BasicBSONObject signup(Store store, Object movementId, String userId) {
        for (BasicBSONObject s : store.findAll("signups", "movement_id", movementId)) {
            if (s.getString("user_id").equals(userId)) {
                return s;
            }
        }
        return null;
    }

    /** A sign-up: the activity must be open and have room; yubi, when sent, is paid from the wallet. */
    static BasicBSONObject joinMovement(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
        if (mv == null) {
            return fail("活动不存在");
        }
        if (num(mv.get("complete")) != 0) {
            return fail(num(mv.get("complete")) < 0 ? "活动已取消" : "活动已结束");
        }
        String uid = me.getString("user_id");
        if (req.get("help") instanceof BSONObject && ((BSONObject) req.get("help")).get("user_id") != null) {
            uid = ((BSONObject) req.get("help")).get("user_id").toString();
        }
        if (signup(store, mv.get("movement_id"), uid) != null) {
            // one already signed up who joins again changes the counts (the detail's "修改报名信息")
            return ClubSignUpRules.changeCounts(store, signup(store, mv.get("movement_id"), uid), num(req.get("joinMan")), num(req.get("joinWomen")));
        }
        int number = Math.max(1, num(req.get("number")));
        int taken = 0;
        for (BasicBSONObject s : store.findAll("signups", "movement_id", mv.get("movement_id"))) {
            taken += Math.max(1, num(s.get("number")));
        }
        int limit = num(mv.get("limit"));
        if (limit > 0 && taken + number > limit) {
            return fail("报名人数已满");
        }
        // "yubi" sent positive asks to pay with the wallet: each man and woman at the activity's yubi price
        int yubi = num(req.get("yubi")) > 0 ? num(req.get("joinMan")) * num(mv.get("yubi"))
                + num(req.get("joinWomen")) * num(mv.containsField("yubi1") ? mv.get("yubi1") : mv.get("yubi")) : 0;
        if (yubi > 0) {
            if (num(me.get("yubi")) < yubi) {
                return fail("羽币余额不足");
            }
            move(store, me, "yubi", -yubi, "活动报名");
        }
        BasicBSONObject s = new BasicBSONObject("join_id", store.newId());
        s.put("movement_id", mv.getString("movement_id"));
        s.put("club_id", mv.get("club_id"));
        s.put("user_id", uid);
        s.put("number", number);
        s.put("joinMan", num(req.get("joinMan")));
        s.put("joinWomen", num(req.get("joinWomen")));
        s.put("yubi", yubi);
        s.put("note", req.get("note"));
        s.put("ct", now());
        store.all("signups").add(s);
        mv.put("personnumebr", taken + number);
        mv.put("signup_num", taken + number);
        return ok();
    }

    /** A published activity's venue (sent as its address_id) as its address: its name, as the app reads it. */
    static void venueAsAddress(Store store, BasicBSONObject mv, BasicBSONObject row) {
        BasicBSONObject gym = store.find("gyms", "gym_id", mv.get("address_id"));
        if (!notEmpty(mv.get("address")) && gym != null) {
            row.put("address", gym.get("name"));
        }
    }

    /**
     * The activities from day "date" to day "end_date" (yyyy-MM-dd, both whole days; today when not sent), of one club,
     * venue or address when sent; each with its club, the heads signed up and whether the caller is
     * a member of its club (jointype 1) and signed up (signuplogoflag 1, as the detail's is_join).
     */
    static BasicBSONObject movementList(Store store, BasicBSONObject req, BasicBSONObject me) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long from;
        long to;
        String today = day.format(new java.util.Date()); // a venue's page sends no dates: its activities of today
        try {
            from = day.parse(req.containsField("date") ? req.getString("date") : today).getTime() / 1000;
            to = day.parse(req.containsField("end_date") ? req.getString("end_date") : today).getTime() / 1000 + 86400;
        } catch (Exception e) {
            return fail("日期不正确");
        }
        List<BasicBSONObject> found = new ArrayList<>();
        for (BasicBSONObject mv : store.all("movements")) {
            boolean same = true;
            for (String f : new String[]{"club_id", "gym_id", "address_id"}) {
                same &= !notEmpty(req.get(f)) || req.getString(f).equals(mv.getString(f));
            }
            if (same && dbl(mv.get("bt")) >= from && dbl(mv.get("bt")) < to) {
                found.add(mv);
            }
        }
        found.sort(Comparator.comparingDouble(m -> dbl(m.get("bt"))));
        BasicBSONList list = new BasicBSONList();
        for (BasicBSONObject mv : found) {
            BasicBSONObject row = new BasicBSONObject(mv);
            BasicBSONObject club = store.find("clubs", "club_id", mv.get("club_id"));
            row.put("join_number", heads(store, mv.get("movement_id")));
            row.put("current", row.get("join_number")); // as a venue's page reads it, and opens it by activity_id
            row.put("activity_id", mv.get("movement_id"));
            row.put("join", joinInfo(store, mv.get("movement_id")));
            row.put("jointype", me != null && member(store, mv.get("club_id"), me) != null ? 1 : 0);
            row.put("signuplogoflag", me != null && signup(store, mv.get("movement_id"), me.getString("user_id")) != null ? 1 : 0);
            // its organizer's name, and a published one's venue as its address
            row.put("organizers_name", ClubPhotoRules.name(store, mv.get("user_id")));
            venueAsAddress(store, mv, row);
            if (club != null) {
                row.put("club_name", club.get("name"));
                row.put("club_logo", club.get("logo"));
                row.put("club_star", club.get("club_star"));
            }
            list.add(row);
        }
        return ok().append("list", list).append("is_expand", 1).append("last_club", "");
    }

    /**
     * Who signed up for an activity: each user with the club account held in its club and the
     * sign-up (join_info); the waiting list's ids; permission 1 for the club's managers.
     */
    static BasicBSONObject signupList(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
        if (mv == null) {
            return fail("活动不存在");
        }
        BasicBSONList list = new BasicBSONList();
        for (BasicBSONObject s : store.findAll("signups", "movement_id", mv.get("movement_id"))) {
            BasicBSONObject u = store.find("users", "user_id", s.get("user_id"));
            if (u == null) {
                continue;
            }
            BasicBSONObject row = publicUser(u);
            BasicBSONObject m = member(store, mv.get("club_id"), u);
            row.put("balance", m == null ? 0 : m.get("balance"));
            row.put("free_times", m == null ? 0 : m.get("free_times"));
            row.put("card", m == null ? "" : m.get("card"));
            row.put("type_name", m == null ? "" : m.get("group_name"));
            row.put("join_info", new BasicBSONObject(s));
            list.add(row);
        }
        BasicBSONList waiting = new BasicBSONList();
        for (BasicBSONObject a : store.findAll("attentions", "movement_id", mv.get("movement_id"))) {
            waiting.add(a.get("user_id"));
        }
        return ok().append("list", list).append("attention_uids", waiting)
                .append("permission", me != null && manages(store, mv.get("club_id"), me) ? 1 : 0);
    }

    /** The heads signed up for the activity (a sign-up counts its number, at least one). */
    static int heads(Store store, Object movementId) {
        return store.findAll("signups", "movement_id", movementId).stream().mapToInt(x -> Math.max(1, num(x.get("number")))).sum();
    }

    /** The activity's sign-ups with their users, as its member strip shows them (avatar, sex and heads). */
    static BasicBSONList joinInfo(Store store, Object movementId) {
        BasicBSONList joinInfo = new BasicBSONList();
        for (BasicBSONObject s : store.findAll("signups", "movement_id", movementId)) {
            BasicBSONObject u = store.find("users", "user_id", s.get("user_id"));
            joinInfo.add(new BasicBSONObject(s).append("user_info", u == null ? new BasicBSONObject() : publicUser(u))
                    .append("avatar", u == null ? "" : u.get("avatar")).append("sex", u == null ? "" : ClubSignUpRules.sexText(u.get("sex")))
                    .append("join_number", Math.max(1, num(s.get("number")))));
        }
        return joinInfo;
    }

    /** An activity's detail: the record, its club, venue, organizer, state and sign-ups. */
    static BasicBSONObject movementInfo(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
        if (mv == null) {
            return fail("活动不存在");
        }
        BasicBSONObject club = store.find("clubs", "club_id", mv.get("club_id"));
        BasicBSONObject gym = store.find("gyms", "gym_id", mv.get("gym_id"));
        BasicBSONObject movement = new BasicBSONObject(mv);
        BasicBSONList join = new BasicBSONList();
        for (BasicBSONObject s : store.findAll("signups", "movement_id", mv.get("movement_id"))) {
            join.add(new BasicBSONObject("uid", s.get("user_id")).append("number", s.get("number"))
                    .append("joinMan", s.get("joinMan")).append("joinWomen", s.get("joinWomen")));
        }
        movement.put("join", join);
        venueAsAddress(store, mv, movement);
        int complete = num(mv.get("complete"));
        BasicBSONObject info = new BasicBSONObject("movement", movement);
        info.put("club_id", mv.get("club_id"));
        info.put("club_info", club == null ? new BasicBSONObject() : club);
        info.put("t", mv.get("title"));
        info.put("c", mv.get("content"));
        info.put("gym_name", gym == null ? "" : gym.get("name"));
        info.put("gym_address", gym == null ? mv.get("address") : gym.get("address"));
        info.put("gym_lat", gym == null ? 0.0 : dbl(gym.get("lat")));
        info.put("gym_lng", gym == null ? 0.0 : dbl(gym.get("lng")));
        // a logged-out user sees the detail too (not joined, not its creator)
        info.put("is_join", me != null && signup(store, mv.get("movement_id"), me.getString("user_id")) != null ? 1 : 0);
        boolean creator = me != null && me.getString("user_id").equals(mv.getString("user_id"));
        info.put("is_creator", creator ? "1" : "0");
        info.put("is_manager", creator ? "1" : "0");
        info.put("permission", creator ? 1 : 0);
        // 2 open, 8 full (waiting list), 4 under way, 3 over or cancelled
        int heads = heads(store, mv.get("movement_id"));
        BasicBSONList waiting = new BasicBSONList();
        for (BasicBSONObject a : store.findAll("attentions", "movement_id", mv.get("movement_id"))) {
            waiting.add(a.get("user_id"));
        }
        movement.put("attention_uids", waiting);
        movement.put("join_number", heads);
        int state = complete != 0 || dbl(mv.get("et")) <= now() ? 3 : dbl(mv.get("bt")) <= now() ? 4
                : num(mv.get("limit")) > 0 && heads >= num(mv.get("limit")) ? 8 : 2;
        info.put("movement_state", new BasicBSONObject("state", String.valueOf(state)).append("name",
                complete < 0 ? "已取消" : state == 3 ? "已结束" : state == 4 ? "进行中" : state == 8 ? "候补中" : "报名中"));
        BasicBSONObject organizer = store.find("users", "user_id", mv.get("user_id"));
        BasicBSONList organizers = new BasicBSONList();
        if (organizer != null) {
            organizers.add(publicUser(organizer));
        }
        info.put("organizers_info", organizers);
        info.put("join_info", joinInfo(store, mv.get("movement_id")));
        // the activity's prizes, for its prize draw
        info.put("reward", mv.get("reward") instanceof List ? mv.get("reward") : new BasicBSONList());
        return ok().append("movement_info", info);
    }

    static boolean manages(Store store, Object clubId, BasicBSONObject user) {
        BasicBSONObject club = store.find("clubs", "club_id", clubId);
        BasicBSONObject m = member(store, clubId, user);
        return club != null && (user.getString("user_id").equals(club.getString("user_id")) || (m != null && num(m.get("permission")) > 0));
    }

    /** Publishes (or, with activity_id, edits) a club activity; club managers only. */
    static BasicBSONObject publishMovement(Store store, BasicBSONObject req, BasicBSONObject me) {
        if (!manages(store, req.get("club_id"), me)) {
            return fail("只有管理员可以发布活动");
        }
        BasicBSONObject mv = store.find("movements", "movement_id", req.get("activity_id"));
        boolean edit = mv != null;
        if (mv == null) {
            mv = new BasicBSONObject("movement_id", store.newId());
            mv.put("user_id", me.getString("user_id"));
            mv.put("complete", 0);
            mv.put("settled", 0);
            mv.put("payed", 0);
            mv.put("ct", now());
            store.all("movements").add(mv);
        }
        if (req.get("activity") instanceof BSONObject) {
            BSONObject a = (BSONObject) req.get("activity");
            copy(a, mv);
            // the form sends limit as its text (无限制: none)
            if (a.containsField("limit")) {
                mv.put("limit", num(a.get("limit")));
            }
        }
        if (!mv.containsField("support_yubi")) {
            // the form sends no yubi switch: the club's setting, as get_publish_activity_info gives it
            BasicBSONObject club = store.find("clubs", "club_id", req.get("club_id"));
            mv.put("support_yubi", club.containsField("support_yubi") ? num(club.get("support_yubi")) : 1);
        }
        mv.put("club_id", req.getString("club_id"));
        mv.put("gym_id", mv.get("address_id")); // the venue the form picked, by which the lists and the detail find it
        mv.put("title", req.get("t"));
        mv.put("content", req.get("c"));
        return ok().append("movement_id", mv.get("movement_id")).append("error", edit ? "修改成功" : "发布成功");
    }

    /** The sign-ups of an activity with each member's club account, for settling. */
    static BasicBSONObject settlementList(Store store, BasicBSONObject req) {
        BasicBSONList join = new BasicBSONList();
        for (BasicBSONObject s : store.findAll("signups", "movement_id", req.get("activity_id"))) {
            BasicBSONObject row = new BasicBSONObject(s);
            BasicBSONObject u = store.find("users", "user_id", s.get("user_id"));
            BasicBSONObject m = u == null ? null : member(store, req.get("club_id"), u);
            row.put("uid", s.get("user_id"));
            row.put("name", u == null ? "" : u.get("name"));
            row.put("avatar", u == null ? "" : u.get("avatar"));
            row.put("balance", m == null ? 0 : m.get("balance"));
            row.put("free_times", m == null ? 0 : m.get("free_times"));
            row.put("card", m == null ? "" : m.get("card"));
            row.put("join_man", s.get("joinMan"));
            row.put("join_women", s.get("joinWomen"));
            join.add(row);
        }
        return ok().append("list", new BasicBSONObject("join", join));
    }

    /**
     * Settles an activity once: each row's payed comes off the member's club balance, its freetimes
     * off the member's activity tickets and its yubi off the user's wallet. Nothing moves unless
     * every row can be paid.
     */
    static BasicBSONObject settle(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject mv = store.find("movements", "movement_id", req.get("activity_id"));
        if (mv == null) {
            return fail("活动不存在");
        }
        if (!manages(store, mv.get("club_id"), me)) {
            return fail("只有管理员可以结算");
        }
        if (num(mv.get("settled")) == 1) {
            return fail("活动已结算");
        }
        List<Object[]> moves = new ArrayList<>();
        for (Object o : req.get("list") instanceof List ? (List<?>) req.get("list") : new ArrayList<>()) {
            BSONObject row = (BSONObject) o;
            BasicBSONObject u = store.find("users", "user_id", row.get("uid"));
            BasicBSONObject m = u == null ? null : member(store, mv.get("club_id"), u);
            if (m == null) {
                return fail("会员不存在: " + row.get("uid"));
            }
            int times = num(row.get("freetimes"));
            int yubi = num(row.get("yubi"));
            if (num(m.get("free_times")) < times) {
                return fail(u.getString("name") + " 活动券不足");
            }
            if (num(u.get("yubi")) < yubi) {
                return fail(u.getString("name") + " 羽币不足");
            }
            moves.add(new Object[]{u, m, dbl(row.get("payed")), times, yubi});
        }
        double total = 0;
        for (Object[] x : moves) {
            BasicBSONObject m = (BasicBSONObject) x[1];
            m.put("balance", dbl(m.get("balance")) - (double) x[2]);
            m.put("free_times", num(m.get("free_times")) - (int) x[3]);
            clubRecord(store, m, -(double) x[2], (int) x[3], "活动结算");
            if ((int) x[4] > 0) {
                move(store, (BasicBSONObject) x[0], "yubi", -(int) x[4], "活动结算");
            }
            total += (double) x[2];
        }
        mv.put("settled", 1);
        mv.put("complete", 1);
        mv.put("payed", total);
        return ok().append("error", "结算成功");
    }

    /** A club manager adds money to a member's club account (paid at the desk). */
    static BasicBSONObject recharge(Store store, BasicBSONObject req, BasicBSONObject me) {
        if (!manages(store, req.get("club_id"), me)) {
            return fail("只有管理员可以充值");
        }
        BasicBSONObject u = store.find("users", "phone", req.get("recharge_phone"));
        BasicBSONObject m = u == null ? null : member(store, req.get("club_id"), u);
        if (m == null) {
            return fail("会员不存在");
        }
        double amount = dbl(req.get("recharge"));
        if (amount <= 0) {
            return fail("金额不正确");
        }
        m.put("balance", dbl(m.get("balance")) + amount);
        clubRecord(store, m, amount, 0, "会费充值");
        BasicBSONObject info = new BasicBSONObject("order_id", store.newId()).append("subject", "会费充值")
                .append("description", "会费充值").append("recharge", amount);
        return ok().append("order_info", info).append("error", "充值成功");
    }

    /** The caller's wallet records of one kind, newest first, paged, grouped by day. */
    static BasicBSONObject walletRecords(Store store, BasicBSONObject req, BasicBSONObject me, String kind) {
        List<BasicBSONObject> mine = new ArrayList<>();
        for (BasicBSONObject r : store.findAll("records", "user_id", me.getString("user_id"))) {
            if (kind.equals(r.getString("kind"))) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparingDouble((BasicBSONObject r) -> dbl(r.get("ct"))).reversed());
        int size = req.containsField("count") ? Math.max(1, num(req.get("count"))) : 20;
        int from = (Math.max(1, num(req.get("page"))) - 1) * size;
        Map<String, BasicBSONObject> days = new LinkedHashMap<>();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            BasicBSONObject r = mine.get(i);
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(num(r.get("ct")) * 1000L));
            BasicBSONObject group = days.computeIfAbsent(day, d -> new BasicBSONObject("time", d)
                    .append("income", 0).append("pay", 0).append("data", new BasicBSONList()));
            int change = num(r.get("change"));
            group.put(change >= 0 ? "income" : "pay", num(group.get(change >= 0 ? "income" : "pay")) + Math.abs(change));
            ((BasicBSONList) group.get("data")).add(r);
        }
        BasicBSONList list = new BasicBSONList();
        list.addAll(days.values());
        return ok().append("list", list);
    }

    /** A competition sign-up: open, not full, once per user; a fee makes it wait for payment. */
    static BasicBSONObject joinCompetition(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        if (comp == null) {
            return fail("比赛不存在");
        }
        if (num(comp.get("bet")) > 0 && now() > num(comp.get("bet"))) {
            return fail("报名已截止");
        }
        for (BasicBSONObject e : store.findAll("entries", "competition_id", comp.get("competition_id"))) {
            if (me.getString("user_id").equals(e.getString("user_id"))) {
                if (num(e.get("state")) != 0) {
                    return fail("已报名");
                }
                store.all("entries").remove(e); // an unpaid sign-up gives way to this one, paid another way
            }
        }
        int taken = store.findAll("entries", "competition_id", comp.get("competition_id")).size();
        if (num(comp.get("limit")) > 0 && taken >= num(comp.get("limit"))) {
            return fail("报名人数已满");
        }
        BasicBSONObject e = new BasicBSONObject();
        copy(req, e);
        e.put("join_id", store.newId());
        e.put("competition_id", comp.getString("competition_id"));
        e.put("user_id", me.getString("user_id"));
        e.put("name", me.get("name"));
        e.put("group", 0);
        if (num(comp.get("game_style")) == 1) {
            // a team competition's entry lists its players (join), as its teams do
            BasicBSONList players = new BasicBSONList();
            players.add(new BasicBSONObject("user_id", me.getString("user_id")).append("name", me.get("name")).append("lv", me.get("lv"))
                    .append("avatar", me.get("avatar")).append("sex", ClubSignUpRules.sexText(me.get("sex"))).append("is_leader", 0));
            e.put("join", players);
            e.put("group_rank", taken + 1); // named by its place (A队, B队, ...) until it gets a name
        }
        double charge = dbl(comp.get("charge"));
        e.put("state", charge > 0 ? 0 : 1);
        e.put("ct", now());
        store.all("entries").add(e);
        joined(comp, taken + 1);
        BasicBSONList list = new BasicBSONList();
        list.add(new BasicBSONObject("join_id", e.get("join_id")));
        BasicBSONObject reply = ok().append("list", list).append("need_pay", charge > 0 ? 1 : 0)
                .append("join_id", e.get("join_id"));
        if (charge > 0) {
            reply.put("order_info", new BasicBSONObject("order_id", e.get("join_id")).append("pay_money", charge)
                    .append("subject", comp.get("name")).append("description", comp.get("name")));
        }
        return reply;
    }

    /**
     * Pays competition entries (join_id, comma list): pay_type 0 from the club account, 1 in yubi
     * (100 a yuan); other types are left to the payment SDK.
     */
    static BasicBSONObject payEntry(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject comp = store.find("competitions", "competition_id", req.get("competition_id"));
        List<BasicBSONObject> unpaid = new ArrayList<>();
        for (String id : ids(req.get("join_id"))) {
            BasicBSONObject e = store.find("entries", "join_id", id);
            if (e != null && num(e.get("state")) == 0) {
                unpaid.add(e);
            }
        }
        if (comp == null || unpaid.isEmpty()) {
            return fail("没有待支付的报名");
        }
        double fee = fee(comp, unpaid.size());
        int payType = num(req.get("pay_type"));
        if (payType == 0) {
            BasicBSONObject m = member(store, comp.get("club_id"), me);
            if (m == null || dbl(m.get("balance")) < fee) {
                return fail("会费余额不足");
            }
            m.put("balance", dbl(m.get("balance")) - fee);
            clubRecord(store, m, -fee, 0, "比赛报名");
        } else if (payType == 1) {
            int yubi = (int) (fee * 100);
            if (num(me.get("yubi")) < yubi) {
                return fail("羽币余额不足");
            }
            move(store, me, "yubi", -yubi, "比赛报名");
        } else {
            return ok().append("order_info", new BasicBSONObject("order_id", unpaid.get(0).get("join_id"))
                    .append("pay_money", fee).append("subject", comp.get("name")).append("description", comp.get("name")));
        }
        for (BasicBSONObject e : unpaid) {
            e.put("state", 1);
        }
        return ok().append("error", "支付成功");
    }

    /**
     * A second-hand sale: the buyer orders (the item is held), pays (pay_type 0/1 in yubi, 100 a
     * yuan; others through the payment SDK), the seller sends, the buyer receives and the seller
     * is paid; an unpaid order can be cancelled.
     */
    static BasicBSONObject secondhandOrder(Store store, String cmd, BasicBSONObject req, BasicBSONObject me) {
        String uid = me.getString("user_id");
        if (cmd.equals("post_order")) {
            BasicBSONObject item = store.find("secondhand", "secondhand_id", req.get("secondhand_id"));
            if (item == null || num(item.get("state")) != 0) {
                return fail("商品已售出");
            }
            if (uid.equals(item.getString("user_id"))) {
                return fail("不能购买自己的商品");
            }
            BasicBSONObject order = new BasicBSONObject("order_id", store.newId());
            order.put("secondhand_id", item.get("secondhand_id"));
            order.put("user_id", uid);
            order.put("seller_id", item.get("user_id"));
            order.put("price", item.get("price"));
            order.put("pay_money", item.get("price"));
            order.put("address_id", req.get("address_id"));
            order.put("post_address", store.find("addresses", "address_id", req.get("address_id")));
            order.put("remark", req.get("remark"));
            order.put("state", 0);
            order.put("ct", now());
            store.all("second_orders").add(order);
            item.put("state", 1);
            return ok().append("info", new BasicBSONObject("order_id", order.get("order_id")).append("price", order.get("price")));
        }
        if (cmd.equals("order_list")) {
            BasicBSONList list = new BasicBSONList();
            for (BasicBSONObject o : store.findAll("second_orders", num(req.get("sell")) > 0 ? "seller_id" : "user_id", uid)) {
                list.add(new BasicBSONObject(o).append("secondhand_info", store.find("secondhand", "secondhand_id", o.get("secondhand_id"))));
            }
            return ok().append("list", list);
        }
        BasicBSONObject order = store.find("second_orders", "order_id", req.get("order_id"));
        boolean buyer = order != null && uid.equals(order.getString("user_id"));
        boolean seller = order != null && uid.equals(order.getString("seller_id"));
        if (!buyer && !seller) {
            return fail("订单不存在");
        }
        int state = num(order.get("state"));
        BasicBSONObject item = store.find("secondhand", "secondhand_id", order.get("secondhand_id"));
        int yubi = (int) Math.round(dbl(order.get("price")) * 100);
        switch (cmd) {
            case "order_info":
                return ok().append("info", new BasicBSONObject(order).append("secondhand_info", item)
                        .append("state_code", state));
            case "pay_order":
                if (!buyer || state != 0) {
                    return fail("订单状态不正确");
                }
                if (num(req.get("pay_type")) > 1) {
                    return ok().append("order_info", order);
                }
                if (num(me.get("yubi")) < yubi) {
                    return fail("羽币余额不足");
                }
                move(store, me, "yubi", -yubi, "二手购买");
                order.put("state", 1);
                return ok();
            case "send_out":
                if (!seller || state != 1) {
                    return fail("订单状态不正确");
                }
                order.put("express_key", req.get("express_key"));
                order.put("express_name", req.get("express_name"));
                order.put("waybill_number", req.get("waybill_number"));
                order.put("state", 2);
                return ok();
            case "receipt": {
                if (!buyer || state != 2) {
                    return fail("订单状态不正确");
                }
                order.put("state", 3);
                BasicBSONObject sellerUser = store.find("users", "user_id", order.get("seller_id"));
                if (sellerUser != null) {
                    move(store, sellerUser, "yubi", yubi, "二手出售");
                }
                return ok();
            }
            default: // cancel_order
                // the buyer cancels an unpaid order, the seller a paid one (the buyer is refunded)
                if (!(buyer && state == 0) && !(seller && state == 1)) {
                    return fail("订单状态不正确");
                }
                if (state == 1) {
                    BasicBSONObject buyerUser = store.find("users", "user_id", order.get("user_id"));
                    if (buyerUser != null) {
                        move(store, buyerUser, "yubi", yubi, "二手退款");
                    }
                }
                order.put("state", -1);
                if (item != null) {
                    item.put("state", 0);
                }
                return ok();
        }
    }

    /** A usrsa service order from [{commodity_id, number}] of one business; paid by 900 pay. */
    static BasicBSONObject usrsaBuy(Store store, BasicBSONObject req, BasicBSONObject me) {
        if (!(req.get("commoditys") instanceof List) || ((List<?>) req.get("commoditys")).isEmpty()) {
            return fail("请选择服务");
        }
        double price = 0;
        int count = 0;
        Object business = null;
        BasicBSONList lines = new BasicBSONList();
        for (Object o : (List<?>) req.get("commoditys")) {
            BSONObject line = (BSONObject) o;
            BasicBSONObject item = store.find("usrsa_items", "commodity_id", line.get("commodity_id"));
            if (item == null) {
                return fail("服务不存在");
            }
            business = item.get("business_id");
            int number = Math.max(1, num(line.get("number")));
            price += dbl(item.get("price")) * number;
            count += number;
            // the order lists show each line's name, price and image, and the order's number
            lines.add(new BasicBSONObject("commodity_id", item.get("commodity_id")).append("number", number).append("info", item)
                    .append("name", item.get("name")).append("price", item.get("price")).append("image", item.get("image")));
        }
        BasicBSONObject order = new BasicBSONObject("order_id", store.newId());
        order.put("business_id", business);
        order.put("user_id", me.getString("user_id"));
        order.put("commoditys", lines);
        order.put("number", count);
        order.put("price", price);
        order.put("pay_money", price);
        order.put("note", req.get("note"));
        order.put("status", 0);
        order.put("subject", "服务购买");
        order.put("description", "服务购买");
        order.put("ct", now());
        store.all("usrsa_orders").add(order);
        return ok().append("order", order.get("order_id")).append("order_info", order)
                .append("url", BackendServer.baseUrl() + "/page/cashier?order_id=" + order.get("order_id"));
    }

    static void usrsaRecord(Store store, BasicBSONObject business, double change, String note) {
        BasicBSONObject rec = new BasicBSONObject("record_id", store.newId());
        rec.put("business_id", business.get("business_id"));
        rec.put("user_id", business.get("user_id"));
        rec.put("kind", "usrsa");
        rec.put("change", change);
        rec.put("note", note);
        rec.put("des", note);
        rec.put("ct", now());
        store.all("records").add(rec);
    }

    /** An order from cart boxes or goods: [{box_id} or {commodity_id, number, standard}]. */
    static BasicBSONObject makeOrder(Store store, BasicBSONObject req, BasicBSONObject me) {
        if (!(req.get("list") instanceof List) || ((List<?>) req.get("list")).isEmpty()) {
            return fail("请选择商品");
        }
        BasicBSONList items = new BasicBSONList();
        double total = 0, weight = 0;
        int yubi = 0;
        List<BasicBSONObject> boxes = new ArrayList<>();
        for (Object o : (List<?>) req.get("list")) {
            BSONObject line = (BSONObject) o;
            BasicBSONObject box = store.find("cart", "box_id", line.get("box_id"));
            BSONObject src = box != null ? box : line;
            BasicBSONObject goods = store.find("goods", "commodity_id", src.get("commodity_id"));
            if (goods == null) {
                return fail("商品不存在");
            }
            int number = Math.max(1, num(src.get("number")));
            BasicBSONObject item = new BasicBSONObject("commodity_id", goods.getString("commodity_id"));
            item.put("number", number);
            item.put("standard", src.get("standard"));
            item.put("money", goods.get("price"));
            item.put("weight", goods.get("weight"));
            item.put("yubi", goods.containsField("resale_yubi") ? num(goods.get("resale_yubi")) : (int) (dbl(goods.get("price")) * 100));
            item.put("commodity_info", goods);
            items.add(item);
            total += dbl(goods.get("price")) * number;
            weight += dbl(goods.get("weight")) * number;
            yubi += (goods.containsField("resale_yubi") ? num(goods.get("resale_yubi")) : (int) (dbl(goods.get("price")) * 100)) * number;
            if (box != null) {
                boxes.add(box);
            }
        }
        store.all("cart").removeAll(boxes);
        BasicBSONObject order = new BasicBSONObject("order_id", store.newId());
        order.put("user_id", me.getString("user_id"));
        order.put("commoditys", items);
        order.put("price", total);
        order.put("pay_money", total);
        order.put("yubi", yubi);
        order.put("state", 0);
        order.put("weight", weight);
        order.put("subject", "商品购买");
        order.put("description", "商品购买");
        order.put("ct", now());
        store.all("orders").add(order);
        return ok().append("order_info", order);
    }

    /**
     * Pays an order the total the app shows: the goods, the postage of the express sent to the address
     * sent, and 6 % of both with an invoice (bill_info); pay_type 0/1 from the wallet (yubi, 100 a yuan),
     * other types are left to the payment SDK. The order keeps its address (post_address).
     */
    static BasicBSONObject payOrder(Store store, BasicBSONObject req, BasicBSONObject me) {
        BasicBSONObject order = store.find("orders", "order_id", req.get("order_id"));
        if (order == null || !me.getString("user_id").equals(order.getString("user_id"))) {
            return fail("订单不存在");
        }
        if (num(order.get("state")) != 0) {
            return fail("订单已支付");
        }
        for (String k : new String[]{"address_id", "postage_id", "note", "pay_type"}) {
            if (req.get(k) != null) {
                order.put(k, req.get(k));
            }
        }
        double postage = ShopRules.postage(store, order, order.get("address_id"), order.get("postage_id"));
        if (postage < 0) {
            return fail("无法计算运费");
        }
        boolean bill = req.get("bill_info") instanceof BSONObject;
        order.put("bill_info", bill ? req.get("bill_info") : new BasicBSONObject());
        order.put("post_address", new BasicBSONObject(store.find("addresses", "address_id", order.get("address_id"))));
        order.put("postage", postage);
        order.put("postage_name", store.find("postages", "postage_id", order.get("postage_id")).get("name"));
        order.put("pay_money", (dbl(order.get("price")) + postage) * (bill ? 106 : 100) / 100);
        if (num(req.get("pay_type")) <= 1) {
            int cost = num(order.get("yubi")) + (int) (postage * 100);
            cost += bill ? cost * 6 / 100 : 0;
            if (num(me.get("yubi")) < cost) {
                return fail("羽币余额不足");
            }
            move(store, me, "yubi", -cost, "商城购物");
            order.put("state", 2);
            order.put("pay_yubi", cost);
            order.put("pay_complete_time", now());
            return ok().append("error", "支付成功");
        }
        return ok().append("order_id", order.getString("order_id")).append("pay_money", order.get("pay_money"))
                .append("order_info", order);
    }

    /** A forum post as lists show it: its writer, and the address of its page (the post's id after "id="). */
    static BasicBSONObject forumPost(Store store, BasicBSONObject d) {
        BasicBSONObject shown = new BasicBSONObject(d);
        BasicBSONObject u = store.find("users", "user_id", d.get("user_id"));
        if (u != null) {
            shown.put("user_info", publicUser(u));
        }
        // the lists show the posting and last reply times as sent; the author's page groups by time (seconds)
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        shown.put("ct", format.format(new java.util.Date(1000L * num(d.get("ct")))));
        shown.put("rt", format.format(new java.util.Date(1000L * num(d.get("rt")))));
        shown.put("time", num(d.get("ct")));
        shown.put("url", BackendServer.baseUrl() + "/bbs/detail?id=" + d.getString("bbs_id"));
        return shown;
    }

    /** 0: a does not follow b; 1: a follows b; 2: they follow each other. */
    static int follow(Store store, String a, String b) {
        boolean ab = false, ba = false;
        for (BasicBSONObject f : store.all("follows")) {
            ab |= f.getString("user_id").equals(a) && f.getString("fid").equals(b);
            ba |= f.getString("user_id").equals(b) && f.getString("fid").equals(a);
        }
        return ab ? (ba ? 2 : 1) : 0;
    }

    /** Whether a post is in the board (or sub-board) of this type id: its own type, or the board its type belongs to. */
    static boolean inBoard(Store store, BasicBSONObject post, String typeId) {
        if (typeId.equals(post.getString("type"))) {
            return true;
        }
        BasicBSONObject board = store.find("forum_types", "type_id", typeId);
        if (board != null && board.get("children") instanceof List) {
            for (Object c : (List<?>) board.get("children")) {
                if (post.getString("type").equals(String.valueOf(((BSONObject) c).get("type_id")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The name of the board or sub-board of this type id ("" when there is none). */
    static String boardName(Store store, String typeId) {
        for (BasicBSONObject board : store.all("forum_types")) {
            if (board.getString("type_id").equals(typeId)) {
                return board.getString("name");
            }
            if (board.get("children") instanceof List) {
                for (Object c : (List<?>) board.get("children")) {
                    if (typeId != null && typeId.equals(String.valueOf(((BSONObject) c).get("type_id")))) {
                        return String.valueOf(((BSONObject) c).get("name"));
                    }
                }
            }
        }
        return "";
    }
}
