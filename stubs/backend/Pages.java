/*
 * Stand-in backend's web pages (not part of the app), each in its plainest form: a forum post's page
 * (its title and text; each view raises the post's view count), a competition's page (its name, time,
 * place, sign-ups and its 报名 link zhongyulian://competitionApply/<id>), a second-hand item's page (its
 * words, price and seller, the links zhongyulian://secondhandbuy and, to chat with the seller,
 * zhongyulian://jumpyuxin/1/<seller id>/<name>), the privacy policy, the terms, the application and
 * about pages that the settings open, the sign-up disclaimer, and the open-login page that
 * ZYLEntryActivity shows a partner app's user: for a user of this app, a link sportclub://appLogin/<openid>
 * that lets the partner app log in.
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
                case "/page/competition": {
                    BasicBSONObject c = store.find("competitions", "competition_id", q.get("id"));
                    if (c == null) {
                        return null;
                    }
                    java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
                    return page(c.getString("name"), "<p>" + text(c.getString("club_name")) + "</p><p>比赛时间："
                            + day.format(new java.util.Date(Commands.num(c.get("bt")) * 1000L)) + " - "
                            + day.format(new java.util.Date(Commands.num(c.get("et")) * 1000L)) + "</p><p>比赛地点："
                            + text(c.getString("play_address")) + "</p><p>报名：" + Commands.num(c.get("current")) + "/"
                            + (Commands.num(c.get("limit")) > 0 ? Commands.num(c.get("limit")) : "无限制") + "</p><p><a href=\"zhongyulian://competitionApply/"
                            + text(c.getString("competition_id")) + "\">报名</a></p>");
                }
                case "/page/secondhand": {
                    BasicBSONObject s = store.find("secondhand", "secondhand_id", q.get("id"));
                    if (s == null) {
                        return null;
                    }
                    return page(s.getString("name"), "<p>" + text(s.getString("other")) + "</p><p>￥" + text(s.getString("sell_price"))
                            + " 原价￥" + text(s.getString("buy_price")) + " " + text(s.getString("degree")) + " " + text(s.getString("city"))
                            + "</p><p>卖家：" + text(s.getString("user_name")) + "</p><p><a href=\"zhongyulian://secondhandbuy\">我想要</a> "
                            + "<a href=\"zhongyulian://jumpyuxin/1/" + text(s.getString("user_id")) + "/"
                            + text(java.net.URLEncoder.encode(String.valueOf(s.getString("user_name")), java.nio.charset.StandardCharsets.UTF_8))
                            + "\">联系卖家</a></p>");
                }
                case "/page/protocol":
                    return page("免责声明", "");
                case "/page/about":
                    return page("关于", "");
                case "/page/apply":
                    return page("俱乐部免费入驻", "");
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
