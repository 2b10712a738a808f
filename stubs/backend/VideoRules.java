/*
 * Stand-in backend's video commands (opt 2100) whose result follows a rule (not part of the app):
 * each video and comment is answered as the caller sees it (their like, their follow of the
 * author, the newest comment, the reply counts), likes are one per user, and comments form a
 * tree (a comment's comment_id is its parent's _id, "" for a comment on the video itself).
 * Called from Rules.rule before the generic TABLE rows.
 */
package backend;

import static backend.Commands.*;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * rule answers keys of the form "2100 action": the five reads need no login, the six writes need
 * one, and any other key gives null. Answers are copies built by video, comment and reply, so
 * stored records keep ct in seconds while answers carry it as "yyyy-MM-dd HH:mm" text. Likes are
 * kept as one record per user and target in video_diggs or comment_diggs, next to a count on the
 * target that is never lowered below zero. Deleting a comment first removes its replies, depth
 * first. Pages count from 1, with ten items unless the size field is given.
 */
class VideoRules {

    static BasicBSONObject rule(Store store, String key, BasicBSONObject req, BasicBSONObject me) {
        String myId = me == null ? null : me.getString("user_id");
        switch (key) {
            case "2100 list":
            case "2100 user_video": {
                List<BasicBSONObject> found = new ArrayList<>();
                for (BasicBSONObject v : store.all("videos")) {
                    if (key.endsWith("user_video") ? String.valueOf(req.get("follow_user_id")).equals(v.getString("user_id"))
                            : (!notEmpty(req.get("type")) || req.getString("type").equals(v.getString("type")))
                            && (!notEmpty(req.get("title")) || String.valueOf(v.get("title")).contains(req.getString("title")))) {
                        found.add(v);
                    }
                }
                // newest first; with unique=1 the videos the caller has already watched (video_ids) come last
                List<String> watched = "1".equals(String.valueOf(req.get("unique"))) ? ids(req.get("video_ids")) : new ArrayList<>();
                found.sort(Comparator.comparing((BasicBSONObject v) -> watched.contains(v.getString("video_id")))
                        .thenComparing(Comparator.comparingDouble((BasicBSONObject v) -> dbl(v.get("ct"))).reversed()));
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject v : page(found, req, "count")) {
                    list.add(video(store, v, myId));
                }
                return ok().append("list", list);
            }
            case "2100 detail": {
                BasicBSONObject v = store.find("videos", "video_id", req.get("video_id"));
                return v == null ? fail("视频不存在") : ok().append("list", video(store, v, myId));
            }
            case "2100 video_comment": {
                Object parent = notEmpty(req.get("comment_id")) ? req.get("comment_id") : "";
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject c : page(children(store, req.get("video_id"), parent), req, "limit")) {
                    list.add(comment(store, c, myId));
                }
                return ok().append("list", list);
            }
            case "2100 comment_content": {
                BasicBSONList list = new BasicBSONList();
                for (BasicBSONObject c : page(children(store, null, req.get("comment_id")), req, "limit")) {
                    list.add(reply(store, c));
                }
                return ok().append("list", list);
            }
        }
        if (!key.matches("2100 (add_comment|del_comment|digg_record|undigg_record|comment_digg|un_comment_digg)")) {
            return null;
        }
        if (me == null) {
            return fail("请先登录");
        }
        switch (key) {
            case "2100 add_comment": {
                BasicBSONObject v = store.find("videos", "video_id", req.get("video_id"));
                if (v == null) {
                    return fail("视频不存在");
                }
                if (!notEmpty(req.get("content")) || req.getString("content").trim().isEmpty()) {
                    return fail("评论不能为空");
                }
                String parent = notEmpty(req.get("comment_id")) ? req.getString("comment_id") : "";
                if (!parent.isEmpty() && store.find("video_comments", "_id", parent) == null) {
                    return fail("评论不存在");
                }
                BasicBSONObject c = new BasicBSONObject("_id", store.newId());
                c.put("video_id", v.getString("video_id"));
                c.put("comment_id", parent);
                c.put("user_id", myId);
                c.put("content", req.getString("content"));
                c.put("comment_digg", 0);
                c.put("ct", now());
                store.all("video_comments").add(c);
                // the system account "xitong" tells the video's author of a comment by another player
                if (notEmpty(v.get("user_id")) && !myId.equals(v.getString("user_id"))) {
                    com.hyphenate.chat.ChatServer.sendText("xitong", v.getString("user_id"), me.getString("name") + "评论了你的视频：" + req.getString("content"),
                            "type", "video", "video_id", v.getString("video_id"));
                }
                return ok().append("comment_id", c.getString("_id"));
            }
            case "2100 del_comment": {
                BasicBSONObject c = store.find("video_comments", "_id", req.get("comment_id"));
                if (c == null) {
                    return fail("评论不存在");
                }
                if (!myId.equals(c.getString("user_id"))) {
                    return fail("只能删除自己的评论");
                }
                delete(store, c);
                return ok();
            }
            case "2100 digg_record":
            case "2100 undigg_record":
                return digg(store, "videos", "video_id", req.get("video_id"), "digg_count", "video_diggs", myId, key.endsWith(" digg_record"));
            default:
                return digg(store, "video_comments", "_id", req.get("comment_id"), "comment_digg", "comment_diggs", myId, key.endsWith(" comment_digg"));
        }
    }

    /** One like per user: liking again or taking back a like never given changes nothing. */
    static BasicBSONObject digg(Store store, String coll, String idField, Object id, String countField, String diggs, String myId, boolean like) {
        BasicBSONObject target = store.find(coll, idField, id);
        if (target == null) {
            return fail("记录不存在");
        }
        BasicBSONObject mine = mine(store, diggs, target.getString(idField), myId);
        if (like && mine == null) {
            store.all(diggs).add(new BasicBSONObject("target", target.getString(idField)).append("user_id", myId).append("ct", now()));
            target.put(countField, num(target.get(countField)) + 1);
        } else if (!like && mine != null) {
            store.all(diggs).remove(mine);
            target.put(countField, Math.max(0, num(target.get(countField)) - 1));
        }
        return ok();
    }

    static BasicBSONObject mine(Store store, String diggs, String target, String myId) {
        for (BasicBSONObject d : store.findAll(diggs, "target", target)) {
            if (d.getString("user_id").equals(myId)) {
                return d;
            }
        }
        return null;
    }

    static void delete(Store store, BasicBSONObject c) {
        for (BasicBSONObject r : children(store, null, c.getString("_id"))) {
            delete(store, r);
        }
        store.all("video_comments").remove(c);
    }

    /** The comments under parent ("" = on the video itself), newest first. */
    static List<BasicBSONObject> children(Store store, Object videoId, Object parent) {
        List<BasicBSONObject> found = new ArrayList<>();
        for (BasicBSONObject c : store.all("video_comments")) {
            if ((videoId == null || videoId.toString().equals(c.getString("video_id")))
                    && String.valueOf(parent).equals(c.get("comment_id") == null ? "" : c.getString("comment_id"))) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingDouble((BasicBSONObject c) -> dbl(c.get("ct"))).reversed());
        return found;
    }

    static List<BasicBSONObject> page(List<BasicBSONObject> all, BasicBSONObject req, String sizeField) {
        int size = req.containsField(sizeField) ? num(req.get(sizeField)) : 10;
        int from = (Math.max(1, num(req.get("page"))) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** 0: the caller does not follow the user; 1: follows; 2: both follow each other. */
    static int follow(Store store, String myId, String userId) {
        if (myId == null || myId.equals(userId)) {
            return 0;
        }
        boolean mine = false;
        boolean theirs = false;
        for (BasicBSONObject f : store.all("follows")) {
            mine |= myId.equals(f.getString("user_id")) && String.valueOf(userId).equals(f.getString("fid"));
            theirs |= String.valueOf(userId).equals(f.getString("user_id")) && myId.equals(f.getString("fid"));
        }
        return mine ? (theirs ? 2 : 1) : 0;
    }

    static BasicBSONObject author(Store store, Object userId) {
        BasicBSONObject u = store.find("users", "user_id", userId);
        BasicBSONObject info = new BasicBSONObject("name", u == null ? "" : u.get("name"));
        info.put("avatar", u == null ? "" : u.get("avatar"));
        info.put("lv", u == null ? 0 : num(u.get("lv")));
        return info;
    }

    static String time(Object ct) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) dbl(ct) * 1000));
    }

    static BasicBSONObject video(Store store, BasicBSONObject v, String myId) {
        BasicBSONObject shown = new BasicBSONObject(v);
        shown.put("ct", time(v.get("ct")));
        shown.put("user_info", author(store, v.get("user_id")));
        shown.put("user_digg_info", myId != null && mine(store, "video_diggs", v.getString("video_id"), myId) != null ? 1 : 0);
        shown.put("follow", follow(store, myId, v.getString("user_id")));
        int count = 0;
        for (BasicBSONObject c : store.all("video_comments")) {
            count += v.getString("video_id").equals(c.getString("video_id")) ? 1 : 0;
        }
        shown.put("comment_count", count);
        List<BasicBSONObject> top = children(store, v.getString("video_id"), "");
        shown.remove("comment_info");
        if (!top.isEmpty()) {
            shown.put("comment_info", comment(store, top.get(0), myId));
        }
        return shown;
    }

    static BasicBSONObject comment(Store store, BasicBSONObject c, String myId) {
        BasicBSONObject shown = new BasicBSONObject(c);
        shown.put("ct", time(c.get("ct")));
        shown.put("comment_digg", num(c.get("comment_digg")));
        shown.put("user_info", author(store, c.get("user_id")));
        shown.put("follow", follow(store, myId, c.getString("user_id")));
        shown.put("user_comment_digg_info", myId != null && mine(store, "comment_diggs", c.getString("_id"), myId) != null ? 1 : 0);
        List<BasicBSONObject> replies = children(store, null, c.getString("_id"));
        shown.put("comment_count", replies.size());
        BasicBSONList first = new BasicBSONList();
        for (BasicBSONObject r : replies.subList(0, Math.min(2, replies.size()))) {
            BasicBSONObject one = reply(store, r);
            one.put("name", one.get("user_name"));
            first.add(one);
        }
        shown.put("comment_info", first);
        return shown;
    }

    static BasicBSONObject reply(Store store, BasicBSONObject c) {
        BasicBSONObject shown = new BasicBSONObject(c);
        shown.put("user_name", author(store, c.get("user_id")).get("name"));
        shown.put("post_time", time(c.get("ct")));
        shown.put("ct", time(c.get("ct")));
        return shown;
    }
}
