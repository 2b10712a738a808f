/*
 * Stand-in backend's club photo commands whose result follows a rule (not part of the app): a
 * club's albums, each with its latest picture as cover; a club's photo feed (albums made, pictures
 * uploaded together, comments and likes, newest first), an album's pictures and a picture's detail
 * with the caller's like and the comment count, a like that the caller gives or takes back, and
 * deleting or moving pictures with the albums' counts kept; and the end of a club activity, by a
 * manager of its club, with the summary sent (time played, money spent, cards' money left). Called
 * from Rules.rule before the generic TABLE rows.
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

class ClubPhotoRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        switch (key) {
            case "128 feed": {
                // type 1 an album made, 2 pictures uploaded at once, 3 a comment, 4 a like
                List<BasicBSONObject> feed = new ArrayList<>();
                for (BasicBSONObject a : store.findAll("albums", "club_id", req.get("club_id"))) {
                    feed.add(entry(store, 1, a.get("user_id"), a, a.get("ct"), "创建了相册", new BasicBSONList()));
                }
                Map<String, BasicBSONList> uploads = new LinkedHashMap<>();
                for (BasicBSONObject p : store.findAll("photos", "club_id", req.get("club_id"))) {
                    uploads.computeIfAbsent(p.get("photo_id") + " " + p.get("user_id") + " " + p.get("ct"), k -> new BasicBSONList())
                            .add(picture(store, p, me));
                    for (BasicBSONObject c : store.findAll("photo_comments", "pic_id", p.get("pic_id"))) {
                        feed.add(entry(store, 3, c.get("user_id"), album(store, p), c.get("ct"), c.getString("content"), one(store, p, me)));
                    }
                    for (BasicBSONObject l : store.findAll("photo_likes", "pic_id", p.get("pic_id"))) {
                        feed.add(entry(store, 4, l.get("user_id"), album(store, p), l.get("ct"), "赞了照片", one(store, p, me)));
                    }
                }
                for (BasicBSONList pics : uploads.values()) {
                    BasicBSONObject p = store.find("photos", "pic_id", ((BasicBSONObject) pics.get(0)).get("pic_id"));
                    feed.add(entry(store, 2, p.get("user_id"), album(store, p), p.get("ct"), "上传了照片", pics));
                }
                feed.sort(Comparator.comparingInt(e -> -num(e.get("ct"))));
                int skip = num(req.get("skip"));
                int limit = req.containsField("limit") ? num(req.get("limit")) : 20;
                BasicBSONList list = new BasicBSONList();
                for (int i = skip; i < feed.size() && list.size() < limit; i++) {
                    list.add(feed.get(i));
                }
                return ok().append("list", list);
            }
            case "128 list": {
                // a club's albums, each with its latest picture as its cover (the album picker reads smallCover)
                BasicBSONObject reply = generic(store, "list albums photo_id f:club_id", req);
                for (Object o : (List<?>) reply.get("list")) {
                    store.findAll("photos", "photo_id", ((BasicBSONObject) o).get("photo_id")).stream().max(Comparator.comparingInt(p -> num(p.get("ct"))))
                            .ifPresent(p -> ((BasicBSONObject) o).append("cover", p.get("src")).put("smallCover", p.get("src")));
                }
                return reply;
            }
            case "128 info": {
                BasicBSONObject a = store.find("albums", "photo_id", req.get("photo_id"));
                if (a == null) {
                    return fail("相册不存在");
                }
                List<BasicBSONObject> pics = store.findAll("photos", "photo_id", a.get("photo_id"));
                pics.sort(Comparator.comparingInt(p -> -num(p.get("ct"))));
                BasicBSONList list = new BasicBSONList();
                for (int i = num(req.get("skip")); i < pics.size() && (!req.containsField("limit") || list.size() < num(req.get("limit"))); i++) {
                    list.add(picture(store, pics.get(i), me));
                }
                return ok().append("list", list).append("info", a);
            }
            case "128 comment": {
                BasicBSONObject p = store.find("photos", "pic_id", req.get("pic_id"));
                if (p == null) {
                    return fail("照片不存在");
                }
                BasicBSONObject info = picture(store, p, me);
                BasicBSONObject u = store.find("users", "user_id", p.get("user_id"));
                info.put("creator", new BasicBSONObject("header", u == null ? "" : u.get("avatar"))
                        .append("name", u == null ? "" : u.get("name")).append("sex", u == null ? "" : u.get("sex")));
                BasicBSONObject a = album(store, p);
                info.put("photoName", a == null ? "" : a.get("title"));
                List<String> likers = new ArrayList<>();
                for (BasicBSONObject l : store.findAll("photo_likes", "pic_id", p.get("pic_id"))) {
                    likers.add(name(store, l.get("user_id")));
                }
                info.put("liker", likers.toString());
                info.put("comment", replies(store, p, null, null));
                return ok().append("list", info);
            }
            case "128 like": {
                // a second like by the same player takes the first back
                BasicBSONObject p = store.find("photos", "pic_id", req.get("pic_id"));
                if (p == null) {
                    return fail("照片不存在");
                }
                if (me == null) {
                    return fail("请先登录");
                }
                BasicBSONObject mine = liked(store, p, me);
                if (mine != null) {
                    store.all("photo_likes").remove(mine);
                } else {
                    store.all("photo_likes").add(new BasicBSONObject("pic_id", p.get("pic_id"))
                            .append("user_id", me.getString("user_id")).append("ct", now()));
                }
                p.put("like", Math.max(0, num(p.get("like")) + (mine != null ? -1 : 1)));
                return ok();
            }
            case "128 delete":
            case "128 move": {
                BasicBSONObject to = store.find("albums", "photo_id", req.get("photo_id"));
                if (key.endsWith("move") && to == null) {
                    return fail("相册不存在");
                }
                if (!(req.get("pic_ids") instanceof List)) {
                    return fail("请选择图片");
                }
                for (Object id : (List<?>) req.get("pic_ids")) {
                    BasicBSONObject p = store.find("photos", "pic_id", id);
                    if (p == null) {
                        continue;
                    }
                    BasicBSONObject from = album(store, p);
                    if (from != null) {
                        from.put("number", Math.max(0, num(from.get("number")) - 1));
                    }
                    if (key.endsWith("move")) {
                        p.put("photo_id", to.get("photo_id"));
                        to.put("number", num(to.get("number")) + 1);
                    } else {
                        store.all("photos").remove(p);
                    }
                }
                return ok();
            }
            case "126 end": {
                BasicBSONObject mv = store.find("movements", "movement_id", req.get("movement_id"));
                if (mv == null) {
                    return fail("活动不存在");
                }
                if (me == null || !Rules.manages(store, mv.get("club_id"), me)) {
                    return fail("只有管理员可以结束活动");
                }
                mv.put("complete", 1);
                mv.put("end_info", req.get("comment") instanceof org.bson.BSONObject ? req.get("comment") : new BasicBSONObject());
                return ok();
            }
            default:
                return null;
        }
    }

    /** A picture as the app reads it: its big picture, comment count and the caller's like. */
    static BasicBSONObject picture(Store store, BasicBSONObject p, BasicBSONObject me) {
        BasicBSONObject pic = new BasicBSONObject(p);
        if (!notEmpty(pic.get("big_src"))) {
            pic.put("big_src", p.get("src"));
        }
        pic.put("rn", store.findAll("photo_comments", "pic_id", p.get("pic_id")).size());
        pic.put("islike", me != null && liked(store, p, me) != null);
        if (pic.get("title") == null) {
            pic.put("title", "");
        }
        return pic;
    }

    static BasicBSONList one(Store store, BasicBSONObject p, BasicBSONObject me) {
        BasicBSONList pics = new BasicBSONList();
        pics.add(picture(store, p, me));
        return pics;
    }

    static BasicBSONObject liked(Store store, BasicBSONObject p, BasicBSONObject me) {
        for (BasicBSONObject l : store.findAll("photo_likes", "pic_id", p.get("pic_id"))) {
            if (me.getString("user_id").equals(l.getString("user_id"))) {
                return l;
            }
        }
        return null;
    }

    static BasicBSONObject album(Store store, BasicBSONObject p) {
        return store.find("albums", "photo_id", p.get("photo_id"));
    }

    static String name(Store store, Object userId) {
        BasicBSONObject u = store.find("users", "user_id", userId);
        return u == null ? "" : u.getString("name");
    }

    static BasicBSONObject entry(Store store, int type, Object userId, BasicBSONObject album, Object ct, String content, BasicBSONList pics) {
        BasicBSONObject u = store.find("users", "user_id", userId);
        return new BasicBSONObject("type", type).append("content", content)
                .append("photo_title", album == null ? "" : album.get("title")).append("photo_id", album == null ? "" : album.get("photo_id"))
                .append("ct", num(ct)).append("userName", u == null ? "" : u.get("name"))
                .append("sex", u == null ? "" : String.valueOf(u.get("sex"))).append("header", u == null ? "" : u.get("avatar"))
                .append("lv", u == null ? 0 : num(u.get("lv"))).append("pics", pics);
    }

    /** The comments on a picture answering parent (null: the top-level ones), each with its replies. */
    static BasicBSONList replies(Store store, BasicBSONObject p, Object parent, String parentName) {
        BasicBSONList list = new BasicBSONList();
        List<BasicBSONObject> comments = store.findAll("photo_comments", "pic_id", p.get("pic_id"));
        comments.sort(Comparator.comparingInt(c -> num(c.get("ct"))));
        for (BasicBSONObject c : comments) {
            boolean answers = parent == null ? !notEmpty(c.get("rid")) : parent.toString().equals(String.valueOf(c.get("rid")));
            if (answers) {
                String who = name(store, c.get("user_id"));
                BasicBSONObject row = new BasicBSONObject("rid", c.get("comment_id")).append("user_name", who)
                        .append("content", c.get("content")).append("ct", num(c.get("ct")));
                if (parentName != null) {
                    row.put("rUserName", parentName);
                }
                BasicBSONList answersTo = replies(store, p, c.get("comment_id"), who);
                if (!answersTo.isEmpty()) {
                    row.put("reply", answersTo);
                }
                list.add(row);
            }
        }
        return list;
    }
}
