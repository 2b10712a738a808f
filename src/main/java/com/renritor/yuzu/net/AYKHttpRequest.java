/*
 * Sends backend requests through OkHttpRequestUtil. Each method builds a URL, usually with
 * AYKApiUrl.getApiUrl, and hands it to httpstart together with the caller's whatRequest tag and
 * listener. Some methods append their arguments to the query string and pass null params. Others
 * fill the instance's shared params map and pass that instead. A context-bearing URL carries uid
 * and ssotoken, while a null-context one does not.
 */
package com.renritor.yuzu.net;

import android.content.Context;
import android.net.Uri;

import com.renritor.yuzu.net.okhttp.callback.HttpCallBackListener;
import com.renritor.yuzu.net.okhttp.callback.OkHttpRequestUtil;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.SharedPreUtil;

import java.util.HashMap;

/**
 *后台接口请求
 */
public class AYKHttpRequest {

    private OkHttpRequestUtil httpUtils;
    private Context context;
    /**
     * One map per instance, reused by every method that posts fields; each of them clears it
     * first, so fields from an earlier call never carry over.
     */
    private HashMap<String, String> params;

    public AYKHttpRequest(Context context) {
        this.context = context;
        httpUtils = new OkHttpRequestUtil(context);
        params = new HashMap<>();
    }


    /**
     * 首页视频
     *
     * @param whatRequest
     * @param page
     * @param httpCallBackListener
     */
    public void homeVideo(int whatRequest, int page, int times, HttpCallBackListener httpCallBackListener) {
        // Values are appended as is, without URL encoding. Example: times 0, page 2 ends the URL
        // with "...&ssotoken=...&times=0&page=2".
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.HOME_VIDEO_LIST) + "&times=" + times + "&page=" + page;


        // Passes null params, so the request carries no field map.
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    /**
     * 分类视频
     *
     * @param whatRequest
     * @param httpCallBackListener
     * @param type                 这里用来区分造型主题还是其他
     */
    public void moreVideo(int whatRequest, String api, int page, String type, int times, HttpCallBackListener httpCallBackListener) {
        // type is appended without encoding; a null type becomes the text "null".
        String url = AYKApiUrl.getApiUrl(context, api) + "&times=" + times + "&page=" + page + "&type=" + type;
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }
    /**
     * 获取对应的分类集合
     */

    public void GetCateList(int whatRequest, String url, HttpCallBackListener httpCallBackListener) {
        // url is sent exactly as given, with no base address, version or credentials added.
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    /**
     * 获取网站信息
     *
     * @param whatRequest
     * @param httpCallBackListener
     */
    public void searchInfo(int whatRequest, HttpCallBackListener httpCallBackListener) {
        // Null context, so this URL has no uid or ssotoken.
        String url = AYKApiUrl.getApiUrl(null, AYKApiUrl.SEARCH_IFON);
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    /**
     * 发布评论
     *
     * @param whatRequest
     * @param message              评论内容
     * @param imgUrls              图片地址
     * @param infoid
     * @param table                评论的表 ，如文章table_comment
     * @param parentid             评论父级id
     * @param httpCallBackListener
     */
    public void CommentPublish(int whatRequest, String message, String imgUrls, String infoid, String table, String parentid, HttpCallBackListener httpCallBackListener) {
        params.clear();
        params.put("message", message);
        params.put("images", imgUrls);
        // useragent carries AYKApiUrl.UA, the device agent followed by the app suffix.
        params.put("useragent", AYKApiUrl.UA);
        params.put("page", "1");
        params.put("infoid", infoid);
        params.put("table", table);
        params.put("parentid", parentid);
        // Credentials travel in the query string here, alongside the posted fields.
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.COMMENT_PUBLISH);
        httpUtils.httpstart(whatRequest, url, params, httpCallBackListener);
    }

    /**
     * 评论列表
     *
     * @param whatRequest
     * @param comment              请求地址的拼接
     * @param infoid               分类级别
     * @param table                评论的表 ，如文章table_comment
     * @param page                 第几页
     * @param httpCallBackListener
     */
    public void commentList(int whatRequest, String comment, String infoid, String table, String page, HttpCallBackListener httpCallBackListener) {
        String url;
        // page must be numeric, otherwise Integer.parseInt throws NumberFormatException. For page
        // "1", table "t" and infoid "5", the query ends
        // "...&api=Guestbook.List&table=t&infoid=5&page=1&uid=...&ssotoken=...".
        if (Integer.parseInt(page) == 1) {
            url = AYKApiUrl.getApiUrl(context, AYKApiUrl.COMMENT_LIST + "&table=" + table + "&infoid=" + infoid + "&page=" + page);
        } else {
            // For later pages, comment is a path appended to API_URL with no version or
            // credentials added, which is why uid and ssotoken also go in as fields below.
            url = AYKApiUrl.API_URL + comment;
        }
        String uid = SharedPreUtil.getUid(context);
        String token = SharedPreUtil.getToken(context);

        // Both branches send uid and ssotoken as fields.
        params.clear();
        params.put("uid", uid);
        params.put("ssotoken", token);
        httpUtils.httpstart(whatRequest, url, params, httpCallBackListener);
    }

    public void commmentLookAll(int whatRequest, String comment, HttpCallBackListener httpCallBackListener) {
        // comment must already be a full URL.
        String url = comment;
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    public void CommentPosition(int whatRequest, String function, String infoid, String table, String parentid, HttpCallBackListener httpCallBackListener) {
        params.clear();
        // function is sent as a field; the api in the URL is always Guestbook.Position.
        params.put("function", function);
        params.put("infoid", infoid);
        params.put("table", table);
        params.put("parentid", parentid);
        params.put("page", "1");
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.COMMENT_POSITION);
        httpUtils.httpstart(whatRequest, url, params, httpCallBackListener);
    }


    /**
     * 评论举报
     *
     * @param whatRequest
     * @param commentId
     * @param reportType
     * @param httpCallBackListener
     */
    public void commentReport(int whatRequest, String commentId, String reportType, HttpCallBackListener httpCallBackListener) {
        params.clear();
        params.put("commentId", commentId);
        params.put("reportType", reportType);

        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.COMMENT_REPORT);
        httpUtils.httpstart(whatRequest, url, params, httpCallBackListener);
    }



    /**
     * 获取阿里云 video 认证信息
     *
     * @param whatRequest
     * @param infoid               视频的 infoid
     * @param httpCallBackListener
     */
    public void getAliyunAuth(int whatRequest, String infoid, HttpCallBackListener httpCallBackListener) {
        // infoid is appended raw under the key "infoId".
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.GET_ALI_VIDEO_AUTH) + "&infoId=" + infoid;
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    /**
     * 获取视频详情信息
     *
     * @param whatRequest
     * @param infoid               视频的 infoid
     * @param httpCallBackListener
     */
    public void videoInfo(int whatRequest, String infoid, HttpCallBackListener httpCallBackListener) {
        // width is the value AppUtil.getWidth returns for this context.
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.VIDEO_INFO) + "&infoId=" + infoid + "&width=" + AppUtil.getWidth(context);
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    /**
     * 请求相关视频信息
     *
     * @param whatRequest
     * @param specialid            专题id
     * @param table                作为 type 参数传递
     * @param infoid               视频的 infoid
     * @param httpCallBackListener
     */
    public void videoAbout(int whatRequest, String specialid, String table, String infoid, HttpCallBackListener httpCallBackListener) {
        // Only infoid passes through Uri.encode; specialid and table go in raw. The null context
        // leaves out the credentials.
        String url = AYKApiUrl.getApiUrl(null, AYKApiUrl.VIDEO_ABOUT) + "&specialId=" + specialid + "&type=" + table + "&query=" + Uri.encode(infoid);
        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }

    /**
     * 收藏
     *
     * @param whatRequest
     * @param function             收藏操作
     * @param favorites            收藏夹ID
     * @param params               作为 infoid 参数传递
     * @param table                表的名字
     * @param httpCallBackListener
     */
    public void favorites(int whatRequest, String function, String favorites, String params, String table, HttpCallBackListener httpCallBackListener) {

        // Here params is the String argument, which hides the field of the same name; it is sent
        // as infoid, and page is always 1.
        String oneParams = "&function=" + function + "&favoritesid=" + favorites + "&infoid=" + params + "&table=" + table + "&page=1";
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.FAVORITES_URL) + oneParams;

        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }
    /**
     * 获取token值
     */
    public void getToken(int whatRequest, String uid, String ssotoken, HttpCallBackListener httpCallBackListener) {

        // Uses its own host rather than API_URL, with uid and ssotoken placed raw in the query.
        String url = "https://openpassport.sso-portal.example/AYKToken/GetAykToken.htm?&ajax=1&uid="
                +uid
                +"&ssotoken="
                +ssotoken;

        httpUtils.httpstart(whatRequest, url, null, httpCallBackListener);
    }
    /**
     * 阿里云 错误上报的接口
     *
     * @param whatRequest
     * @param infoId
     * @param aliyunId
     * @param playAuth
     * @param errorCode
     * @param errorMsg
     */

    public void aliyunVideoError(int whatRequest, String infoId, String aliyunId, String playAuth, String errorCode, String errorMsg) {

        // Reuses the shared map; the five error fields replace whatever an earlier call left.
        params.clear();
        params.put("playAuth", playAuth);
        params.put("aliyunId", aliyunId);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("infoId", infoId);
        String url = AYKApiUrl.getApiUrl(context, AYKApiUrl.ALIYUN_ERR);
        // The listener is null, so the caller gets no callback for this request.
        httpUtils.httpstart(whatRequest, url, params, null);

    }




}
