package com.renritor.yuzu.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keys and addresses of the outside services the app talks to.
 *
 * <p>Every address here is built from the ONE server setting, the Java system property
 * {@code yuzu.server} ({@link Constants#SERVER}, default {@code http://127.0.0.1:18080}). Paths:
 * <ul>
 * <li>{@code POST /api} BSON RPC, encrypted envelope (Constants.webUrl); relative pictures are
 *     fetched as webUrl + path and as {@code /} + path (Constants.webBaseUrl)
 * <li>{@code POST /cxs} second BSON RPC, same envelope (Constants.AYK_CXS_API)
 * <li>{@code GET /page/<name>} web pages (Constants.*_url: privacy, agreement, protocol, ...)
 * <li>{@code /pay/notify}, {@code /pay/notify_yubi} payment notify addresses handed to Alipay
 * <li>{@code POST /upload} file upload (multipart: bucket, key, file) -> JSON {ok, src, width, height}
 * <li>{@code POST /upload/video} video upload start (form video_name, format) -> JSON {data: {video_id, upload_url}};
 *     then the file goes to upload_url (multipart video_file)
 * <li>{@code POST /passport/exit}, {@code /passport/init}, {@code /passport/resetpass} account portal
 *     (form) -> JSON {type:"succ"|"err", msg}
 * <li>{@code GET /passport/captcha?type=..&v=..} captcha image (with Set-Cookie)
 * <li>{@code GET /express?type=..&postid=..&order=..} parcel tracking -> JSON {errCode, data:[{time, content}]}
 * <li>{@code GET /open/login.php?...} third-party app login page; {@code POST /open/api.php} (form, sign)
 *     -> JSON {data: [{avatar, name, sex}]}
 * <li>{@code /share/} share link
 * </ul>
 */
public class ShareKeyUtils {

    public static String weixinAppID = "wx_local_app";

    /** Name of the portal token in requests and in the stored "token" record. */
    public static String aiyuke_token_key = "token";

    public static String shareUrl = Constants.SERVER + "/share/";
    public static String uploadUrl = Constants.SERVER + "/upload";
    public static String videoUploadUrl = Constants.SERVER + "/upload/video";
    public static String aiyueke_exit = Constants.SERVER + "/passport/exit";
    public static String aiyuke_init = Constants.SERVER + "/passport/init";
    public static String aiyuke_resetpass = Constants.SERVER + "/passport/resetpass";
    /** Captcha image; callers append the captcha type, then "&v=". */
    public static String aiyuke_login_vertify = Constants.SERVER + "/passport/captcha?type=";

    /** Open login of a partner app: the page (callers append parameters) and its API. */
    public static String openLoginUrl = Constants.SERVER + "/open/login.php?";
    public static String openApiUrl = Constants.SERVER + "/open/api.php";

    private static final String APP_KEY = "yuzu_app";

    /** The parameters every portal request starts with. */
    public static String getAiYuKeBaseParams() {
        return "appid=" + APP_KEY + "&from_app=zyl&version=" + AiYuKeUtils.APP_VERSON
                + "&time=" + (System.currentTimeMillis() / 1000);
    }

    /**
     * The "k=v" pairs of params (separated by '&'), sorted and joined again; with the app key
     * appended when withKey is set. Empty values are left out.
     */
    public static String getSignature(String params, boolean withKey) {
        List<String> pairs = new ArrayList<>();
        if (params != null) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    pairs.add(pair);
                }
            }
        }
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair);
        }
        if (withKey) {
            sb.append("&key=").append(APP_KEY);
        }
        return sb.toString();
    }

    /** Tracking query of a parcel: company code, waybill number, order ("desc"/"asc"). */
    public static String getKuaiDiQueryLink(String code, String number, String order) {
        return Constants.SERVER + "/express?type=" + code + "&postid=" + number + "&order=" + order;
    }
}
