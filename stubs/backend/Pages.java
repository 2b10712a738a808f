/*
 * Stand-in backend's web pages (not part of the app), each in its plainest form: a forum post's page
 * (its title and text; each view raises the post's view count), the privacy policy and the terms
 * that the settings open, and the open-login page that ZYLEntryActivity shows a partner app's user:
 * for a user of this app, a link sportclub://appLogin/<openid> that lets the partner app log in.
 */
package backend;

import org.bson.BasicBSONObject;

import java.util.Map;

class Pages {

    /** The page at the path (with its query), or null when there is none. */
    static String html(Store store, String path, Map<String, String> q) {
        synchronized (store) {
            switch (path) {
                case "/bbs/detail": {
                    BasicBSONObject post = store.find("posts", "bbs_id", q.get("id"));
                    if (post == null) {
                        return null;
                    }
                    post.put("wn", Commands.num(post.get("wn")) + 1);
                    post.put("wn_1", Commands.num(post.get("wn_1")) + 1);
                    return page(post.getString("title"), "<p>" + text(post.getString("description")) + "</p>");
                }
                case "/page/privacy":
                    return page("隐私政策", "");
                case "/page/agreement":
                    return page("服务条款", "");
                case "/open/login.php": {
                    BasicBSONObject u = store.find("users", "user_id", q.get("userid"));
                    if (u == null) {
                        return page("授权登录", "<p>请先登录</p>");
                    }
                    String openid = q.get("appid") + "-" + u.getString("user_id");
                    return page("授权登录", "<p>" + text(u.getString("name")) + "</p><p><a href=\"sportclub://appLogin/"
                            + text(openid) + "\">授权登录</a></p>");
                }
                default:
                    return null;
            }
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text(title) + "</title></head><body><h1>"
                + text(title) + "</h1>" + body + "</body></html>";
    }

    private static String text(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
