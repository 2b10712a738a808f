/*
 * Stand-in backend's command handling (not part of the app). Most commands share one of a few
 * shapes over one kind of record, so the TABLE below maps each (opt, cmd) to a generic action;
 * commands whose result follows a rule (login, codes, joins, payments, orders) are in Rules.
 *
 * A TABLE row: "opt cmd action collection id [options]". The id is "field" or "requestField>field".
 * Actions: list, detail, add, edit, set, del, inc, count, mine.
 * Options:
 *   f:a,b>c      filters: record field equals the request field (skipped when not sent, "" or -1)
 *   q:key>x+y    substring search of request field key in record fields x or y
 *   in:key>x     when request field key is a list: records whose field x is one of its items (q then
 *                leaves that list alone)
 *   fix:k=v,..   fixed filter (list) or fixed values (add)
 *   own          list: the caller's records; add: stamped with the caller; edit/set/del: caller's only
 *   ownif:f      like own, when request field f is a positive number
 *   key:k        reply key of the record or list (detail: "info", list: "list")
 *   flat         detail: the record's fields also at the reply's top level
 *   data:f       add/edit: also take the fields of the request's sub-document f
 *   set:k=v,..   set: the values written
 *   inc:k[=n]    inc: the field raised by n (default 1)
 *   embed:t=c.f<g  each answered record gets t = the record of collection c whose f equals its g
 *   many:t=c.f<g   as embed, with all such records as a list
 *   merge:c.f<g    as embed, with the fields merged into the record
 *   head:t=c.f     the reply gets t = the record of c whose f equals the request's f
 *   since:f      count/list: records whose ct is later than request field f
 *   total:k      list: the number of matching records under reply key k
 *   extra:k=v,.. fixed reply fields
 *   sort:f / asc list order (default ct, newest first)
 *   upsert       add: a request naming a stored id edits that record
 *   defaults:k=v add: values of fields the request leaves out (v "now": the time of the add)
 *   copyid:f     add: the new id also under field f
 *   pluck:f      list: each item is the record's field f alone
 *   page:f=/p<g  an empty field f is the record's web page: the server's base + path p + its field g
 *   city         add/edit: the request's city is a field of the record (elsewhere it is the
 *                device's city, which the app adds to every logged-in request)
 */
package backend;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Commands {

    static final String[] TABLE = {
            // users and social
            "104 query list users user_id q:key>name+phone embed:user_info=users.user_id",
            "104 _query list users user_id q:key>name+phone embed:user_info=users.user_id",
            // the chat contacts' users by their ids (a list key), or a search by name or phone
            "104 easemob list users user_id q:key>name+phone in:key>user_id",
            "100 medal_list list medals medal_id f:user_id",
            // forum helper: person-center records and real-name photos
            "100 exp_record list exp_records rid own",
            "100 competition_record_info list matches match_id f:log_id,competition_id",
            "108 add add certifications cert_id own data:info defaults:state=0",
            "102 list list messages message_id own",
            "2200 hello_list list hellos hello_id f:uid>to_uid fix:state=0 merge:users.user_id<uid",
            "2200 ignore set hellos hello_id set:state=2",
            "2200 report_user add reports report_id extra:error=举报成功",
            "107 yubi list records record_id own fix:kind=yubi",
            "103 recharge list records record_id own f:club_id fix:kind=club,type=1",
            "103 expend list records record_id own f:club_id fix:kind=club,type=2",
            "2200 get_yumao_rule list yumao_rules rule_id asc",
            // chat: the group keywords whose messages are sent on (400 command), the words a message may not hold
            "400 keyword list chat_keywords keyword_id pluck:keyword asc",
            "400 lxb list chat_filter_words word_id pluck:word asc",
            "400 command add chat_commands command_id own",
            // account: a record's detail (the reply's list is the record, with its extend)
            "2200 get_yubi_detail detail records yubi_id>_id own key:list",
            "2200 get_yumao_detail detail records yumao_id>_id own key:list",
            "2200 bbs_digg inc posts id>bbs_id inc:zan",
            "1100 member list members member_id f:club_id merge:users.user_id sort:competitive",
            "1100 member_zyl list members member_id f:club_id merge:users.user_id sort:competitive",
            "1100 club list clubs club_id sort:competitive",
            "1200 info_top list users user_id sort:competitive",
            "500 hotkey list hotkeys key_id",
            // club activities (movements) and sign-ups
            "122 list list movements movement_id f:club_id",
            "122 join list signups join_id own embed:movement=movements.movement_id",
                        "122 cancel set movements movement_id own set:complete=-1",
            "126 end set movements movement_id own set:complete=1",
            "126 add add movement_comments comment_id own",
            "1300 search_user list members member_id f:club_id q:keyword>name+phone merge:users.user_id",
            "1300 get_all_group list groups group_id f:club_id asc",
            "1300 get_activity_setting detail clubs club_id key:info",
            "1300 set_activity_setting edit clubs club_id own",
            "1300 set_member_check edit clubs club_id own",
            "1300 cancel_activity set movements activity_id>movement_id set:complete=-1",
            "1300 recover_activity set movements activity_id>movement_id set:complete=0",
            // clubs and members
            "120 list list clubs club_id",
            "120 _list list clubs club_id",
            "120 info detail clubs club_id key:club_info",
            "120 mobile detail clubs club_id flat",
            "120 join list members member_id own embed:club_info=clubs.club_id",
            "121 list list members member_id f:club_id embed:user_info=users.user_id",
            "124 prompt detail clubs club_id key:info",
            "1200 club_list list clubs club_id f:gym_id",
            // club albums and photos
            "128 create add albums photo_id own defaults:number=0,ut=now",
            "128 edit edit albums photo_id",
            "128 delphoto del albums photo_id",
            "128 info list photos pic_id f:photo_id head:info=albums.photo_id",
            "128 feed list photos pic_id f:club_id",
            "128 delete del photos pic_ids>pic_id",
            "128 move edit photos pic_ids>pic_id",
            "128 like inc photos pic_id inc:like",
            "128 reply add photo_comments comment_id own",
            "128 comment detail photos pic_id key:list many:comment=photo_comments.pic_id",
            // venues
            "1200 gym_list list gyms gym_id",
            "1200 search list gyms gym_id q:name>name",
            "1200 _info detail gyms gym_id key:info",
            "1200 add_gym add gyms gym_id own",
            // a venue's correction (address, position, picture), kept for review
            "1200 correction add gym_corrections correction_id extra:error=纠错已提交，感谢您的反馈",
            // competitions and entries
            "527 _list list competitions competition_id f:city page:url=/page/competition?menu=detail&id=<competition_id",
            "527 list list competitions competition_id page:url=/page/competition?menu=detail&id=<competition_id",
            "527 club_list list competitions competition_id f:club_id page:url=/page/competition?menu=detail&id=<competition_id",
            "527 count count competitions competition_id since:last_time",
            "527 new_create_competiton add competitions competition_id own city data:data defaults:show_table=0,show_map=0,join_number=0",
            "527 create_pk add competitions competition_id own city data:data upsert",
            "527 user_create_pk add competitions competition_id own city data:data upsert",
            "527 create_baren add competitions competition_id own data:data",
            "529 apply add competitions competition_id own data:data",
            "527 del_pk del competitions competition_id own",
            "520 info detail competitions competition_id key:competition_info flat",
            "520 list list entries join_id f:competition_id,join_group embed:user_info=users.user_id",
            "521 all_member list members member_id f:club_id merge:users.user_id",
            "521 edit_item edit competitions competition_id own",
            "521 gym_set edit competitions competition_id own",
            "526 get_info detail competitions competition_id key:list",
            "526 show_map edit competitions competition_id own",
            "526 show_table edit competitions competition_id own",
            "526 title_content edit competitions competition_id own",
            "125 attention add attentions attention_id own",
            "530 list list teams team_id own",
            "530 create add teams team_id own data:team_info upsert",
            "530 detail detail teams team_id key:team_info",
            // shop: goods, cart, addresses, orders
            "300 list list goods commodity_id f:parent_id,child_id q:name>name",
            "300 info detail goods commodity_id key:commodity_info",
            "300 child_type list goods_types type_id f:parent_id",
            "300 relation list relations relation_id many:result=goods.relation_id<relation_id",
            "500 search list goods commodity_id q:key>name",
            "302 add add cart box_id own",
            "302 list list cart box_id own embed:commodity_info=goods.commodity_id",
            "302 update edit cart box_id own",
            "302 del del cart box_ids>box_id own",
            "302 count count cart box_id own",
            "303 list list addresses address_id own",
            "303 add add addresses address_id own city copyid:_id",
            "303 update edit addresses address_id own city",
            "303 del del addresses address_id own",
            "303 returnAddress list return_addresses address_id",
            "303 new_kefu list kefu kefu_id asc",
            "303 telKefu list kefu_tel kefu_id asc",
            "301 info detail orders order_id own key:info",
            "301 del del orders order_id own",
            "301 receipt set orders order_id own set:state=4",
            "301 express list postages postage_id",
            "301 return add returns return_id own defaults:state=0",
            "301 return_info detail returns return_id own key:info",
            "301 return_post edit returns return_id own",
            "301 return_cancel set returns return_id own set:state=-1",
            // second-hand goods
            "1900 list list secondhand secondhand_id f:type_id q:keyword>title ownif:sell page:url=/page/secondhand?menu=second&id=<secondhand_id",
            "1900 publish add secondhand secondhand_id own city upsert",
            "1900 get_type list secondhand_types type_id",
            "1900 get_secondhand_info detail secondhand secondhand_id key:info",
            "1900 del_secondhand del secondhand secondhand_id own",
            // usrsa services
            "900 list list usrsa business_id",
            "900 info detail usrsa business_id key:info",
            "900 commodity list usrsa_items commodity_id f:business_id merge:usrsa_brands.xp_id",
            "900 comment list usrsa_comments comment_id f:business_id",
            "900 apply add usrsa business_id own data:data defaults:level=0,sell_order=0,min_price=0,balance=0,expire=0",
            "900 xianpin list usrsa_brands xp_id",
            "901 xianpin list usrsa_brands xp_id",
            "901 info mine usrsa business_id key:info",
            "901 list list usrsa_items commodity_id own merge:usrsa_brands.xp_id",
            "901 add add usrsa_items commodity_id own data:data defaults:sell=0,sell_order=0",
            "901 edit edit usrsa_items commodity_id data:data",
            "901 order list usrsa_orders order_id f:order_id",
            "901 cancel set usrsa_orders order_id set:status=-1",
            "903 list list usrsa_orders order_id own f:order_id",
            "903 cancel set usrsa_orders order_id own set:status=-1",
            "903 tuikuan set usrsa_orders order_id own set:status=2",
            "903 comment add usrsa_comments comment_id own data:data",
            "902 product list usrsa_products product_id",
            // forum posts (type, list, info, publish and reply are in Rules)
            "1800 report add reports report_id",
            "1800 search list posts bbs_id q:key>title",
            "1800 new_number count posts bbs_id since:last_time",
            // videos
            "2100 tag list video_tags type pluck:name asc",
            // (list, user_video, detail, the comments and the likes follow VideoRules)
            "2100 upload_video add videos video_id own defaults:width=720,height=1280,comment_count=0,repost_count=0,digg_count=0,play_times=0,user_digg_info=0,follow=0",
            "2100 del_video del videos video_id own",
            "2100 play_record inc videos video_id inc:play_times",
            // ads
            "701 ad_list list ads ad_id f:ad_place",
            "701 list list ads ad_id",
    };

    /** Request fields that belong to the envelope, not to a stored record (a form's limit is its 总人数). */
    static final List<String> ENVELOPE = Arrays.asList("opt", "cmd", "phone", "password", "qq_openid",
            "wx_openid", "imei", "position", "versioncode", "source", "joinpay", "skip", "page", "count");

    private static final Map<String, String> ROWS = new HashMap<>();
    static final Random RANDOM = new Random();

    static {
        for (String row : TABLE) {
            String[] p = row.split(" ", 3);
            ROWS.put(p[0] + " " + p[1], p[2]);
        }
    }

    static BasicBSONObject ok() {
        return new BasicBSONObject("ok", 1);
    }

    static BasicBSONObject fail(String error) {
        BasicBSONObject reply = new BasicBSONObject("ok", -1);
        reply.put("error", error);
        return reply;
    }

    public static BSONObject dispatch(Store store, BasicBSONObject req) {
        Object opt = req.get("opt");
        String key = (opt instanceof Number ? String.valueOf(((Number) opt).intValue()) : String.valueOf(opt).trim())
                + " " + (req.get("cmd") == null ? "" : req.getString("cmd"));
        synchronized (store) {
            BasicBSONObject reply = Rules.rule(store, key, req);
            if (reply == null && ROWS.containsKey(key)) {
                reply = generic(store, ROWS.get(key), req);
            }
            if (Boolean.getBoolean("backend.trace")) {
                System.out.println("backend: " + key + " -> " + (reply == null ? "unknown" : reply.get("ok")));
            }
            return reply != null ? reply : fail("unknown command " + key);
        }
    }

    // ---- the caller ----

    /** The stored user the request's phone and password (or an open id) name, or null. */
    static BasicBSONObject user(Store store, BasicBSONObject req) {
        for (BasicBSONObject u : store.all("users")) {
            if (notEmpty(req.get("phone")) && req.getString("phone").equals(u.getString("phone"))
                    && String.valueOf(req.get("password")).equals(u.getString("password"))) {
                return u;
            }
            for (String openid : new String[]{"qq_openid", "wx_openid"}) {
                if (notEmpty(req.get(openid)) && req.getString(openid).equals(u.getString(openid))) {
                    return u;
                }
            }
        }
        return null;
    }

    static boolean notEmpty(Object v) {
        return v != null && !v.toString().isEmpty() && !"-1".equals(v.toString());
    }

    /** A user record as other users see it (no password; the sex as the lists read it, 女 or 男). */
    static BasicBSONObject publicUser(BasicBSONObject u) {
        BasicBSONObject copy = new BasicBSONObject(u);
        copy.remove("password");
        if (u.containsField("sex")) {
            copy.put("sex", ClubSignUpRules.sexText(u.get("sex")));
        }
        return copy;
    }

    /** Whether so many more entries take the competition past its limit (0: none). */
    static boolean full(Store store, BasicBSONObject comp, int more) {
        int limit = num(comp.get("limit"));
        return limit > 0 && store.findAll("entries", "competition_id", comp.get("competition_id")).size() + more > limit;
    }

    /** The fee of so many entries: a 兼项 competition charged per person (person_or_item 1) takes it once. */
    static double fee(BasicBSONObject comp, int entries) {
        return dbl(comp.get("charge")) * (num(comp.get("person_or_item")) == 1 ? 1 : entries);
    }

    /** A new sign-up (entry) of the user to the competition, in group 0, paid unless the competition charges. */
    static BasicBSONObject newEntry(Store store, BasicBSONObject comp, BasicBSONObject user) {
        BasicBSONObject e = new BasicBSONObject("join_id", store.newId());
        e.put("competition_id", comp.getString("competition_id"));
        e.put("user_id", user.getString("user_id"));
        e.put("name", user.get("name"));
        e.put("group", 0);
        e.put("state", dbl(comp.get("charge")) > 0 ? 0 : 1);
        e.put("ct", now());
        return e;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Sets a competition's number of entries, which its cards read as current too. */
    static void joined(BasicBSONObject comp, int entries) {
        comp.put("join_number", entries);
        comp.put("current", entries);
    }

    static int num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object value(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** Adds a wallet record and moves the user's balance of kind (yubi, yumao). */
    static void move(Store store, BasicBSONObject user, String kind, int change, String note) {
        user.put(kind, num(user.get(kind)) + change);
        BasicBSONObject rec = new BasicBSONObject("record_id", store.newId());
        rec.put("user_id", user.getString("user_id"));
        rec.put("kind", kind);
        rec.put("change", change);
        rec.put("type", note); // the yubi records' title
        rec.put("_id", rec.get("record_id"));
        rec.put("opt_name", note);
        rec.put("opt", note);
        rec.put("note", note);
        rec.put("extend", new BasicBSONObject("rid", "").append("note", note));
        rec.put("ct", now());
        store.all("records").add(rec);
    }

    // ---- the generic shapes ----

    static BasicBSONObject generic(Store store, String spec, BasicBSONObject req) {
        String[] parts = spec.split(" ");
        String action = parts[0];
        String coll = parts[1];
        String idReq = parts[2].contains(">") ? parts[2].split(">")[0] : parts[2];
        String idField = parts[2].contains(">") ? parts[2].split(">")[1] : parts[2];
        Map<String, String> o = new LinkedHashMap<>();
        for (int i = 3; i < parts.length; i++) {
            int c = parts[i].indexOf(':');
            o.put(c < 0 ? parts[i] : parts[i].substring(0, c), c < 0 ? "" : parts[i].substring(c + 1));
        }
        BasicBSONObject me = user(store, req);
        boolean own = o.containsKey("own") || (o.containsKey("ownif") && num(req.get(o.get("ownif"))) > 0);
        if (own && me == null) {
            return fail("请先登录");
        }
        String myId = me == null ? null : me.getString("user_id");
        BSONObject data = o.containsKey("data") && req.get(o.get("data")) instanceof BSONObject
                ? (BSONObject) req.get(o.get("data")) : null;
        Object id = req.get(idReq) != null ? req.get(idReq) : data == null ? null : data.get(idReq);
        List<BasicBSONObject> docs = store.all(coll);

        switch (action) {
            case "list":
            case "count": {
                List<BasicBSONObject> found = new ArrayList<>();
                for (BasicBSONObject d : docs) {
                    BasicBSONObject shown = decorate(store, d, o);
                    if (matches(shown, req, o, own ? myId : null)) {
                        found.add(shown);
                    }
                }
                if (action.equals("count")) {
                    return ok().append("number", found.size());
                }
                String sort = o.getOrDefault("sort", "ct");
                Comparator<BasicBSONObject> cmp = Comparator.comparingDouble(d -> dbl(d.get(sort)));
                found.sort(o.containsKey("asc") ? cmp : cmp.reversed());
                int size = req.containsField("count") ? num(req.get("count")) : req.containsField("limit") ? num(req.get("limit")) : 20;
                int skip = req.containsField("page") ? (Math.max(1, num(req.get("page"))) - 1) * size : num(req.get("skip"));
                BasicBSONList list = new BasicBSONList();
                for (int i = Math.max(0, skip); i < found.size() && (size <= 0 || i < skip + size); i++) {
                    list.add(o.containsKey("pluck") ? found.get(i).get(o.get("pluck")) : found.get(i));
                }
                BasicBSONObject reply = ok().append(o.getOrDefault("key", "list"), list);
                if (o.containsKey("total")) {
                    reply.put(o.get("total"), found.size());
                }
                if (o.containsKey("head")) {
                    String[] h = o.get("head").split("[=.]");
                    BasicBSONObject head = store.find(h[1], h[2], req.get(h[2]));
                    reply.put(h[0], head == null ? new BasicBSONObject() : head);
                }
                extra(reply, o);
                return reply;
            }
            case "detail":
            case "mine": {
                BasicBSONObject d = action.equals("mine") ? (me == null ? null : store.find(coll, "user_id", myId))
                        : store.find(coll, idField, id);
                if (d == null || (own && !myId.equals(d.getString("user_id")))) {
                    return fail("记录不存在");
                }
                BasicBSONObject shown = decorate(store, d, o);
                BasicBSONObject reply = ok();
                if (o.containsKey("flat")) {
                    reply.putAll(shown.toMap());
                    reply.put("ok", 1);
                }
                if (!o.containsKey("flat") || o.containsKey("key")) {
                    reply.put(o.getOrDefault("key", "info"), shown);
                }
                extra(reply, o);
                return reply;
            }
            case "add": {
                BasicBSONObject d = new BasicBSONObject(idField, store.newId());
                copy(req, d);
                if (!o.containsKey("city")) {
                    d.remove("city");
                }
                if (data != null) {
                    copy(data, d);
                }
                if (own || myId != null) {
                    d.put("user_id", own || !d.containsField("user_id") ? myId : d.get("user_id"));
                }
                if (o.containsKey("fix")) {
                    for (String pair : o.get("fix").split(",")) {
                        String[] kv = pair.split("=");
                        d.put(kv[0], value(kv[1]));
                    }
                }
                if (o.containsKey("defaults")) {
                    for (String kv : o.get("defaults").split(",")) {
                        String[] p = kv.split("=", 2);
                        if (!d.containsField(p[0])) {
                            d.put(p[0], p[1].equals("now") ? now() : value(p[1]));
                        }
                    }
                }
                d.put("ct", now());
                // a new record always gets a new id, except an edit sent through the same command (upsert)
                BasicBSONObject old = o.containsKey("upsert") ? store.find(coll, idField, req.get(idReq)) : null;
                if (old != null) {
                    old.putAll(d.toMap());
                    return ok().append(idField, old.get(idField));
                }
                d.put(idField, store.newId());
                if (o.containsKey("copyid")) {
                    d.put(o.get("copyid"), d.get(idField));
                }
                docs.add(d);
                BasicBSONObject reply = ok().append(idField, d.get(idField)).append("info", new BasicBSONObject(idField, d.get(idField)));
                extra(reply, o);
                return reply;
            }
            case "edit":
            case "set":
            case "inc":
            case "del": {
                List<BasicBSONObject> targets = new ArrayList<>();
                for (String one : ids(id)) {
                    BasicBSONObject d = store.find(coll, idField, one);
                    if (d != null) {
                        targets.add(d);
                    }
                }
                if (targets.isEmpty()) {
                    return fail("记录不存在");
                }
                for (BasicBSONObject d : targets) {
                    if (own && !myId.equals(d.getString("user_id"))) {
                        return fail("无权操作");
                    }
                }
                for (BasicBSONObject d : targets) {
                    if (action.equals("del")) {
                        docs.remove(d);
                    } else if (action.equals("edit")) {
                        // an edit keeps the record's id, owner and (unless a field of it) city
                        BasicBSONObject kept = new BasicBSONObject(d);
                        copy(req, d);
                        d.remove(idReq);
                        for (String k : o.containsKey("city") ? new String[]{idField, "user_id"} : new String[]{idField, "user_id", "city"}) {
                            d.remove(k);
                            if (kept.containsField(k)) {
                                d.put(k, kept.get(k));
                            }
                        }
                        if (data != null) {
                            copy(data, d);
                        }
                    } else if (action.equals("set")) {
                        for (String kv : o.get("set").split(",")) {
                            String[] p = kv.split("=");
                            d.put(p[0], value(p[1]));
                        }
                    } else {
                        String[] p = o.get("inc").split("=");
                        d.put(p[0], num(d.get(p[0])) + (p.length > 1 ? Integer.parseInt(p[1]) : 1));
                    }
                }
                return ok();
            }
        }
        return fail("unknown action " + action);
    }

    static List<String> ids(Object id) {
        List<String> out = new ArrayList<>();
        if (id instanceof List) {
            for (Object x : (List<?>) id) {
                out.add(String.valueOf(x));
            }
        } else if (id != null) {
            for (String x : id.toString().split(",")) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    /** The fields of a request, its envelope left out; a form sent as a sub-document (no opt) keeps them all. */
    static void copy(BSONObject from, BasicBSONObject to) {
        for (String k : from.keySet()) {
            if (!ENVELOPE.contains(k) || !from.containsField("opt")) {
                to.put(k, from.get(k));
            }
        }
    }

    static boolean matches(BasicBSONObject d, BasicBSONObject req, Map<String, String> o, String ownerId) {
        if (ownerId != null && !ownerId.equals(d.getString("user_id"))) {
            return false;
        }
        if (o.containsKey("f")) {
            for (String f : o.get("f").split(",")) {
                String rf = f.contains(">") ? f.split(">")[0] : f;
                String df = f.contains(">") ? f.split(">")[1] : f;
                if (notEmpty(req.get(rf)) && !req.get(rf).toString().equals(String.valueOf(d.get(df)))) {
                    return false;
                }
            }
        }
        if (o.containsKey("q")) {
            String[] q = o.get("q").split(">");
            Object term = req.get(q[0]);
            if (notEmpty(term) && !(term instanceof List && o.containsKey("in"))) {
                boolean hit = false;
                for (String df : q[1].split("\\+")) {
                    hit |= String.valueOf(d.get(df)).contains(term.toString());
                }
                if (!hit) {
                    return false;
                }
            }
        }
        if (o.containsKey("in")) {
            String[] in = o.get("in").split(">");
            if (req.get(in[0]) instanceof List && !((List<?>) req.get(in[0])).contains(String.valueOf(d.get(in[1])))) {
                return false;
            }
        }
        if (o.containsKey("fix")) {
            for (String pair : o.get("fix").split(",")) {
                String[] kv = pair.split("=");
                if (!kv[1].equals(String.valueOf(d.get(kv[0])))) {
                    return false;
                }
            }
        }
        if (o.containsKey("since") && dbl(d.get("ct")) <= dbl(req.get(o.get("since")))) {
            return false;
        }
        return true;
    }

    /** A copy of a record with its embedded, merged and listed relatives. */
    static BasicBSONObject decorate(Store store, BasicBSONObject d, Map<String, String> o) {
        BasicBSONObject shown = new BasicBSONObject(d);
        shown.remove("password");
        if (o.containsKey("page")) {
            String spec = o.get("page");
            String f = spec.substring(0, spec.indexOf('='));
            if (!notEmpty(d.get(f))) {
                shown.put(f, BackendServer.baseUrl() + spec.substring(spec.indexOf('=') + 1, spec.lastIndexOf('<'))
                        + d.get(spec.substring(spec.lastIndexOf('<') + 1)));
            }
        }
        for (String kind : new String[]{"embed", "many", "merge"}) {
            if (!o.containsKey(kind)) {
                continue;
            }
            String spec = o.get(kind);
            String target = kind.equals("merge") ? null : spec.substring(0, spec.indexOf('='));
            String rest = spec.substring(spec.indexOf('=') + 1);
            String coll = rest.split("\\.")[0];
            String docField = rest.split("\\.")[1].split("<")[0];
            String itemField = rest.contains("<") ? rest.split("<")[1] : docField;
            List<BasicBSONObject> rel = store.findAll(coll, docField, d.get(itemField));
            if (kind.equals("many")) {
                BasicBSONList list = new BasicBSONList();
                list.addAll(rel);
                shown.put(target, list);
            } else if (!rel.isEmpty()) {
                BasicBSONObject r = coll.equals("users") ? publicUser(rel.get(0)) : rel.get(0);
                if (kind.equals("embed")) {
                    shown.put(target, r);
                } else {
                    for (String k : r.keySet()) {
                        if (!shown.containsField(k)) {
                            shown.put(k, r.get(k));
                        }
                    }
                }
            }
        }
        return shown;
    }

    static void extra(BasicBSONObject reply, Map<String, String> o) {
        if (o.containsKey("extra")) {
            for (String kv : o.get("extra").split(",")) {
                String[] p = kv.split("=", 2);
                reply.put(p[0], value(p[1]));
            }
        }
    }

    // ---- the JSON calls (account portal, parcel tracking, open login) ----

    /** A new captcha code, kept for the portal's checks; the SMS-less stand-in prints it. */
    public static String captcha(Store store) {
        synchronized (store) {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            store.all("captchas").add(new BasicBSONObject("code", code).append("ct", now()));
            System.out.println("backend: captcha " + code);
            return code;
        }
    }

    static String newToken(Store store, BasicBSONObject u) {
        store.all("tokens").removeAll(store.findAll("tokens", "uid", u.getString("user_id")));
        String token = "t" + store.newId() + Integer.toHexString(RANDOM.nextInt());
        store.all("tokens").add(new BasicBSONObject("uid", u.getString("user_id")).append("token", token).append("ct", now()));
        return token;
    }

    static boolean tokenValid(Store store, Map<String, String> q) {
        for (BasicBSONObject t : store.findAll("tokens", "uid", q.get("uid"))) {
            if (t.getString("token").equals(q.get("token"))) {
                return true;
            }
        }
        return false;
    }

    public static String json(Store store, String path, Map<String, String> q) {
        synchronized (store) {
            if (path.startsWith("/passport/init")) {
                BasicBSONObject u = store.find("users", "user_id", q.get("uid"));
                return u == null || !tokenValid(store, q) ? BackendServer.json("type", "err", "msg", "token已失效")
                        : BackendServer.json("type", "succ", "msg", newToken(store, u));
            }
            if (path.startsWith("/passport/exit")) {
                if (!tokenValid(store, q)) {
                    return BackendServer.json("type", "err", "msg", "token已失效");
                }
                store.all("tokens").removeAll(store.findAll("tokens", "uid", q.get("uid")));
                return BackendServer.json("type", "succ", "msg", "");
            }
            if (path.startsWith("/passport/resetpass")) {
                BasicBSONObject u = store.find("users", "phone", q.get("mobile"));
                if (u == null) {
                    return BackendServer.json("type", "err", "msg", "用户不存在");
                }
                if (q.get("password") == null || q.get("password").length() < 6) {
                    return BackendServer.json("type", "err", "msg", "密码不能少于6位");
                }
                u.put("password", q.get("password"));
                com.alibaba.fastjson.JSONObject msg = new com.alibaba.fastjson.JSONObject(true);
                msg.put("uid", u.getString("user_id"));
                msg.put("token", newToken(store, u));
                msg.put("phone", u.getString("phone"));
                return BackendServer.json("type", "succ", "msg", msg);
            }
            if (path.startsWith("/express")) {
                List<BasicBSONObject> steps = store.findAll("parcels", "no", q.get("postid"));
                Comparator<BasicBSONObject> byTime = Comparator.comparingDouble(p -> dbl(p.get("ct")));
                steps.sort("asc".equals(q.get("order")) ? byTime : byTime.reversed());
                com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
                for (BasicBSONObject p : steps) {
                    com.alibaba.fastjson.JSONObject step = new com.alibaba.fastjson.JSONObject(true);
                    step.put("time", p.get("time"));
                    step.put("content", p.get("content"));
                    data.add(step);
                }
                return BackendServer.json("errCode", data.isEmpty() ? 1 : 0, "data", data);
            }
            if (path.startsWith("/open/api")) {
                BasicBSONObject u = store.find("users", "user_id", q.get("userid"));
                if (u == null) {
                    u = store.find("users", "phone", q.get("phone"));
                }
                com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
                if (u != null) {
                    com.alibaba.fastjson.JSONObject one = new com.alibaba.fastjson.JSONObject(true);
                    one.put("avatar", u.get("avatar"));
                    one.put("name", u.get("name"));
                    one.put("sex", u.get("sex"));
                    data.add(one);
                }
                return BackendServer.json("data", data);
            }
            return null;
        }
    }
}
