/*
 * Holds app-wide static state (the logged-in user, location, screen size, list settings, folder
 * paths) and the static helpers that read and change it. The login record lives in userInfo and is
 * mirrored in SQLite through SqlBaseHelper under "user" and "useraccount": IsUserLogin reloads it
 * through AiYuKeUtils before checking user_id, saveUserInfo writes both records, and
 * clearUserLoginState and userLogout wipe them. InitSystemData has to run before anything reads
 * screen size, version_code, sysInfo or the folder paths, because those start as zero, null or
 * empty. Server movement items go through toMoveMentBeans into MoveMentMessageBean objects, which
 * may be stored, and sortMoveMentList and then sortMoveMentListByCon arrange them by club group.
 */
package com.renritor.yuzu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.web.DefaultWebActivity;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.manager.login.LoginManager;
import com.renritor.yuzu.request.AsyncImageLoader;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.request.SqlBaseHelper;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide state and helpers: the logged-in user (kept in SQLite under "user"), locations, list
 * settings, server and page addresses, navigation to login/user/web/picker screens, and text,
 * number, time and bitmap helpers.
 *
 * <p>All server addresses come from ONE setting, the Java system property {@code yuzu.server}
 * (base URL, default {@code http://127.0.0.1:18080}); see {@link #SERVER}. Paths under it:
 * {@code /api} BSON RPC ({@link #webUrl}), {@code /cxs} second BSON RPC ({@link #AYK_CXS_API}),
 * {@code /} files and images ({@link #webBaseUrl}), {@code /page/...} web pages,
 * {@code /pay/notify...} payment notify addresses. ShareKeyUtils lists its own paths.
 */
public class Constants {

    /** Base URL of the app's server, from the system property yuzu.server (no trailing '/'). */
    public static final String SERVER = trimSlash(System.getProperty("yuzu.server", "http://127.0.0.1:18080"));

    private static String trimSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    // ---------- server and page addresses (all under SERVER) ----------
    public static String webUrl = SERVER + "/api";
    public static String AYK_CXS_API = SERVER + "/cxs";
    /**
     * Ends with '/', so a relative file path from the server is appended directly, as in
     * webBaseUrl + "img/a.jpg".
     */
    public static String webBaseUrl = SERVER + "/";
    public static String notify_url = SERVER + "/pay/notify";
    public static String notify_yubi = SERVER + "/pay/notify_yubi";
    public static String privacy_polocy = SERVER + "/page/privacy";
    public static String user_agreement = SERVER + "/page/agreement";
    public static String protocol_url = SERVER + "/page/protocol";
    public static String protocol_url1 = SERVER + "/page/protocol_usrsa";
    /**
     * These two already carry a query ("?from=app"), so any further parameter has to be appended
     * with '&'.
     */
    public static String discover_search_url = SERVER + "/page/discover_search?from=app";
    public static String forum_search_url = SERVER + "/page/forum_search?from=app";
    /**
     * Addresses ending in "=" or "?" (this one, egg_zhenduozhanUrl, red_package_url, qr_birth_url,
     * shop_specialarea_url) expect the caller to append the value, e.g. movementDetailUrl +
     * movementId.
     */
    public static String movementDetailUrl = SERVER + "/page/movement?movement_id=";
    public static String game_rule_url = SERVER + "/page/game_rule";
    public static String egg_zhenduozhanUrl = SERVER + "/page/egg?lot_id=";
    public static String arena_url = SERVER + "/page/arena";
    public static String webAbout = SERVER + "/page/about";
    /**
     * Ends with '/', so a share id is appended directly.
     */
    public static String shareUrl = SERVER + "/share/";
    public static String appDownUrl = SERVER + "/download";
    public static String red_package_url = SERVER + "/page/red_package?";
    public static String qr_birth_url = SERVER + "/page/signup?movement_id=";
    public static String webApplyUrl = SERVER + "/page/apply";
    public static String mall_list_url = SERVER + "/page/mall?menu=mall";
    public static String shop_specialarea_url = SERVER + "/page/special_area?id=";
    public static String shop_url = SERVER + "/page/shop";
    public static String discover_url = SERVER + "/page/discover";
    public static String gameUrl = SERVER + "/page/game";

    // ---------- user and session state ----------
    /** The logged-in user (login reply without ok/error); null when logged out. */
    public static BasicBSONObject userInfo;
    /**
     * Built by saveUserInfo as {ok: 1, list: clubs} and stored under "useraccount".
     * getLocalClubName expects list to be a BasicBSONList of objects that carry club_id and
     * club_name.
     */
    public static BasicBSONObject userAccount;
    public static BasicBSONObject userInfoExpand;
    public static BasicBSONObject usrsaInfo;
    /**
     * Its "list" entries each carry a "num". getUsrsaMsgNum adds them up.
     */
    public static BasicBSONObject usrsaOrderNum;
    public static BasicBSONObject clubmember_profile;
    /**
     * Cached copy of the "sysset" settings record. InitSystemData loads or creates it, and
     * saveSysInfo writes a key into it and stores the whole record again.
     */
    public static BasicBSONObject sysInfo;
    public static ClubMyAccountBean accountBean;
    /**
     * Set from the reply's is_manager in saveUserInfo. userLogout resets it to false together with
     * isAdminstrator.
     */
    public static boolean isManager = false;
    public static boolean isAdminstrator = false;
    public static boolean isNeedRequestPower = false;
    public static boolean isLiveStream = false;
    public static String[] moveMentManage;
    public static String club_id;
    public static String club_name;
    /**
     * Filled once by setAppUserId. After it holds a value, later logins leave it unchanged.
     */
    public static String systemId;
    public static String version;
    /**
     * Stays 0 until InitSystemData reads the package info. checkSoftUpdate compares it with the
     * server's "version".
     */
    public static int version_code;
    public static ArrayList<Activity> activities;

    // ---------- location ----------
    public static BasicBSONObject addressObject;
    public static BasicBSONObject curaddressObject;
    /**
     * While this is null, toMoveMentBeans computes no distance from lat/lng and
     * conutIntence(LatLng) returns 0.
     */
    public static LatLng curGeoPoint;
    public static LatLng lastGeoPoint;

    // ---------- screen ----------
    public static int screenWidth = 0;
    /**
     * The screen fields stay 0 until InitSystemData reads the display metrics.
     */
    public static int screenHeight = 0;
    public static int densityDpi = 0;
    public static int AdHeight = 150;

    // ---------- list settings ----------
    public static int orderType = 0;
    /**
     * InitSystemData restores orderType and checkClubType from the "sysset" record and keeps these
     * defaults when a key is missing.
     */
    public static int checkClubType = 0;
    public static int checkTimeType = -1;
    public static String checkMoveType = "全部";
    public static int movementModifyNum = -1;
    public static int shop_cart_num = 0;
    public static int GOTO_MAIN_MENU = 0;

    // ---------- files ----------
    public static String filecache = "";
    /**
     * All folder paths stay empty until createMainFile runs. While filecache is empty,
     * cleanFileCache does nothing and saveBitMap falls back to the app's cache dir.
     */
    public static String fileimagesave = "";
    public static String filevideotemp = "";
    /**
     * After createMainFile this one has no trailing slash, unlike the other folder paths, so
     * callers add the '/' themselves.
     */
    public static String filevideo = "";
    public static String fileMap = "";
    public static String filePath = "";
    public static String userpic = "userpic.jpg";

    // ---------- formats and fixed lists ----------
    public static DecimalFormat dfFormat = new DecimalFormat("0.00");
    /**
     * dfFormat always prints two decimals (3.5 gives "3.50"). dfFormat1 prints one, rounding
     * half-even, so 3.46 gives "3.5".
     */
    public static DecimalFormat dfFormat1 = new DecimalFormat("0.0");
    public static String[] moveType = {"活动", "训练", "比赛", "聚餐", "旅游", "订场", "培训"};
    /**
     * Eight entries, of which only the first four carry text. The curDay that toMoveMentBeans
     * computes is capped at 3, so today to the third day ahead map to indexes 0 to 3.
     */
    public static String[] threeDays = {"今天", "明天", "后天", "大后天", "", "", "", ""};
    /**
     * Indexed by the timeType from toMoveMentBeans: 0 before 12:00, 1 before 18:00, 2 from 18:00
     * on.
     */
    public static String[] timeDays = {"上午", "下午", "晚上"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) is index 0. See getWeek.
     */
    public static String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    public static String[] time_lens = {"1小时", "1.5小时", "2小时", "2.5小时", "3小时", "3.5小时", "4小时", "5小时", "6小时"};
    /**
     * Parallel to time_lens: both hold the same nine entries, so one index picks the label in one
     * array and the bare hour value in the other.
     */
    public static String[] time_lens1 = {"1", "1.5", "2", "2.5", "3", "3.5", "4", "5", "6"};
    public static String[] CompetitionXm = {"男单", "女单", "男双", "女双", "混双"};
    /**
     * Same as CompetitionXm plus a team entry. Its order is the sort rank that getComPxSortNum
     * returns.
     */
    public static String[] CompetitionXm1 = {"男单", "女单", "男双", "女双", "混双", "团体"};
    /**
     * 26 letters. getLetterMap numbers them from 1, so 1 maps to "A" and 26 to "Z".
     */
    public static String[] group_list = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** How a member joins a club (MRegisterActivity compares ordinals). */
    public enum join_type {
        join_type_xinren, join_type_linda
    }

    // ======================================================================================
    // login state
    // ======================================================================================

    /** True when a user record with a user_id is held (loaded from SQLite if needed). */
    public static boolean IsUserLogin() {
        // Loads the stored user first, so a fresh process still finds a saved login. A record
        // without a user_id counts as logged out.
        AiYuKeUtils.loadAiYukeUserMsg();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getString("user_id"));
    }

    /** Keeps a successful login/register reply as the logged-in user and stores it; its is_manager (1: manages a club) sets isManager. */
    public static void saveUserInfo(BasicBSONObject reply, Context context) {
        // A null reply leaves every field and stored record as it was.
        if (reply == null) {
            return;
        }
        // Works on a copy, so removing ok and error does not change the caller's reply object.
        BasicBSONObject user = new BasicBSONObject();
        user.putAll(reply.toMap());
        user.removeField("ok");
        user.removeField("error");
        // A nested user_info is lifted to the top level, and its fields override outer fields of
        // the same name. For example {ok:1, token:t, user_info:{user_id:"7"}} is stored as
        // {token:t, user_id:"7"}.
        if (user.get("user_info") instanceof BasicBSONObject) {
            BasicBSONObject inner = (BasicBSONObject) user.get("user_info");
            user.removeField("user_info");
            user.putAll(inner.toMap());
        }
        userInfo = user;
        // is_manager is read as text through getRealInt, so "1" or "2" give true, and a missing or
        // non-numeric value gives 0 and so false.
        isManager = getRealInt(user.getString("is_manager")) > 0;
        // The user record is stored before the club list is requested, so it is saved even when
        // that request fails.
        SqlBaseHelper.saveSQLData(user, "user");
        // the club accounts (103 _account) come with each stored login: userAccount's list is the reply's clubs
        BasicBSONObject account = DataBaseHelper.getMyAddJoinClubList();
        // userAccount is replaced only when the reply has ok > 0 and list is an object. Its
        // "clubs" field becomes the new list. Otherwise userAccount keeps its previous value.
        if (account.getInt("ok", 0) > 0 && account.get("list") instanceof BasicBSONObject) {
            userAccount = new BasicBSONObject("ok", 1).append("list", ((BasicBSONObject) account.get("list")).get("clubs"));
            SqlBaseHelper.saveSQLData(userAccount, "useraccount");
        }
    }

    /**
     * Returns null both when logged out and when the key is absent.
     */
    public static Object getUserAttribute(String key) {
        if (userInfo == null) {
            return null;
        }
        return userInfo.get(key);
    }

    /**
     * Clears the in-memory records and the stored user data. isManager and isAdminstrator are
     * reset by userLogout, not here.
     */
    public static void clearUserLoginState() {
        userInfo = null;
        userAccount = null;
        userInfoExpand = null;
        usrsaInfo = null;
        SqlBaseHelper.deleteUserData();
    }

    public static void userLogout(Activity activity) {
        // Order of steps: clear the state, reset the flags, call AiYuKeUtils.aiyukeExit, then send
        // the refresh broadcast with no "msg" extra so that listening screens update.
        clearUserLoginState();
        isManager = false;
        isAdminstrator = false;
        AiYuKeUtils.aiyukeExit();
        sendMsgBroadcast(null);
    }

    public static void setAppUserId() {
        if (userInfo != null) {
            // Only the first user id seen is kept. A later login with another account leaves
            // systemId unchanged.
            systemId = systemId == null ? userInfo.getString("user_id") : systemId;
        }
    }

    /** Logs in again with the stored credentials, refreshing the user record (blocking). */
    public static void userLoginByUserExistBYMain() {
        // Reloads the stored record first. Without one there are no credentials, and nothing is
        // sent.
        AiYuKeUtils.loadAiYukeUserMsg();
        if (userInfo == null) {
            return;
        }
        // Sends the stored phone, password and openids. LoginManager.userLogin runs on the calling
        // thread, and this method waits for its reply.
        BasicBSONObject reply = LoginManager.userLogin(userInfo.getString("phone"), userInfo.getString("password"),
                userInfo.getString("qq_openid"), userInfo.getString("wx_openid"));
        if (reply != null && reply.containsField("ok") && reply.getInt("ok") > 0) {
            // Copies the stored password into a reply that lacks one, so the next automatic login
            // still has credentials.
            if (!reply.containsField("password") && userInfo.get("password") != null) {
                reply.put("password", userInfo.get("password"));
            }
            // Only a reply with ok > 0 replaces the user record. A failed or missing reply keeps
            // the old one.
            saveUserInfo(reply, YZApplication.getInstance());
        }
    }

    public static void userLoginByUserExistBYMain(Activity activity) {
        // Hands off to the worker-thread variant, so this returns before the login has finished.
        userLoginByUserExist();
    }

    /** As userLoginByUserExistBYMain, on a worker thread. */
    public static void userLoginByUserExist() {
        // Nothing reports back to the caller. The new userInfo is visible only after the thread
        // has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userLoginByUserExistBYMain();
            }
        }).start();
    }

    public static void userLoginByUserExist(Activity activity) {
        userLoginByUserExist();
    }

    /** Runs r when logged in, else opens the login screen. */
    public static void checkUserLoginedExecmd(Activity activity, Runnable r) {
        // IsUserLogin may load the stored user. r then runs at once on the caller's thread.
        if (IsUserLogin()) {
            r.run();
        } else {
            gotoLogin(activity);
        }
    }

    public static void dealAiYuKeLoginOrRegisterSuccess(JSONObject json, Activity activity, boolean register, Runnable done) {
        // Each field of json's "msg" object is saved through AiYuKeUtils. Any exception, a null
        // json included, is only logged, and done still runs afterwards.
        try {
            BasicBSONObject token = new BasicBSONObject();
            JSONObject msg = json.optJSONObject("msg");
            if (msg != null) {
                java.util.Iterator<String> keys = msg.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // Every value is stored as its toString text, so numbers and nested objects
                    // become strings.
                    token.put(k, msg.opt(k) == null ? null : msg.opt(k).toString());
                }
            }
            AiYuKeUtils.saveAiYuKeUserMsg(token);
        } catch (Exception e) {
            LogE.e("Constants", "dealAiYuKeLoginOrRegisterSuccess: " + e.getMessage());
        }
        if (done != null) {
            done.run();
        }
    }

    /**
     * Builds "k1=v1&k2=v2&" from the params in key order, appends user_id and password when logged
     * in, and returns the MD5Util digest. For example params {b:2, a:1} and user "7" with password
     * "x" give the digest of "a=1&b=2&7x".
     */
    public static String getCommitToken(BasicBSONObject params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // The TreeSet sorts the keys, so the digest does not depend on the order in which
            // params were filled.
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                sb.append(key).append('=').append(params.get(key)).append('&');
            }
        }
        if (userInfo != null) {
            sb.append(userInfo.getString("user_id")).append(userInfo.getString("password"));
        }
        return MD5Util.GetMD5Code(sb.toString());
    }

    public static boolean IsBindWeixin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getString("wx_openid"));
    }

    public static boolean isJoinClub(String clubId) {
        if (userInfo == null || clubId == null) {
            return false;
        }
        // club_ids has to be a List. Its entries are compared as text, so a numeric id 12 matches
        // "12".
        Object ids = userInfo.get("club_ids");
        if (ids instanceof List) {
            for (Object o : (List<?>) ids) {
                if (clubId.equals(String.valueOf(o))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getLocalClubName(String id) {
        // Returns "" when no account list is held or no entry matches. Each list entry is cast to
        // BasicBSONObject.
        if (userAccount != null && userAccount.get("list") instanceof BasicBSONList) {
            for (Object o : (BasicBSONList) userAccount.get("list")) {
                BasicBSONObject item = (BasicBSONObject) o;
                if (id != null && id.equals(item.getString("club_id"))) {
                    return item.getString("club_name");
                }
            }
        }
        return "";
    }

    public static int getCurUserSex() {
        // A logged-out user counts as sex 1.
        if (userInfo == null) {
            return 1;
        }
        return getUserSex(userInfo.getString("sex"));
    }

    /** 0 for a woman ("女", "美女" or "0"), 1 otherwise. */
    public static int getUserSex(String sex) {
        if (sex != null && (sex.contains("女") || "0".equals(sex.trim()))) {
            return 0;
        }
        return 1;
    }

    public static int getUsrsaMsgNum() {
        // An entry with a missing or non-numeric num adds 0, because getRealInt returns 0 for
        // those.
        int num = 0;
        if (usrsaOrderNum != null && usrsaOrderNum.get("list") instanceof BasicBSONList) {
            for (Object o : (BasicBSONList) usrsaOrderNum.get("list")) {
                if (o instanceof BasicBSONObject) {
                    num += getRealInt(((BasicBSONObject) o).getString("num"));
                }
            }
        }
        return num;
    }

    /** Remembers one recharged user in the "czuserlist" record, newest first, one entry per user. */
    public static void saveCzUser(String headurl, int sex, String phone, String name, String userId) {
        BasicBSONObject record = SqlBaseHelper.getSQLData("czuserlist");
        BasicBSONList list = new BasicBSONList();
        // Keeps every earlier entry except the one for the same user, then puts the new entry
        // first, so the list holds each user once and has no size limit.
        if (record != null && record.get("list") instanceof BasicBSONList) {
            for (Object o : (BasicBSONList) record.get("list")) {
                BasicBSONObject old = (BasicBSONObject) o;
                // Entries are matched by user_id when one is given, otherwise by trimmed phone.
                // For example, saving phone " 138 " with no id replaces an earlier entry whose
                // phone is "138".
                boolean same = userId != null ? userId.equals(old.getString("user_id"))
                        : phone != null && phone.trim().equals(String.valueOf(old.getString("phone")).trim());
                if (!same) {
                    list.add(old);
                }
            }
        }
        BasicBSONObject item = new BasicBSONObject();
        item.put("headurl", headurl);
        item.put("sex", sex);
        item.put("phone", phone == null ? "" : phone);
        item.put("name", name);
        item.put("user_id", userId);
        // Inserting at index 0 is what keeps the newest entry first.
        list.add(0, item);
        BasicBSONObject save = new BasicBSONObject();
        save.put("list", list);
        SqlBaseHelper.saveSQLData(save, "czuserlist");
    }

    /** The current city as {city: name}. */
    public static BasicBSONObject getUserCity() {
        BasicBSONObject city = new BasicBSONObject();
        city.put("city", CityUtil.getCurLoactionCity());
        return city;
    }

    public static void saveSysInfo(String key, int value) {
        // Loads "sysset" lazily so the keys it already holds survive, then writes back the whole
        // record.
        if (sysInfo == null) {
            sysInfo = SqlBaseHelper.getSQLData("sysset");
            if (sysInfo == null) {
                sysInfo = new BasicBSONObject();
            }
        }
        sysInfo.put(key, value);
        SqlBaseHelper.saveSQLData(sysInfo, "sysset");
    }

    /** Sends the in-app notice broadcast (ordered) that BaseFragmentActivity listens for. */
    public static void sendMsgBroadcast(BasicBSONObject msg) {
        Context context = YZApplication.getInstance();
        // With no application instance nothing is sent.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("refresh.broadcast.action");
        if (msg != null) {
            // The message travels as BSON bytes in the "msg" extra, and receivers decode it. With
            // a null msg the extra is left out.
            intent.putExtra("msg", BSON.encode(msg));
        }
        context.sendOrderedBroadcast(intent, null);
    }

    // ======================================================================================
    // navigation
    // ======================================================================================

    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, MLoginActivity.class);
        // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the user page of user.userid (or user.user_id). */
    public static void showUserDetail(Context context, BasicBSONObject user) {
        if (user == null) {
            return;
        }
        // "userid" takes precedence over "user_id". If neither is set, nothing opens.
        String userid = user.getString("userid");
        if (TextUtils.isEmpty(userid)) {
            userid = user.getString("user_id");
        }
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        Intent intent = new Intent(context, ClubUserDetailActivity.class);
        intent.putExtra("userid", userid);
        // club_id is passed on only when the record carries it.
        if (user.containsField("club_id")) {
            intent.putExtra("club_id", user.getString("club_id"));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens url in the app's web screen. extras are "name=type=value" (type string, int or
     * boolean), passed on as Intent extras.
     */
    public static void gotoOpenWeb(Context activity, String url, int viewType, String[] extras) {
        Intent intent = new Intent(activity, DefaultWebActivity.class);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        // The title is always passed empty. Keys given in extras, "title" or "url" included, are
        // put afterwards and so override these values.
        intent.putExtra("title", "");
        intent.putExtra("viewType", viewType);
        if (extras != null) {
            for (String extra : extras) {
                // The limit of 3 keeps any '=' inside the value. "page=int=2" gives the int 2,
                // "q=string=a=b" gives "a=b", and an entry with fewer than three parts is skipped.
                String[] parts = extra.split("=", 3);
                if (parts.length < 3) {
                    continue;
                }
                if ("int".equals(parts[1])) {
                    // The value goes through getRealInt, so "x" becomes 0 and "2.9" becomes 2.
                    intent.putExtra(parts[0], getRealInt(parts[2]));
                } else if ("boolean".equals(parts[1])) {
                    intent.putExtra(parts[0], Boolean.parseBoolean(parts[2]));
                } else {
                    intent.putExtra(parts[0], parts[2]);
                }
            }
        }
        activity.startActivity(intent);
    }

    /** Opens the image picker (result 117 with extra "select_result", a list of paths). */
    public static void gotoPickImage(Activity activity, boolean multi) {
        Intent intent = new Intent();
        // The picker is named by class-name string. Results come back to onActivityResult with
        // request code 117.
        intent.setClassName(activity, "me.nereo.multi_image_selector.MultiImageSelectorActivity");
        intent.putExtra("show_camera", true);
        // Multi mode allows up to 9 pictures, single mode 1.
        intent.putExtra("max_select_count", multi ? 9 : 1);
        intent.putExtra("select_count_mode", multi ? 1 : 0);
        activity.startActivityForResult(intent, 117);
    }

    /** Opens the page of an ad: a web page for a URL. */
    public static void pictureOptition(Activity activity, int type, BasicBSONObject adInfo) {
        if (adInfo == null) {
            return;
        }
        pictureOptition(activity, type, adInfo.getString("url"));
    }

    public static void pictureOptition(Activity activity, int type, String url) {
        // Only links starting with "http" (http or https) open anything, always as web view type
        // 3. Any other link is ignored without notice.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            gotoOpenWeb(activity, url, 3, null);
        }
    }

    public static void showTelPhoneDialog(final Activity activity, final String phone, String message) {
        // An empty phone shows no dialog. The dialog text falls back to the number itself.
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? phone : message)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and lets the user
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Asks once for consent to the posting rules; runs onAgree after consent. */
    public static void showPostAgreeDialog(Activity activity, final Runnable onAgree) {
        // Reads consent straight from SQLite each time. Agreeing stores post_agree = 1 through
        // saveSysInfo. Declining runs nothing and stores nothing, so the dialog appears again next
        // time.
        BasicBSONObject set = SqlBaseHelper.getSQLData("sysset");
        if (set != null && set.getInt("post_agree", 0) == 1) {
            if (onAgree != null) {
                onAgree.run();
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("发布内容需遵守社区规范，是否同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSysInfo("post_agree", 1);
                        if (onAgree != null) {
                            onAgree.run();
                        }
                    }
                })
                .setNegativeButton("不同意", null)
                .show();
    }

    /** Asks the server for a newer version; manual checks report "no update" too. */
    public static void checkSoftUpdate(final Activity activity, final boolean manual) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on the new thread. A null reply shows nothing, even for a
                // manual check.
                final BasicBSONObject reply = DataBaseHelper.checkSoftUpdate();
                if (reply == null || activity == null) {
                    return;
                }
                // The server's "version" is compared as an integer with version_code. For example
                // "42" against 41 means an update, while a non-numeric version reads as 0 and
                // never does.
                final boolean hasNew = reply.getInt("ok", 0) > 0
                        && getRealInt(reply.getString("version")) > version_code;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the request was running, so no
                        // dialog is shown then.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (hasNew) {
                            com.renritor.yuzu.view.dialog.YZUpDateDialog dialog = new com.renritor.yuzu.view.dialog.YZUpDateDialog(activity);
                            if (reply.getString("desc") != null) {
                                dialog.setMessage(reply.getString("desc"));
                            }
                            if (reply.getString("url") != null) {
                                dialog.setDownFilePath(reply.getString("url"));
                            }
                            // "must" defaults to 0 when the reply lacks it.
                            dialog.setMustUpdate(reply.getInt("must", 0));
                            dialog.show();
                        } else if (manual) {
                            ToastUtil.show(activity, "已是最新版本");
                        }
                    }
                });
            }
        }).start();
    }

    public static void installApk(String filePath) {
        Context context = YZApplication.getInstance();
        File file = new File(filePath);
        // A missing file or application instance does nothing.
        if (context == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority string has to match the FileProvider declared for the app. The
        // read-permission flag lets the installer open the content Uri.
        Uri uri = FileProvider.getUriForFile(context, "com.renritor.yuzu.fileProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // ======================================================================================
    // start-up, files, system
    // ======================================================================================

    /** Reads screen size, version and the saved list settings. */
    public static void InitSystemData(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        try {
            // If the lookup fails, version stays null and version_code stays 0, so checkSoftUpdate
            // treats any numeric server version above 0 as newer.
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            version_code = info.versionCode;
        } catch (Exception e) {
            // keep defaults
        }
        sysInfo = SqlBaseHelper.getSQLData("sysset");
        if (sysInfo != null) {
            // getInt with the current value as default keeps the field defaults when a key is
            // missing.
            orderType = sysInfo.getInt("orderType", orderType);
            checkClubType = sysInfo.getInt("checkClubType", checkClubType);
        } else {
            // the settings record that screens update in place exists from the first start
            sysInfo = new BasicBSONObject();
            SqlBaseHelper.saveSQLData(sysInfo, "sysset");
        }
        // A stored "location" record becomes addressObject. Without one the field keeps its value.
        BasicBSONObject location = SqlBaseHelper.getSQLData("location");
        if (location != null) {
            addressObject = location;
        }
        // The folders are created last, after the settings, so the folder paths are set when
        // InitSystemData returns.
        createMainFile(context);
    }

    /** Creates the app's folders (cache, images, video, map, download). */
    public static void createMainFile(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable, and then the
        // internal files dir is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String root = base.getAbsolutePath();
        filecache = mkdir(root + "/cache/");
        fileimagesave = mkdir(root + "/images/");
        filevideotemp = mkdir(root + "/videotemp/");
        filevideo = mkdir(root + "/video/");
        // Strips the trailing slash, so ".../video/" becomes ".../video".
        filevideo = filevideo.substring(0, filevideo.length() - 1);
        fileMap = mkdir(root + "/map/");
        filePath = mkdir(root + "/download/");
    }

    /**
     * Returns the path exactly as given, trailing slash included, so callers can append a file
     * name directly.
     */
    private static String mkdir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static void cleanFileCache() {
        if (TextUtils.isEmpty(filecache)) {
            return;
        }
        // Deletes only plain files at the top level of the cache folder. Subfolders and their
        // contents stay.
        File[] files = new File(filecache).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSDCard() {
        // Another name for hasSdcard.
        return hasSdcard();
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only TYPE_WIFI counts. Any other connected network type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Filled on first use by isInstallPackage. It is not refreshed after later installs unless
     * loadAllInstalledPackages runs again.
     */
    private static final ArrayList<String> installedPackages = new ArrayList<>();

    public static void loadAllInstalledPackages() {
        Context context = YZApplication.getInstance();
        if (context == null) {
            return;
        }
        installedPackages.clear();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            installedPackages.add(info.packageName);
        }
    }

    public static boolean isInstallPackage(String pkg) {
        // An empty cache triggers a load, so the first lookup lists all installed applications.
        if (installedPackages.isEmpty()) {
            loadAllInstalledPackages();
        }
        return installedPackages.contains(pkg);
    }

    /** Path of a content/file Uri. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme, or a file Uri, already holds the path. For example
        // "/sdcard/a.jpg" is returned as it is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks the provider for its DATA column. The result stays null when there is no row or
            // no such column, and for schemes other than content.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static AsyncImageLoader getAsyncImageLoader(Activity activity) {
        // Creates a new loader on each call. Nothing is shared between callers.
        return new AsyncImageLoader(activity);
    }

    // ======================================================================================
    // uploads
    // ======================================================================================

    /** Uploads a local picture (rotated by angle) and returns its remote URL, or null. */
    public static String uploadImage(String localPath, int angle) {
        String path = localPath;
        // Only a nonzero angle rotates. The rotated copy is saved in the cache under a timestamped
        // name. If the file cannot be decoded, the original path is uploaded unrotated.
        if (angle != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap != null) {
                path = saveBitMap("upload_" + System.currentTimeMillis() + ".jpg", rotaingImageView(angle, bitmap));
            }
        }
        if (path == null) {
            return null;
        }
        // Success means ok > 0, and the remote URL is read from "src". Any other reply gives null.
        JSONObject result = RequestSeverHelper.aliOSSUpload(path);
        if (result != null && result.optInt("ok") > 0) {
            return result.optString("src");
        }
        return null;
    }

    /**
     * Uploads every local path in obj[key] (a list, or one path) and puts the remote URLs in its
     * place; an empty or missing one stays empty.
     */
    public static boolean batchUpLoadPictures(BasicBSONObject obj, String key) {
        if (obj == null) {
            return false;
        }
        if (!(obj.get(key) instanceof List)) {
            // A single value is uploaded unless it is empty. A null or missing value is stored as
            // "".
            String p = obj.get(key) == null ? "" : String.valueOf(obj.get(key));
            String url = p.isEmpty() ? p : remoteUrl(p);
            // A failed upload returns false and leaves obj[key] as it was.
            if (url == null) {
                return false;
            }
            obj.put(key, url);
            return true;
        }
        BasicBSONList urls = new BasicBSONList();
        // Stops at the first failure. obj keeps its local list because the URLs are put only at
        // the end, though pictures uploaded before the failure stay on the server.
        for (Object o : (List<?>) obj.get(key)) {
            String url = remoteUrl(String.valueOf(o));
            if (url == null) {
                return false;
            }
            urls.add(url);
        }
        obj.put(key, urls);
        return true;
    }

    /** A path already on a server stays as it is; a local one is uploaded (null when that fails). */
    private static String remoteUrl(String path) {
        return path.startsWith("http") ? path : uploadImage(path, 0);
    }

    // ======================================================================================
    // movements
    // ======================================================================================

    /** Turns server movement items into beans and stores them in the movement table (tag 0). */
    public static void dealMoveMentData(BasicBSONList list, boolean clear) {
        // Stores the beans as mode 0 in the same way as the three-argument form, with no last
        // club.
        ArrayList<MoveMentMessageBean> beans = toMoveMentBeans(list, null);
        SqlBaseHelper.saveMovement(beans, 0);
    }

    /**
     * Turns server movement items into beans. mode 0 stores them in the movement table, 1 in the
     * club movement table, other modes store nothing.
     *
     * <p>Item keys: _id (or movement_id), club_id, club_name, club_logo, club_star, club_in_year,
     * title, bt/et (seconds), address (text or {_id,name}), address_id, limit, join_number, payed,
     * yubi, state, status_code, type, organizers, organizers_name, organizers_sex, intence,
     * distance, lat, lng, jointype, signuplogoflag, freetimes, support_yubi, support_aa,
     * support_lot, join (list of {name,avatar,sex}).
     */
    public static ArrayList<MoveMentMessageBean> dealMoveMentData(BasicBSONList list, String lastClub, int mode) {
        ArrayList<MoveMentMessageBean> beans = toMoveMentBeans(list, lastClub);
        // Any other mode only returns the beans.
        if (mode == 0 || mode == 1) {
            SqlBaseHelper.saveMovement(beans, mode);
        }
        return beans;
    }

    /** Beans of server movement items, not stored. */
    public static ArrayList<MoveMentMessageBean> dealData(BasicBSONList list, boolean mine) {
        // Returns the beans without storing anything.
        return toMoveMentBeans(list, null);
    }

    private static ArrayList<MoveMentMessageBean> toMoveMentBeans(BasicBSONList list, String lastClub) {
        ArrayList<MoveMentMessageBean> beans = new ArrayList<>();
        if (list == null) {
            return beans;
        }
        // Midnight of today is the base for each bean's curDay.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Taken once, so every item in the list is checked for having ended against the same
        // moment.
        long now = System.currentTimeMillis();
        for (Object o : list) {
            if (!(o instanceof BasicBSONObject)) {
                continue;
            }
            BasicBSONObject item = (BasicBSONObject) o;
            MoveMentMessageBean bean = new MoveMentMessageBean();
            // _id takes precedence over movement_id. Without either the id is "".
            String id = item.getString("_id");
            if (id == null) {
                id = item.getString("movement_id");
            }
            bean.setId(id == null ? "" : id);
            bean.setClub_id(str(item, "club_id"));
            bean.setClub_name(str(item, "club_name"));
            bean.setClub_logo(str(item, "club_logo"));
            bean.setClub_star(num(item, "club_star"));
            bean.setClub_in_year(num(item, "club_in_year"));
            bean.setTitle(str(item, "title"));
            // bt and et are seconds, read as int and turned into milliseconds. A missing or
            // non-numeric value gives 0 and leaves the time fields unset.
            long bt = getRealInt(item.getString("bt")) * 1000L;
            long et = getRealInt(item.getString("et")) * 1000L;
            if (bt > 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(bt);
                // longstime is stored back in seconds.
                bean.setLongstime(bt / 1000L);
                // Calendar.MONTH counts from 0, so January is stored as "1". Month and day are not
                // zero-padded.
                bean.setMonth(String.valueOf(c.get(Calendar.MONTH) + 1));
                bean.setDay(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                bean.setStime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(bt)));
                // curDay counts whole days between the start's midnight and today's midnight. A
                // start tomorrow at 09:00 gives 1, one five days ahead gives min(3, 5) = 3, and a
                // past day gives a negative value. Rounding absorbs 23- or 25-hour days.
                Calendar d = (Calendar) c.clone();
                d.set(Calendar.HOUR_OF_DAY, 0);
                d.set(Calendar.MINUTE, 0);
                d.set(Calendar.SECOND, 0);
                d.set(Calendar.MILLISECOND, 0);
                // the lists' fourth day tab holds every day from the third on
                bean.setCurDay(Math.min(3, (int) Math.round((d.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0)));
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // For example 11:59 gives 0, 12:00 gives 1, 18:30 gives 2. The value indexes
                // timeDays.
                bean.setTimeType(hour < 12 ? 0 : hour < 18 ? 1 : 2);
            }
            if (et > 0) {
                bean.setEtime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(et)));
            }
            // The address is either an object {_id, name} or plain text. For text, the id comes
            // from the item's own address_id.
            Object address = item.get("address");
            if (address instanceof BasicBSONObject) {
                BasicBSONObject a = (BasicBSONObject) address;
                bean.setAddress(str(a, "name"));
                bean.setAddress_id(str(a, "_id"));
            } else {
                bean.setAddress(address == null ? "" : address.toString());
                bean.setAddress_id(str(item, "address_id"));
            }
            bean.setLimit(num(item, "limit"));
            // join_number fills both the person count and the sign-up count.
            bean.setPersonNumebr(num(item, "join_number"));
            bean.setSignup_num(num(item, "join_number"));
            bean.setPayed(str(item, "payed"));
            bean.setYubi(str(item, "yubi"));
            bean.setMove_status(str(item, "state"));
            bean.setStatus_code(num(item, "status_code"));
            bean.setMtype(str(item, "type"));
            bean.setOrganizer(str(item, "organizers"));
            bean.setOrganizers_name(str(item, "organizers_name"));
            bean.setOrganizers_sex(getUserSex(item.getString("organizers_sex")));
            bean.setDistance(str(item, "distance"));
            bean.setJoinType(num(item, "jointype"));
            bean.setSignUplogoFlag(num(item, "signuplogoflag"));
            bean.setFreetimes(num(item, "freetimes"));
            bean.setIsSupport_Yubi(num(item, "support_yubi"));
            bean.setIsSupport_AA(num(item, "support_aa"));
            bean.setSupport_lot(num(item, "support_lot"));
            String lat = item.getString("lat");
            String lng = item.getString("lng");
            // Stores "lat,lng" text in the format that conutIntence(String, LatLng) splits.
            // Distance is computed only when a current location is known.
            if (lat != null && lng != null) {
                bean.setLatlng(lat + "," + lng);
                if (curGeoPoint != null) {
                    bean.setIntence(conutIntence(new LatLng(getRealFloat(lat), getRealFloat(lng))));
                }
            }
            // A server-sent intence replaces the computed distance, and a non-numeric one becomes
            // 0.
            if (item.containsField("intence")) {
                bean.setIntence(getRealFloat(item.getString("intence")));
            }
            // The join list is wrapped as {list: ...} before it is set on the bean.
            if (item.get("join") instanceof BasicBSONList) {
                BasicBSONObject join = new BasicBSONObject();
                join.put("list", item.get("join"));
                bean.setJoinObject(join);
            }
            bean.setLast_club(lastClub == null ? "" : lastClub);
            // A movement whose end lies in the past gets status 2 (which setMoveMentState treats
            // as ended) when its status was 0. A nonzero status is kept.
            if (et > 0 && et < now) {
                bean.setStatus_code(bean.getStatus_code() == 0 ? 2 : bean.getStatus_code());
            }
            beans.add(bean);
        }
        return beans;
    }

    /**
     * A missing key gives "", so the bean setters never receive null.
     */
    private static String str(BasicBSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    private static int num(BasicBSONObject o, String key) {
        return getRealInt(o.getString(key));
    }

    /**
     * Orders joined-club movements by their club groups (groups come sorted by distance): each
     * group of nearbyList goes to clubListOut and its movements, in order, to out.
     */
    public static void sortMoveMentList(ArrayList<MoveMentMessageBean> myJoinList, BasicBSONList nearbyList,
                                        ArrayList<MoveMentMessageBean> out, BasicBSONList clubListOut) {
        // Works on a copy, so myJoinList keeps its order. rest holds the movements not yet placed.
        ArrayList<MoveMentMessageBean> rest = new ArrayList<>(myJoinList);
        for (Object o : nearbyList) {
            BasicBSONObject group = (BasicBSONObject) o;
            String clubId = group.getString("club_id");
            int n = 0;
            // i advances only when nothing was removed, because remove(i) shifts the next element
            // into slot i.
            for (int i = 0; i < rest.size(); ) {
                MoveMentMessageBean bean = rest.get(i);
                if (clubId != null && clubId.equals(bean.getClub_id())) {
                    out.add(bean);
                    rest.remove(i);
                    n++;
                } else {
                    i++;
                }
            }
            // Groups with no matching movements are left out. count is written onto the group
            // object itself, which sortMoveMentListByCon reads. For example groups [A, B] and
            // movements [b1, a1, x1, a2] give out [a1, a2, b1, x1] and clubListOut [A(count 2),
            // B(count 1)].
            if (n > 0) {
                group.put("count", n);
                clubListOut.add(group);
            }
        }
        // Movements whose club has no group go last, in their original order.
        out.addAll(rest);
    }

    /**
     * Moves the group whose club_id equals its own value of key (the club last joined) to the
     * front of groups, together with its movements in list.
     */
    public static void sortMoveMentListByCon(BasicBSONList groups, ArrayList<MoveMentMessageBean> list, String key) {
        // offset is where group i's movements start in list, the sum of the earlier counts. This
        // needs list laid out as sortMoveMentList builds it.
        int offset = 0;
        for (int i = 0; i < groups.size(); i++) {
            BasicBSONObject group = (BasicBSONObject) groups.get(i);
            int count = group.getInt("count", 0);
            String value = group.getString(key);
            // i > 0 leaves a group that is already first alone, only the first matching group is
            // moved, and the bounds test keeps subList within list. For example, with counts [2,
            // 3] and group 1 matching, list items 2 to 4 move to the front.
            if (i > 0 && !TextUtils.isEmpty(value) && value.equals(group.getString("club_id"))
                    && offset + count <= list.size()) {
                // The block is copied before it is cleared, because subList is a live view of
                // list.
                List<MoveMentMessageBean> block = new ArrayList<>(list.subList(offset, offset + count));
                list.subList(offset, offset + count).clear();
                list.addAll(0, block);
                groups.remove(i);
                groups.add(0, group);
                return;
            }
            offset += count;
        }
    }

    /** Shows a movement's sign-up state on its button and time view. */
    public static void setMoveMentState(MoveMentMessageBean bean, View button, View timeView) {
        String text;
        // Flag 1 means signed up and 2 means the request is pending. Otherwise the text is the
        // ended label for status 2, or the sign-up label.
        switch (bean.getSignUplogoFlag()) {
            case 1:
                text = "已报名";
                break;
            case 2:
                text = "申请中";
                break;
            default:
                text = bean.getStatus_code() == 2 ? "已结束" : "报名";
        }
        if (button instanceof TextView) {
            ((TextView) button).setText(text);
        }
        if (button != null) {
            // An ended movement (status 2) disables the button whatever its sign-up flag.
            button.setEnabled(bean.getStatus_code() != 2);
        }
        if (timeView instanceof TextView && bean.getStatus_code() == 2) {
            ((TextView) timeView).setTextColor(Color.GRAY);
        }
    }

    public static void setMoveMentState(MoveMentMessageBean bean, View button, View timeView, View signingView, View timeLine) {
        setMoveMentState(bean, button, timeView);
        if (signingView != null) {
            // signingView is shown only while the request is pending (flag 2).
            signingView.setVisibility(bean.getSignUplogoFlag() == 2 ? View.VISIBLE : View.GONE);
        }
        if (timeLine != null) {
            // INVISIBLE rather than GONE keeps the time line's space in the layout.
            timeLine.setVisibility(bean.getStatus_code() == 2 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Distance in km from the current location to target (0 without a location). */
    public static float conutIntence(LatLng target) {
        if (curGeoPoint == null || target == null) {
            return 0;
        }
        // Uses distanceKm. The float result is in kilometres.
        return (float) distanceKm(curGeoPoint.latitude, curGeoPoint.longitude, target.latitude, target.longitude);
    }

    /** Distance in km between from and the stored location of an address id ("lat,lng" text). */
    public static double conutIntence(String addressId, LatLng from) {
        if (addressId == null || from == null) {
            return 0;
        }
        // The id is "lat,lng" text, e.g. "31.2,121.5". Anything that does not split into two parts
        // gives 0.
        String[] parts = addressId.split(",");
        if (parts.length == 2) {
            return distanceKm(from.latitude, from.longitude, getRealFloat(parts[0]), getRealFloat(parts[1]));
        }
        return 0;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of mean radius 6371 km. For example, one degree of
        // latitude apart gives about 111.2 km.
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ======================================================================================
    // numbers and text
    // ======================================================================================

    public static float getRealFloat(String s) {
        // Null or unparseable text gives 0.
        if (s == null) {
            return 0;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRealInt(String s) {
        if (s == null) {
            return 0;
        }
        // Tries an int first, then a float truncated toward zero. "3.7" gives 3, "-2.9" gives -2,
        // "abc" gives 0.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return (int) getRealFloat(s);
        }
    }

    public static int getRealLongInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return (int) Long.parseLong(s.trim());
        } catch (Exception e) {
            return s.hashCode();
        }
    }

    public static int dip2px(Context context, float dp) {
        return AppUtil.dip2px(context, dp);
    }

    public static boolean isMobileNO(String s) {
        // Trimmed, then 11 digits starting with 1 and a second digit from 3 to 9. "13800138000"
        // passes, "12800138000" fails.
        return s != null && Pattern.matches("^1[3-9]\\d{9}$", s.trim());
    }

    public static boolean isNumeric(String s) {
        // Not trimmed. A sign, space or decimal point fails the check.
        return s != null && s.length() > 0 && Pattern.matches("^[0-9]+$", s);
    }

    /** A number with an optional sign and decimal part. */
    public static boolean isNumber(String s) {
        // "-1.5" passes. "1.", ".5" and "+1" fail.
        return s != null && Pattern.matches("^-?[0-9]+(\\.[0-9]+)?$", s.trim());
    }

    public static boolean isStartNumeric(String s) {
        // Only the first character is checked. Character.isDigit also accepts non-ASCII digits.
        return s != null && s.length() > 0 && Character.isDigit(s.charAt(0));
    }

    /** 6 to 16 letters or digits. */
    public static boolean isPassWord(String s) {
        // Not trimmed, so a leading or trailing space fails, as does any symbol.
        return s != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", s);
    }

    public static boolean isIdentityCard(String s) {
        // Checks the format only: 17 digits plus a digit or X, or 15 digits. No check digit is
        // verified.
        return s != null && Pattern.matches("^\\d{17}[0-9Xx]$|^\\d{15}$", s.trim());
    }

    public static boolean isPicture(String path) {
        if (path == null) {
            return false;
        }
        // Matches the lowercased suffix, so "A.JPG" counts as a picture.
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov") || p.endsWith(".avi")
                || p.endsWith(".mkv") || p.endsWith(".wmv") || p.endsWith(".flv");
    }

    /** True when every character of key occurs in text in order (case ignored). */
    public static boolean matchingKey(String key, String text) {
        if (key == null || text == null) {
            return false;
        }
        String k = key.toLowerCase(Locale.ROOT);
        String t = text.toLowerCase(Locale.ROOT);
        int pos = 0;
        for (int i = 0; i < k.length(); i++) {
            // Searches from just past the previous match, so one character of text is never used
            // twice. "bd" matches "abcd", "db" does not, and an empty key always matches.
            pos = t.indexOf(k.charAt(i), pos);
            if (pos < 0) {
                return false;
            }
            pos++;
        }
        return true;
    }

    /** True when text contains key as a whole (case ignored). */
    public static boolean matchingOnlyKey(String key, String text) {
        // An empty key matches any non-null text.
        return key != null && text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** 1 -> "A", 2 -> "B", ... (competition groups are numbered from 1). */
    public static HashMap<Integer, String> getLetterMap() {
        HashMap<Integer, String> map = new HashMap<>();
        // Maps i + 1 to group_list[i], so the keys run from 1 to 26.
        for (int i = 0; i < group_list.length; i++) {
            map.put(i + 1, group_list[i]);
        }
        return map;
    }

    /** Position of a competition item in CompetitionXm1 (unknown ones last). */
    public static int getComPxSortNum(String competitionXm) {
        for (int i = 0; i < CompetitionXm1.length; i++) {
            if (CompetitionXm1[i].equals(competitionXm)) {
                return i;
            }
        }
        // An unknown item returns 6, after every known one.
        return CompetitionXm1.length;
    }

    /** The record id that a page link carries (editbbs/, replybbs/, gyminfomap/). */
    public static String getUUID(String id) {
        // Only trims. Null stays null.
        return id == null ? null : id.trim();
    }

    /** Plain text of an HTML fragment, for web views that show a comment. */
    public static String getWebViewMessage(String s) {
        if (s == null) {
            return "";
        }
        // Wraps s in a minimal HTML page with a device-width viewport and turns newlines into
        // <br/>. Other markup in s is passed through as it is.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
                + s.replace("\n", "<br/>") + "</body></html>";
    }

    /** The link itself without leading/trailing blanks and quotes. */
    public static String getRealLink(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        // Strips one pair of surrounding double quotes. The length test keeps a lone quote as it
        // is. Blanks inside the quotes stay.
        if (u.startsWith("\"") && u.endsWith("\"") && u.length() > 1) {
            u = u.substring(1, u.length() - 1);
        }
        if (u.startsWith("/")) {
            // A path starting with '/' is made absolute, e.g. "/a/b.jpg" becomes SERVER +
            // "/a/b.jpg".
            u = SERVER + u;
        }
        return u;
    }

    /** Resized link of a stored picture (query w/h). */
    public static String getAliPictureLink(String link, int w, int h) {
        if (link == null || !link.startsWith("http")) {
            return link;
        }
        return link + (link.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h;
    }

    public static void dealMotions(Activity activity, TextView tv, String content) {
        // Sets the content as plain text. Null shows "".
        tv.setText(content == null ? "" : content);
    }

    /** Remaining days text of a "yyyy-MM-dd HH:mm" time: "n天后", "今天" or "已过期". */
    public static String countTimeDay(String time) {
        try {
            // Null or badly formatted text throws inside the try, and "" is returned. Days are
            // whole 24-hour spans rounded down, so 36 hours ahead gives "1天后" and under 24 hours
            // gives "今天".
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
            long diff = d.getTime() - System.currentTimeMillis();
            if (diff < 0) {
                return "已过期";
            }
            long days = diff / 86400000L;
            return days == 0 ? "今天" : days + "天后";
        } catch (Exception e) {
            return "";
        }
    }

    // ======================================================================================
    // times
    // ======================================================================================

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat per call, because the class is not thread-safe and these helpers
        // are called from several threads. It uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getFormatTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis); // with seconds: the photo lists cut them at the last colon
    }

    public static String getFormatTimeYear(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getFormatTimeYear_(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    public static String getFormatTimeChineseChar(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }

    public static String getFormatTimeYearChineseChar(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    /** "yyyy-MM-dd" of today plus days (negative for days before). */
    public static String getNowDayAfterOrBeforeDay(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into month and year, so January 31 plus 1 gives February 1.
        c.add(Calendar.DAY_OF_MONTH, days);
        return format("yyyy-MM-dd", c.getTimeInMillis());
    }

    public static String getWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays.
        return weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // ======================================================================================
    // bitmaps and images
    // ======================================================================================

    public static void downLoadImgFromNet(Context context, String url, ImageView view, int width, int type) {
        // An empty URL or a null view does nothing. Loading is handed to ImageLoadUtils with the
        // URL and view only.
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        ImageLoadUtils.loadImage(url, view);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps the alpha channel that the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Draws the rounded mask. With SRC_IN, the bitmap drawn next keeps its pixels only inside
        // that mask. The opaque gray serves only as the mask and does not show.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filter on, rotation is smoothed. For angles other than multiples of 90 the result
        // grows to the rotated bounding box.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves a bitmap as JPEG in the cache folder and returns its path (null on failure). */
    public static String saveBitMap(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Before createMainFile has run, the app's cache dir is used instead.
        String dir = TextUtils.isEmpty(filecache) && YZApplication.getInstance() != null
                ? YZApplication.getInstance().getCacheDir().getAbsolutePath() + "/" : filecache;
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 90. Any exception gives null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** A local picture scaled down to fit w x h. */
    public static Bitmap getLocalImage(String path, float w, float h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (w > 0 && h > 0) {
            // Doubles the sample size while the halved image would still cover w and h. For
            // 4000x3000 and a 1000x1000 target: step 1 gives 2000x1500, so sample 2; step 2 would
            // give 1000x750, which is below 1000, so sample stays 2.
            while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Sets a list view's height to count rows of dp each, plus the footer. */
    public static void setListViewFull(int dp, View footer, int count, Activity activity) {
        if (footer == null) {
            return;
        }
        ViewGroup.LayoutParams params = footer.getLayoutParams();
        if (params != null) {
            // The height is AppUtil.dip2px of dp, times count. For example 100 px per row and 4
            // rows give 400. A view without layout params is left unchanged.
            params.height = dip2px(activity, dp) * count;
            footer.setLayoutParams(params);
        }
    }
}
