/*
 * Holds the server base address, the user-agent text and the api names, and assembles request URLs
 * in the form base + "/App/api.htm?" + version query + "&api=" + name. getApiUrl calls baseUrl,
 * which calls getAYKAppConfig; that last step appends uid and ssotoken from SharedPreUtil only
 * when a Context is passed. Static fields initialise in textual order, so SEARCH and UPLOAD_IMAGE
 * take API_URL's value at class load, and a later reassignment of API_URL changes only URLs built
 * afterwards.
 */
package com.renritor.yuzu.net;

import android.content.Context;

import com.renritor.yuzu.util.SharedPreUtil;

/**
 * Description:网络请求模块所有的地址
 */

public class AYKApiUrl {


    /**
     * Not final; getApiUrl and getSearchTechVideo read it on every call.
     */
    public static String API_URL = "https://app.video-portal.example"; //老接口地址

    public static final String APP_VERSON = "5.8";
    public static String UA_0 = ";AYKAPP_Android_3.1;AIYUKEAPP@ANDROID@" + APP_VERSON +"@;";
    /**
     * Read once at class load; if the property is unset, Java string concatenation turns the null
     * into the text "null".
     */
    public static String UA = System.getProperty("http.agent") + UA_0;  //正式
    /**
     * Ends with "keyword=", so the caller appends the keyword; nothing here encodes it.
     */
    public static String SEARCH = API_URL+"/p3.0/AppData/Search/search?webVersion=3.0&keyword=";


    // 接口相关
    public static final String HOME_VIDEO_LIST = "Video.List";//首页视频
    /**
     * Each of these names is passed as the function argument of getApiUrl and lands right after
     * "&api=".
     */
    public static final String FAVORITES_URL = "Guestbook.Favorites";//视频收藏
    public static final String SEARCH_IFON = "Search.info";//获取网站
    public static final String SEARCH_GAME = "Cate.SearchGame";//搜索赛事相关
    public static final String SEARCH_TECH = "Cate.SearchTech";//搜索技术相关
    public static final String SEARCH_SPECIAL = "Cate.SearchSpecial";//搜索专题相关
    public static final String COMMENT_LIST = "Guestbook.List"; //评论列表
    public static final String COMMENT_PUBLISH = "Guestbook.Release";//发布评论
    public static final String ALIYUN_ERR = "AliVideo.Error";//视频上报
    public static final String COMMENT_REPORT = "Guestbook.Report";//评论举报
    public static final String GET_ALI_VIDEO_AUTH = "VideoNative.GetAliyunPlayAuthCode"; //阿里播放认证信息
    public static final String VIDEO_INFO = "VideoNative.Detail";//视频详情信息
    public static final String VIDEO_ABOUT = "VideoNative.About";//相关视频
    public static final String GET_VERSION = "Cate.getVersion";//获取上次请求分类时间戳
    public static final String GET_CATELIST = "Cate.getAllCateList";//获取所有分类数据
    public static final String COMMENT_POSITION = "Guestbook.Position";//查看全部评论
    /**
     * Built with a null context, so it carries no uid or ssotoken; it yields base +
     * "/App/api.htm?versionName=5.8&clientVer=5.8&api=Uploader.default&module=global".
     */
    public static final String UPLOAD_IMAGE = AYKApiUrl.getApiUrl(null, "Uploader.default")+"&module=global";//评论图片上传接口


    public static final String baseUrl(Context context, String urlFirst, String function) {
        return urlFirst + "/App/api.htm?" + getAYKAppConfig(context, function);
    }

    /**
     * function is inserted raw, so extra "&key=value" pairs inside it become query parameters of
     * their own.
     */
    public static final String getAYKAppConfig(Context context, String function) {
        String url = "versionName=" + APP_VERSON + "&clientVer=" + APP_VERSON + "&api=" + function;

        // A null context skips the credentials; callers use this for requests that need no login.
        if (context != null) {
            return url + "&uid=" + SharedPreUtil.getUid(context) + "&ssotoken=" + SharedPreUtil.getToken(context);
        }
        return url;
    }

    public static String getApiUrl(Context context, String urlEnd) {
        return baseUrl(context, API_URL, urlEnd);
    }

    public static String getSearchTechVideo(String id){
        // A null id yields "id=" with an empty value rather than "id=null".
        return API_URL+"/p3.0/AppData/TechWeb/Cate?id="+(id == null ? "" : id);


    }




}
