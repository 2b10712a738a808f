/*
 * Builds request objects for the server's BSON protocol and sends each one through a shared
 * pipeline. Most public methods fill a fresh BasicBSONObject with an "opt" code, a "cmd" string
 * and their own fields. They then call requestServerData, which sends the object as built, or
 * requestServerDataWithUser, which first writes the current user's credentials, device id, city,
 * position and app version into it from Constants. Both paths end in sendUserBsonDataToSever,
 * which encodes the object, hands the bytes to RequestSeverHelper.requestServer and decodes the
 * reply. A failure while wrapping, sending or decoding comes back as an object with ok -1 and an
 * error text rather than as an exception. A few methods also read or write local state through
 * SqlBaseHelper, Constants, CacheDataUtils and DataCache.
 */
package com.renritor.yuzu.request;

import com.renritor.yuzu.util.AiYuKeUtils;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import java.util.HashMap;
import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import android.text.TextUtils;
import android.util.Log;
import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.CacheDataUtils;
import java.util.ArrayList;
import com.renritor.yuzu.util.DataCache;

public class DataBaseHelper {

    /**
     * Writes the raw reply bytes to the log as text after a failed request, and only when
     * LogE.isLog is on. The bytes are converted with new String, which uses the platform default
     * charset. A null array means the failure came before any reply arrived, so nothing is logged.
     * Any exception raised while logging is swallowed, so the catch block in
     * sendUserBsonDataToSever still goes on to return its fallback object.
     */
    private static void pritlnErrorData(byte[] data) {
        try {
            if (data != null) {
                if (LogE.isLog) {

                    LogE.logE("错误日志", new String(data));
                }

            }
        } catch (Exception e2) {

        }
    }

    /**
     * Sends data exactly as the caller built it, with no user fields added. The registration,
     * login, verification-code and other public lookups below use this path. The result is either
     * the decoded reply or the ok -1 fallback built by sendUserBsonDataToSever.
     */
    public static BasicBSONObject requestServerData(BasicBSONObject data) {
        return sendUserBsonDataToSever(data, false);
    }

    /**
     * Like requestServerData, but wrapBsonDataWithUserInfo runs first and writes the user, device,
     * city, position and version fields into the caller's object in place. After the call, the
     * object the caller passed in still holds those extra keys.
     */
    public static BasicBSONObject requestServerDataWithUser(BasicBSONObject data) {
        return sendUserBsonDataToSever(data, true);
    }

    /**
     * Sends to the named server through the second sendUserBsonDataToSever overload. That overload
     * passes the url on to RequestSeverHelper.requestServer and writes no post log.
     */
    public static BasicBSONObject requestServerData(BasicBSONObject data,
                                                    String url) {
        return sendUserBsonDataToSever(data, false, url);
    }

    /**
     * The user-wrapped form of the url variant. The usrsa methods near the end of the class pass
     * Constants.AYK_CXS_API here.
     */
    public static BasicBSONObject requestServerDataWithUser(
            BasicBSONObject data, String url) {
        return sendUserBsonDataToSever(data, true, url);
    }

    // post bson数据到服务器
    private static BasicBSONObject sendUserBsonDataToSever(BasicBSONObject data,
                                                           boolean logined) {
        // Declared outside the try so the catch block can still pass whatever reply bytes arrived
        // to pritlnErrorData. It stays null when the failure happens before requestServer returns.
        byte[] requestData = null;
        BasicBSONObject bsondata = null;
        try {
            // Wrapping runs inside the try. An exception while reading Constants, CityUtil or the
            // stored position therefore turns into the ok -1 reply instead of reaching the caller.
            if (logined) {
                wrapBsonDataWithUserInfo(data);
            }
            // The log copy is built only when logging is on. data itself is never masked, so the
            // real password still goes out in the encoded request.
            if (LogE.isLog) {
                // mask the password so it never reaches the log
                BasicBSONObject logData = new BasicBSONObject(data);
                if (logData.containsField("password")) {
                    logData.put("password", "***");
                }
                // aiyuke_userLogin nests the credentials under data. The shallow copy above still
                // shares that nested object, so it is copied again before its password is
                // replaced. Masking the shared object directly would change the request that is
                // about to be sent.
                Object nested = logData.get("data");
                if (nested instanceof BasicBSONObject
                        && ((BasicBSONObject) nested).containsField("password")) {
                    BasicBSONObject nestedLog = new BasicBSONObject((BasicBSONObject) nested);
                    nestedLog.put("password", "***");
                    logData.put("data", nestedLog);
                }
                LogE.e("wbb", "post参数： " + logData.toString());
            }
            // The steps run in a fixed order. The object is BSON-encoded, then
            // MNativeRequest.encodeData is applied to the bytes, then they are sent. The reply is
            // unwound in reverse, first with MNativeRequest.decodeData and then with BSON.decode.
            byte[] na_bson = BSON.encode(data);
            na_bson = MNativeRequest.encodeData(na_bson);
            requestData = RequestSeverHelper.requestServer(na_bson);
            // The cast expects the decoded reply to be a BasicBSONObject. Any exception while
            // decoding or casting is handled by the catch below, the same way as a failed send.
            bsondata = (BasicBSONObject) BSON.decode(MNativeRequest
                    .decodeData(requestData));

        } catch (Exception e) {
            if (LogE.isLog) {
                LogE.e("wbb", "e: " + e.getMessage());
            }
            // The fallback carries ok -1 and a fixed error text. A caller that tests getInt("ok")
            // > 0, as getCompetitionPersonList and getForumTypeList do, then treats a failed send
            // like any refused request.
            bsondata = new BasicBSONObject();
            bsondata.put("ok", -1);
            bsondata.put("error", "解析数据出错");
            pritlnErrorData(requestData);
        }
        return bsondata;
    }

    // post bson数据到服务器
    private static BasicBSONObject sendUserBsonDataToSever(BasicBSONObject data,
                                                           boolean logined, String server) {
        // The same steps as the overload above, but without the post log, and with the server
        // argument passed to the two-argument requestServer.
        byte[] requestData = null;
        BasicBSONObject bsondata = null;
        try {
            if (logined) {
                wrapBsonDataWithUserInfo(data);
            }
            byte[] na_bson = BSON.encode(data);

            na_bson = MNativeRequest.encodeData(na_bson);

            // The server string travels with the encoded bytes. The encode and decode steps around
            // this call are the same as in the single-server overload.
            requestData = RequestSeverHelper.requestServer(na_bson, server);

            bsondata = (BasicBSONObject) BSON.decode(MNativeRequest
                    .decodeData(requestData));

        } catch (Exception e) {
            // Builds the same ok -1 fallback as the other overload, so callers cannot tell from
            // the reply which path was used.
            bsondata = new BasicBSONObject();
            bsondata.put("ok", -1);
            bsondata.put("error", "解析数据出错");
            pritlnErrorData(requestData);
        }
        return bsondata;
    }

    /**
     * Writes the sender's fields into data in place, in several steps. The login attributes are
     * copied only when Constants.userInfo is non-null, checked after AiYuKeUtils.loadAiYukeUserMsg
     * has run. The device id is added when Constants.systemId is set. A city comes from CityUtil
     * only when the request has none of its own. The shared Constants.addressObject is attached as
     * position. versioncode and source are always written, replacing any caller value. When this
     * public method is called directly rather than through sendUserBsonDataToSever, its exceptions
     * reach the caller.
     */
    public static void wrapBsonDataWithUserInfo(BasicBSONObject data) {
        // Runs before the userInfo check, so the check below reads whatever Constants.userInfo
        // holds after this call.
        AiYuKeUtils.loadAiYukeUserMsg();
        if (Constants.userInfo != null) {
            // Each of the four attributes is stored with whatever Constants.getUserAttribute
            // returns for it. Each one overwrites any value the caller put under the same key.
            data.put("phone", Constants
                    .getUserAttribute("phone"));
            data.put("qq_openid", Constants
                    .getUserAttribute("qq_openid"));
            data.put("wx_openid", Constants
                    .getUserAttribute("wx_openid"));
            data.put("password", Constants
                    .getUserAttribute("password"));
        }

        // systemId is sent as imei only when it is set. A request from a device without it carries
        // no imei key.
        if (Constants.systemId != null) {
            data.put("imei", Constants.systemId);
        }

        // CityUtil.getCurLoactionCity is called up to three times here. A null or empty result
        // skips the field, and a stored city is trimmed first. Example: a request that already has
        // city "X" keeps "X" even when the located city differs, so getAllClubList and the gym
        // lists send their own city.
        if (CityUtil.getCurLoactionCity() != null
                && CityUtil.getCurLoactionCity().length() > 0
                && !data.containsField("city")) {
            data.put("city", CityUtil.getCurLoactionCity().trim());
        }

        if (Constants.addressObject != null) {

            BasicBSONObject addr = (BasicBSONObject) Constants.addressObject
                    .get("address");

            // The shared object itself is attached, not a copy. It is encoded with whatever fields
            // it holds at send time, including the record getLastLocation loaded from storage.
            data.put("position", Constants.addressObject);
        }
        // A version code of 0 is replaced with 421 before sending. For example, when
        // Utils.getVersionCode returns 0 the request carries versioncode 421, and any other value
        // is sent as it is.
        int versionCode = Utils.getVersionCode();
        if (versionCode == 0) {
            versionCode = 421;
        }
        data.put("versioncode", versionCode);
        // source is written last and always as android. A caller value under the same key, such as
        // the one getOtherAliPayOrder sets, is overwritten with the same text.
        data.put("source", "android");
    }

    /**
     * Scans Constants.moveMentManage in order, comparing trimmed strings, so " 12 " matches "12".
     * The result is false when the array is null or empty. A null user_id throws once the array
     * has at least one element, because trim is called on it.
     */
    public static boolean IsManager(String user_id) {
        if (Constants.moveMentManage != null) {

            for (int i = 0; i < Constants.moveMentManage.length; i++) {
                if (Constants.moveMentManage[i].trim().equals(
                        user_id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取验证码
    public static BasicBSONObject getVertifyCode(String make, String phone,
                                                 boolean getVoiceCode) {
        // The caller's make string is sent as cmd, so the caller picks the server command. voice
        // is added as 1 only for a voice code and left out otherwise. The request goes without
        // user fields, so it can be sent before anyone logs in.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", make);
        if (getVoiceCode) {

            data.put("voice", 1);
        }
        data.put("phone", phone);

        return requestServerData(data);
    }

    /**
     * Differs from getVertifyCode in two ways. The number goes under auth_phone, and the request
     * takes the user path, so the logged-in user's own phone also goes out under phone next to it.
     */
    public static BasicBSONObject getVertifyPhoneCode(String make,
                                                      String phone, boolean getVoiceCode) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", make);
        if (getVoiceCode) {

            data.put("voice", 1);
        }
        data.put("auth_phone", phone);

        return requestServerDataWithUser(data);
    }

    /**
     * Sends the version from AppUtil.getVersionCode with no user fields. checkUpdate further down
     * sends a version chosen by the caller and does go through the user path.
     */
    public static BasicBSONObject checkSoftUpdate() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 800);
        data.put("type", "android");
        data.put("version", AppUtil.getVersionCode());

        return requestServerData(data);
    }

    // 提交验证码
    public static BasicBSONObject commitVertifyPhoneCode(String phone, String code) {
        // Pairs with getVertifyPhoneCode. It resends the same auth_phone with the code the user
        // entered, under cmd auth_phone, and adds the user fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "auth_phone");
        data.put("auth_phone", phone);
        data.put("auth_code", code);

        return requestServerDataWithUser(data);

    }

    /**
     * Sends the number as help_phone with no user fields. The command name is fixed, unlike
     * getVertifyCode where the caller supplies it.
     */
    public static BasicBSONObject getOrginzerAddJoincode(String phone) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "helpcode");
        data.put("help_phone", phone);

        return requestServerData(data);

    }

    /**
     * Every argument is put as given, nulls included, and the active argument goes out as
     * play_age. The password sits at the top level. The post log in sendUserBsonDataToSever shows
     * it as *** while the request still carries it.
     */
    public static BasicBSONObject registerUser(String code, String phone, String pass, String sex,
                                               String active, String qq, String user_name) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "_register");
        data.put("auth_code", code);
        data.put("phone", phone);
        data.put("sex", sex);
        data.put("play_age", active);
        data.put("qq", qq);
        data.put("name", user_name);
        data.put("password", pass);

        return requestServerData(data);
    }

    /**
     * Uses the same _register command as registerUser, but carries the QQ openid and an avatar url
     * in place of a password. A null sex defaults to 男 here, while registerUser sends sex as
     * given.
     */
    public static BasicBSONObject registerUserByQQ(String code, String phone, String qq_openid,
            String url, String name, String qq, String play_age, String sex) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "_register");
        data.put("auth_code", code);
        data.put("phone", phone);
        data.put("qq_openid", qq_openid);
        data.put("avatar", url);
        data.put("name", name);
        data.put("qq", qq);
        data.put("play_age", play_age);
        if (sex == null) {
            sex = "男";
        }
        data.put("sex", sex);
        return requestServerData(data);
    }

    /**
     * Identical to registerUserByQQ except that the openid goes out as wx_openid. A null sex is
     * filled with the same default.
     */
    public static BasicBSONObject registerUserByWeiXin(String code, String phone,
            String wx_openid, String url, String name, String qq, String play_age, String sex) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "_register");
        data.put("auth_code", code);
        data.put("phone", phone);
        data.put("wx_openid", wx_openid);
        data.put("avatar", url);
        data.put("name", name);
        data.put("qq", qq);
        data.put("play_age", play_age);
        if (sex == null) {
            sex = "男";
        }
        data.put("sex", sex);
        return requestServerData(data);
    }

    /**
     * Packs the two credentials into a nested object under username and password, then hands it to
     * aiyuke_userLogin. That method supplies opt and cmd.
     */
    public static BasicBSONObject userLogin(String phone_user,
                                            String pass) {
        BasicBSONObject login_info = new BasicBSONObject();
        login_info.put("username",
                phone_user);
        login_info.put("password",
                pass);
        return aiyuke_userLogin(login_info);
    }

    /**
     * Sends the credentials nested under data, using opt 99 rather than the opt 100 of the openid
     * logins below. This nesting is why the post log masks data.password as well as a top-level
     * password.
     */
    public static BasicBSONObject aiyuke_userLogin(BasicBSONObject login_info) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 99);
        data.put("cmd", "login");
        data.put("data", login_info);
        return requestServerData(data);
    }

    // 第三方登录
    public static BasicBSONObject userLoginByQQ(String qq_openid) {

        // Logs in with the openid alone at the top level, using opt 100 and cmd login, with no
        // password and no user fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "login");
        data.put("qq_openid", qq_openid);
        return requestServerData(data);

    }

    // 微信登录
    public static BasicBSONObject userLoginByWeixin(String wx_openid) {
        // Same as userLoginByQQ, but the openid goes out as wx_openid.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "login");
        data.put("wx_openid", wx_openid);
        return requestServerData(data);
    }

    public static BasicBSONObject findPassWord(String phone, String code,
                                               String pass) {
        // The phone, the code and the new password all sit at the top level. No user fields are
        // added, so the request works without a login.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "find");
        data.put("auth_code", code);
        data.put("phone", phone);
        data.put("password", pass);
        return requestServerData(data);

    }

    public static BasicBSONObject getAdvoiceData() {
        // Sends only opt 700, with no cmd and no user fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 700);
        return requestServerData(data);

    }

    /**
     * Builds a one-entry update_info object. The object is put into data before the entry is
     * added, which still works because data holds the same object. Example: key "name" and value
     * "A" send update_info {name: A}.
     */
    public static BasicBSONObject updateUserInfo(String key, String value) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "update");
        BasicBSONObject update_info = new BasicBSONObject();
        data.put("update_info", update_info);
        update_info.put(key, value);
        return requestServerDataWithUser(data);

    }

    /**
     * Sends the caller's update_info object unchanged. updateUserHeadInfo below builds an
     * identical request from its argument.
     */
    public static BasicBSONObject updateUserInfo(BasicBSONObject update_info) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "update");

        data.put("update_info", update_info);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject updateUserHeadInfo(BasicBSONObject update_info) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "update");
        data.put("update_info", update_info);
        return requestServerDataWithUser(data);

    }

    /** The logged-in user's own movements, without club, status or time filter. */
    public static BasicBSONObject getUserActivity(int skip, int limit) {
        // Reads user_id from Constants.userInfo without a null check, so a logged-in user is
        // required. Otherwise getString throws before any request is built.
        return getUserActivity(Constants.userInfo.getString("user_id"), null, -1, -1, skip, limit);
    }

    /**
     * A null club_id is left out, and so is any negative status or date_type. Example: status 0
     * with date_type -1 sends status 0 and no time field. date_type goes out under the key time,
     * and skip and limit are always sent.
     */
    public static BasicBSONObject getUserActivity(String user_id,
                                                  String club_id, int status, int date_type, int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 101);
        data.put("cmd", "_list");
        data.put("user_id", user_id);
        if (club_id != null) {

            data.put("club_id", club_id);
        }
        if (status > -1) {

            data.put("status", status);
        }
        if (date_type > -1) {

            data.put("time", date_type);
        }

        data.put("skip", skip);
        data.put("limit", limit);
        return requestServerDataWithUser(data);

    }

    /** As the 6-argument form, for all clubs (no club_id). */
    public static BasicBSONObject getMoveMentListInTime(String start_time, String end_time, String address_id, int skip, int limit) {
        return getMoveMentListInTime(start_time, end_time, address_id, null, skip, limit);
    }

    /**
     * start_time goes out as date and end_time as end_date, and both are logged first when logging
     * is on. address_id and club_id are each left out when null.
     */
    public static BasicBSONObject getMoveMentListInTime(String start_time,
                                                        String end_time, String address_id, String club_id, int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd",
                "new_join");

        if (LogE.isLog) {
            LogE.e("wbb", "date: " + start_time);
            LogE.e("wbb", "endday: " + end_time);
        }

        data.put("date",
                start_time);
        data.put("end_date", end_time);
        if (address_id != null) {

            data.put("address_id",
                    address_id);
        }
        if (club_id != null) {
            data.put("club_id",
                    club_id);
        }

        data.put("skip", skip);
        data.put("limit", limit);
        return requestServerDataWithUser(data);

    }

    /**
     * Adds order and, when Constants.addressObject is set, its latitude and longitude as strings.
     * If reading them throws, the error is logged and the request still goes out with whatever was
     * put before the failure. The cmd differs from getMoveMentListInTime.
     */
    public static BasicBSONObject getMoveMentListInTimeNew(String start_time,
                                                           String end_time, String address_id, String club_id, int skip, int limit,
                                                           int order) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "new_movement_list");

        if (LogE.isLog) {
            LogE.e("wbb", "date: " + start_time);
            LogE.e("wbb", "endday: " + end_time);
        }

        data.put("date", start_time);
        data.put("end_date", end_time);
        if (address_id != null) {
            data.put("address_id", address_id);
        }
        if (club_id != null) {
            data.put("club_id", club_id);
        }
        data.put("order", order);
        data.put("skip", skip);
        data.put("limit", limit);
        if (Constants.addressObject != null) {
            try {
                data.put("latitude", "" + Constants.addressObject.getString("latitude"));
                data.put("longitude", "" + Constants.addressObject.getString("longitude"));
            } catch (Exception e) {
                if (LogE.isLog) {
                    LogE.e("wbb", "e: " + e.toString());
                }
            }

        }

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject cancelMoveMent(String movement_id,
                                                 String note, boolean send_sms) {
        // send_sms goes out as 1 or 0 and the note goes under reason. CancelMoveMent further down
        // is a different request, with opt 1300 and cmd cancel_activity, and it takes a club id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "cancel");
        data.put("movement_id",
                movement_id);
        data.put("send_sms",
                (send_sms ? 1 : 0));
        data.put("reason", note);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserAddMoveMentList(String date_name,
                                                         String address_id, int skip, int limit) {
        // date_name goes out as date, and address_id is left out when null. skip and limit are
        // always put.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "join");
        data.put("skip", skip);
        data.put("limit", limit);
        data.put("date", date_name);
        if (address_id != null) {

            data.put("address_id",
                    address_id);
        }
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserMoveMentDetail(String movement_id) {
        // Sends only the movement id under cmd info, through the user path.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "info");
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);
    }

    // 获取今日活动总计人数
    public static BasicBSONObject getTodayJoinTotalNum() {
        // Sends only opt and cmd, with no user fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "total_join");
        return requestServerData(data);
    }

    public static BasicBSONObject applyJoinMoveMent(String movement_id,
                                                    int number, int loc_manNum, int loc_womanNum, int courtNum) {
        // courtNum goes out as yubi, and only when it is above zero. The counts by sex go as
        // joinMan and joinWomen next to the total number. Example: courtNum 0 sends no yubi field
        // at all.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "join");
        data.put("number", number);
        if (courtNum > 0) {
            data.put("yubi", courtNum);
        }
        data.put("joinMan", loc_manNum);
        data.put("joinWomen", loc_womanNum);
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject checkIsJoin(String movement_id) {
        // Uses the same opt 125 as the join and quit requests, with cmd joinCheck and only the
        // movement id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "joinCheck");
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject applyJoinMoveMentForOther(String movement_id,
                                                            int number, String user_id, String phone, String user_name) {
        // The helped user's id is nested under help. The phone goes out as note and the name as
        // desc, all beside the usual join fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "join");
        data.put("number", number);
        data.put("movement_id",
                movement_id);
        BasicBSONObject join_help = new BasicBSONObject();
        join_help.put("user_id", user_id);
        data.put("help", join_help);
        data.put("note", phone);
        data.put("desc", user_name);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject applyQuitMoveMent(String movement_id,
                                                    String user_id) {
        // With a null user_id the request has no help object. Otherwise help.user_id names the
        // member concerned. The help object is attached before it is filled, which works because
        // data holds the same object.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "quit");
        data.put("movement_id",
                movement_id);

        if (user_id != null) {
            BasicBSONObject join_help = new BasicBSONObject();
            data.put("help", join_help);
            join_help.put("user_id", user_id);

        }

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject batchUserInfo(String movement_id,
                                                BasicBSONObject list) {
        // list is sent as given, next to movement_id, under cmd state.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "state");
        data.put("list", list);
        data.put("movement_id",
                movement_id);

        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject cautionMoveMent(String movement_id) {
        // Sends only the movement id under cmd attention.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "attention");
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMoveMentCommentList(String movement_id,
                                                         int skip, int limit) {
        // Uses opt 126 with cmd list. CommentMoveMent below sends to the same opt with cmd add.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 126);
        data.put("cmd", "list");
        data.put("skip", skip);
        data.put("limit", limit);
        data.put("movement_id",
                movement_id);

        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject CommentMoveMent(String movement_id,
                                                  String comment) {
        // The comment text goes under comment, next to the movement id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 126);
        data.put("cmd", "add");
        data.put("comment", comment);
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject endMoveMent(String movement_id,
                                              HashMap<String, String> map) {
        // Copies each map entry into the comment object, key by key. A null map still sends an
        // empty comment object rather than leaving the key out.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 126);
        data.put("cmd", "end");
        data.put("movement_id",
                movement_id);
        BasicBSONObject comment = new BasicBSONObject();
        if (map != null) {

            for (String phone : map.keySet()) {
                comment.put(phone, map.get(phone));

            }
        }
        data.put("comment", comment);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject orginzerAddJoinUser(String movement_id,
                                                      String phone, String name, String code, String qq, String sex, byte[] icon,
                                                      String note) {
        // All of the new member's details sit in register_info. The icon bytes go under avatar.
        // sex is left out when null, while the other fields are put even when null.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd",
                "register");
        data.put("movement_id",
                movement_id);
        BasicBSONObject register_info = new BasicBSONObject();
        data.put("register_info", register_info);
        register_info.put("phone", phone);
        register_info.put("name", name);
        register_info.put("auth_code", code);
        register_info.put("avatar", icon);
        register_info.put("qq", qq);
        if (sex != null) {

            register_info.put("sex", sex);
        }
        register_info.put("note", note);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject orginzerAddJoinUserExtend(
            String movement_id, String name,
                                                            String sex_, String money) {
        // movement_id is left out when null. join_extend always carries name, type and money.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd",
                "extend");

        if (movement_id != null) {

            data.put("movement_id",
                    movement_id);
        }
        BasicBSONObject join_extend = new BasicBSONObject();
        data.put("join_extend", join_extend);
        join_extend.put("name", name);
        // The sex_ value goes out as type.
        join_extend.put("type", sex_);
        join_extend.put("money", money);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getkongjiangUserList(String user_id,
                                                       String club_id) {
        // Puts a single user_id under key. getUserList below sends a list under the same key with
        // the same command, and both always send club_id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "query");
        data.put("key", user_id);
        data.put("club_id",
                club_id);

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserList(BasicBSONList list_id,
                                              String club_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "query");
        data.put("key", list_id);
        data.put("club_id",
                club_id);

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserList_(BasicBSONList list_id,
                                               String club_id) {
        // Same as getUserList(BasicBSONList, String) except that the command is _query.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "_query");
        data.put("key", list_id);
        data.put("club_id",
                club_id);

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserDetail(String user_id_value,
                                                String club_id) {
        // user_id_value goes out as user_id, next to the club id, under cmd member_info.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "member_info");

        data.put("user_id", user_id_value);
        data.put("club_id",
                club_id);

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserDetailExtend(String user_id) {
        // Sends only user_id under cmd extend. getUserOtherMessage below uses the same command
        // with key and own_id instead.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "extend");
        data.put("user_id", user_id);

        return requestServerDataWithUser(data);

    }

    // 获取其他人信息
    public static BasicBSONObject getUserOtherMessage(String user_ids) {
        // own_id is the logged-in user's id, or an empty string when Constants.userInfo is null.
        // Either way the request is still sent.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "extend");
        data.put("key", user_ids);
        if (Constants.userInfo != null) {

            data.put("own_id", Constants.userInfo.getString("user_id"));
        } else {
            data.put("own_id", "");
        }

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserList(String user_id, String club_id) {
        // club_id is left out when null. The list form above always puts it.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "_query");
        data.put("key", user_id);
        if (club_id != null) {

            data.put("club_id",
                    club_id);
        }

        return requestServerDataWithUser(data);

    }

    // 查询环信用户俱乐部信息
    public static BasicBSONObject getUserList(BasicBSONList list, String user_id,
                                              int club) {
        // The list takes priority over user_id when both are given, and with both null the request
        // has no key. easemob_club is added only when club is exactly 1, so 0 or 2 send nothing.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "easemob");

        if (list != null) {

            data.put("key", list);
        } else if (user_id != null) {
            data.put("key", user_id);
        }

        if (club == 1) {
            data.put("easemob_club", 1);
        }

        return requestServerDataWithUser(data);

    }

    // 获取场馆列表
    public static BasicBSONObject getMoveMentVenueList(String city) {
        // The city is trimmed, and left out when null. The request goes without user fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "gym");
        if (city != null) {

            data.put("city", city.trim());
        }
        return requestServerData(data);
    }


    /*
     * Static helpers that build request objects for the server and send them through the
     * shared request method.
     */

    public static BasicBSONObject getActivityNumber(BasicBSONList gym_ids) {
        // Starts the opt 1200 group. These methods box values with new Integer and new Double,
        // which encode the same as the plain int and double puts used elsewhere in the class.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "activity_number");
        data.put("gym_ids", gym_ids);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject searchGym(String city, String name) {
        // The city is trimmed and left out when null. name is always put, even when null.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "search");
        if (city != null)
            data.put("city", city.trim());
        data.put("name", name);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMoveMentGymList(String city, int skip,
                                                     int limit, double lng, double lat) {
        // city.trim() has no null guard, so a null city throws before the request is sent. Because
        // the request carries its own city, wrapBsonDataWithUserInfo does not add the located one.
        // The coordinates go as lng and lat doubles.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "list");
        data.put("city", city.trim());
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        data.put("lng", new Double(lng));
        data.put("lat", new Double(lat));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getGymList(String city) {
        // Has the same unguarded trim as getMoveMentGymList, so the city must be non-null.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "gym_list");
        data.put("city", city.trim());
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymCollect(String gym_id) {
        // Sends only the gym id under cmd collect.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "collect");
        data.put("gym_id", gym_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymDetail(String gym_id) {
        // Uses cmd _info with the gym id. GymDetailClubList below differs only in cmd.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "_info");
        data.put("gym_id", gym_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymDetailClubList(String gym_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "info_club");
        data.put("gym_id", gym_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymDetailMoveMentList(String date,
                                                        String end_date, String gym_id) {
        // TextUtils.isEmpty treats both null and "" as absent, so either date may be left out on
        // its own. gym_id is always put.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "gym_active_list");
        if (!TextUtils.isEmpty(date))
            data.put("date", date);
        if (!TextUtils.isEmpty(end_date))
            data.put("end_date", end_date);
        data.put("gym_id", gym_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymDetailRankList(String gym_id, int skip, int limit) {
        // skip and limit are boxed the same way as the other opt 1200 lists.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "info_top");
        data.put("gym_id", gym_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getGymClubList(String gym_id,
                                                 BasicBSONList club_ids) {
        // club_ids is sent as the caller's list, unchanged.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "club_list");
        data.put("gym_id", gym_id);
        data.put("club_ids", club_ids);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMoveMentMemberList(String movement_id) {
        // Uses opt 125, the join group, with cmd list and only the movement id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(125));
        data.put("cmd", "list");
        data.put("movement_id", movement_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserMessageList(int skip, int limit) {
        // Uses opt 102 with cmd list and the paging values only.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(102));
        data.put("cmd", "list");
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMemberAccountList(int skip, int limit) {
        // Starts the opt 103 account lists. The recharge and expend variants below add a club_id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(103));
        data.put("cmd", "account");
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMemberAccountRechargeList(String club_id,
                                                               int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(103));
        data.put("cmd", "recharge");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMemberAccountExpendList(String club_id,
                                                             int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(103));
        data.put("cmd", "expend");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMYJoinClubList(int skip, int limit) {
        // Uses opt 120 with cmd join and paging only. getAllClubList below uses cmd list and can
        // add a city.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "join");
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getAllClubList(int skip, int limit, String city) {
        // The city is left out when null. The request is logged through MLog before sending,
        // without the LogE.isLog check, so the log shows it before any user fields are added.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "list");
        if (city != null) {
            data.put("city", city);
        }
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        MLog.e("city", "" + data);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getNeartyClubList(String city, boolean all) {
        // all adds a flag of 1 only when true, and city is left out when null. The cmd is _list,
        // unlike the list command of getAllClubList.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "_list");
        if(LogE.isLog){
            LogE.e("wbb", "获取所有周边俱乐部");
        }

        if (city != null) {
            data.put("city", city);
        }
        if (all) {
            data.put("all", 1);
        }

        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubMoveMentList(String club_id, int skip,
                                                      int limit) {
        // Uses opt 122, the movement group, with cmd list for a single club.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(122));
        data.put("cmd", "list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubIntroduction(String club_id) {
        // getClubMainPageInfo below sends the same fields with cmd mobile.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "info");
        data.put("club_id", club_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubMainPageInfo(String club_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "mobile");
        data.put("club_id", club_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getAddClubState(String club_id) {
        // Sends the club id under opt 123, cmd state. applyAddClub uses the same opt with cmd
        // apply.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(123));
        data.put("cmd", "state");
        data.put("club_id", club_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject applyAddClub(String club_id) {
        // Delegates with a null profile, so the request carries no member_profile field.
        return applyAddClub(club_id, null);
    }

    /** The club's form as filled in (and the avatar) goes as member_profile, left out when null. */
    public static BasicBSONObject applyAddClub(String club_id, BasicBSONObject member_profile) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(123));
        data.put("cmd", "apply");
        data.put("club_id", club_id);
        if (member_profile != null) {
            data.put("member_profile", member_profile);
        }
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubAllMemberList(String club_id, int skip,
                                                       int limit) {
        // Uses cmd list. getClubMembersList below sends the same fields under cmd _list.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(121));
        data.put("cmd", "list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubMembersList(String club_id, int skip, int limit) {
        // Logs the whole reply when logging is on. The reply is either the decoded object or the
        // fallback from sendUserBsonDataToSever, so toString has an object to call.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(121));
        data.put("cmd", "_list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));

        BasicBSONObject obj = requestServerDataWithUser(data);
        if(LogE.isLog){
            LogE.logE("wbb", "object: " + obj.toString());
        }

        return obj;
    }

    /** Alipay order for join_number places in a movement, the sexes not given. */
    public static BasicBSONObject getOtherPayOrder(String movement_id, int join_number) {
        return getOtherAliPayOrder(movement_id, join_number, 0, 0);
    }

    public static BasicBSONObject getOtherAliPayOrder(String movement_id, int join_number, int joinMan, int joinWomen) {
        // Only join_number is required by the caller. getOtherPayOrder passes 0 for both counts by
        // sex. source is set to android here and set again to the same value by
        // wrapBsonDataWithUserInfo.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "movement");
        data.put("join_number", join_number);
        data.put("joinMan", joinMan);
        data.put("joinWomen", joinWomen);
        data.put("source", "android");
        data.put("movement_id", movement_id);
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getOtherWeixinPayOrder(String movement_id, int join_number, int joinMan, int joinWomen) {
        // Builds the same request as getOtherAliPayOrder plus pay_way wx. That key is the only
        // difference between the two.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "movement");
        data.put("join_number", join_number);
        data.put("joinMan", joinMan);
        data.put("joinWomen", joinWomen);
        data.put("source", "android");
        data.put("movement_id", movement_id);
        data.put("pay_way", "wx");
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject checkUpdate(int version) {
        // Sends a caller-given version through the user path. checkSoftUpdate sends the app's own
        // version without user fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(800));
        data.put("version", new Integer(version));
        data.put("type", "android");
        return requestServerDataWithUser(data);
    }

    public static void getLastLocation() {
        // Loads the SqlBaseHelper record named location. Only a record with latitude is used, and
        // both latitude and longitude are parsed with Double.parseDouble, so a missing or
        // non-numeric longitude throws. On success it sets Constants.lastGeoPoint and makes the
        // record Constants.addressObject. wrapBsonDataWithUserInfo then sends that object as
        // position, and getMoveMentListInTimeNew reads it for coordinates.
        BasicBSONObject locationObj = SqlBaseHelper.getSQLData("location");

        if (locationObj != null && locationObj.containsField("latitude")) {
            Constants.lastGeoPoint = new LatLng(Double.parseDouble(locationObj
                    .getString("latitude")), Double.parseDouble(locationObj
                    .getString("longitude")));
            Constants.addressObject = locationObj;
        }
    }

    public static BasicBSONObject dayMarkState() {
        // Sends only opt 105 and cmd sign.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(105));
        data.put("cmd", "sign");
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubDynamicList(String club_id, int skip,
                                                     int limit) {
        // Starts the opt 128 photo group. The album and picture lists below differ only in cmd and
        // in the id they carry.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "feed");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubPhotosList(String club_id, int skip,
                                                    int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubPictureList(String photo_id, int skip,
                                                     int limit) {
        // Takes a photo_id rather than a club id, and pages with skip and limit.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "info");
        data.put("photo_id", photo_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject createPhoto(String club_id, String title,
                                              int isPrivate, String des) {
        // isPrivate goes under private as given. editPhoto sends the same fields plus photo_id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "create");
        data.put("club_id", club_id);
        data.put("title", title);
        data.put("private", isPrivate);
        data.put("des", des);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getPhotocommentList(String pic_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "comment");
        data.put("pic_id", pic_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject commentPhoto(String club_id, String pic_id,
                                               String content, String rid) {
        // rid is left out when null, so the request then carries only club, picture and content.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "reply");
        data.put("club_id", club_id);
        data.put("pic_id", pic_id);
        data.put("content", content);
        if (rid != null)
            data.put("rid", rid);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject likePhoto(String pic_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "like");
        data.put("pic_id", pic_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject deletePictures(BasicBSONList pic_ids,
                                                 String club_id, String photo_id) {
        // Logs the request through android.util.Log every time, not gated by LogE.isLog, before
        // user fields are added.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "delete");
        data.put("pic_ids", pic_ids);
        data.put("photo_id", photo_id);
        data.put("club_id", club_id);
        Log.i("data", data.toString());
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject movePhotos(BasicBSONList pic_ids,
                                             String club_id, String old_photo_id, String photo_id) {
        // Both album ids are sent, old_photo_id for the source and photo_id for the target. The
        // request is logged through MLog before sending.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "move");
        data.put("pic_ids", pic_ids);
        data.put("club_id", club_id);
        data.put("old_photo_id", old_photo_id);
        data.put("photo_id", photo_id);
        MLog.i("转移照片参数", data.toString());
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject editPhoto(String club_id, String photo_id,
                                            String title, String des, int isPrivate) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "edit");
        data.put("club_id", club_id);
        data.put("photo_id", photo_id);
        data.put("title", title);
        data.put("des", des);
        data.put("private", isPrivate);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject deletePhoto(String club_id, String photo_id) {
        // Uses cmd delphoto with the club and album ids. deletePictures above takes picture ids as
        // well.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "delphoto");
        data.put("club_id", club_id);
        data.put("photo_id", photo_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject uploadPictures(String clubId, String photoId,
                                                 BasicBSONList pics) {
        // The pics list is sent as given, under the club and album ids.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "upload");
        data.put("club_id", clubId);
        data.put("photo_id", photoId);
        data.put("pics", pics);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getGoodLuckList(String clubId, int skip,
                                                  int limit) {
        // Starts the opt 1100 ranking group. getActiveList below takes a day value in place of
        // paging.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1100));
        data.put("cmd", "luck");
        data.put("club_id", clubId);
        data.put("skip", skip);
        data.put("limit", limit);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getActiveList(String clubId, int day) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1100));
        data.put("cmd", "active");
        data.put("club_id", clubId);
        data.put("day", day);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getEaseMobKey() {
        // Starts the opt 400 group. The three methods differ in cmd, and CommitEaseMob adds
        // content and a group id.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(400));
        data.put("cmd", "keyword");
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getEaseMobFilterKey() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(400));
        data.put("cmd", "lxb");
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject CommitEaseMob(String content,
                                                String easemob_group) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(400));
        data.put("cmd", "command");
        data.put("content", content);
        data.put("easemob_group", easemob_group);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GiveSomeOneYubi(String present_user,
                                                  int present_yubi) {
        // present_yubi is boxed as an Integer and present_user is sent as given.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "yubi_present");
        data.put("present_user", present_user);
        data.put("present_yubi", new Integer(present_yubi));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserYuBiRecord(int skip, int limit) {
        // Uses opt 107 with cmd yubi and paging. changeAiyukeDaiJInQuan near the end uses the same
        // opt with cmd convert.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(107));
        data.put("cmd", "yubi");
        data.put("skip", skip);
        data.put("limit", limit);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getCurDayUserMovement() {
        // Starts the opt 200 group with cmd movement and no fields of its own.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(200));
        data.put("cmd", "movement");
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject MoveMentLuckDraw(String movement_id,
                                                   BasicBSONObject address, int state) {
        // state goes out under is_in, and the address object is sent as given.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(200));
        data.put("cmd", "_lot");
        data.put("movement_id", movement_id);
        data.put("address", address);
        data.put("is_in", state);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GetLuckDraw(String lot_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(200));
        data.put("cmd", "get");
        data.put("lot_id", lot_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject directAddMoneyForMember(String clubId,
                                                          float recharge, String rechargePhone, boolean smsSend) {
        // recharge_phone is left out when null, send_sms goes out as 1 or 0, and recharge stays a
        // float.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "direct");
        data.put("recharge", recharge);
        if (rechargePhone != null)
            data.put("recharge_phone", rechargePhone);
        data.put("send_sms", smsSend ? 1 : 0);
        data.put("source", "android");
        data.put("club_id", clubId);
        return requestServerDataWithUser(data);
    }

    /** Alipay yubi recharge of the account of a phone number. */
    public static BasicBSONObject GetCZOrder(String recharge_phone, int recharge) {
        // The int recharge widens to float. No user id is passed, so recharge_user_id goes out as
        // null.
        return GetAliPayYuBiCZOrder(recharge_phone, null, recharge);
    }

    public static BasicBSONObject GetAliPayYuBiCZOrder(String recharge_phone,
                                                       String recharge_user_id, float recharge) {
        // recharge_user_id is always put, null or not. getReChargePayOrder leaves recharge_phone
        // out when it is null.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "yubi");
        data.put("recharge_phone", recharge_phone);
        data.put("recharge_user_id", recharge_user_id);
        data.put("recharge", recharge);
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GetWeixinYuBiCZOrder(String recharge_phone,
                                                       String recharge_user_id, float recharge) {
        // Builds the same fields as GetAliPayYuBiCZOrder plus pay_way wx.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "yubi");
        data.put("recharge_phone", recharge_phone);
        data.put("recharge_user_id", recharge_user_id);
        data.put("recharge", recharge);
        data.put("pay_way", "wx");
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GetWeixinYuBiCZOrder(String recharge_phone,
                                                       String recharge_user_id, float recharge, String movement_id,
                                                       int joinMan, int joinWomen) {
        // This overload switches cmd to movement_yubi_pay and adds the movement id and the counts
        // by sex to the wx yubi fields.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "movement_yubi_pay");
        data.put("recharge_phone", recharge_phone);
        data.put("recharge_user_id", recharge_user_id);
        data.put("recharge", recharge);
        data.put("pay_way", "wx");
        data.put("joinpay", new Integer(1));
        data.put("movement_id", movement_id);
        data.put("joinMan", joinMan);
        data.put("joinWomen", joinWomen);
        return requestServerDataWithUser(data);
    }

    /** Club account recharge for the member with this phone, the user id not known. */
    public static BasicBSONObject getReChargePayOrder(String club_id, float recharge, String recharge_phone) {
        // Delegates with a null user_id, so recharge_user_id goes out as null.
        return getReChargePayOrder(club_id, recharge, null, recharge_phone);
    }

    public static BasicBSONObject getReChargePayOrder(String club_id,
                                                      float recharge, String user_id, String recharge_phone) {
        // recharge_phone is left out when null, while recharge_user_id is always put. joinpay is
        // fixed at 1 and source at android.
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "recharge");
        data.put("recharge", recharge);
        if (recharge_phone != null)
            data.put("recharge_phone", recharge_phone);
        data.put("recharge_user_id", user_id);
        data.put("source", "android");
        data.put("club_id", club_id);
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }


    /*充值*/
    public static BasicBSONObject getReChargeWeixinPayOrder(String clubId, float rechargeNum, String userId, String rechargePhone) {
        // Builds the same request as getReChargePayOrder plus pay_way wx, with autoboxed values
        // instead of explicit Integer objects.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 600);
        value.put("cmd", "recharge");
        value.put("recharge", rechargeNum);
        if (rechargePhone != null) {
            value.put("recharge_phone", rechargePhone);
        }
        value.put("recharge_user_id", userId);
        value.put("source", "android");
        value.put("pay_way", "wx");
        value.put("club_id", clubId);
        value.put("joinpay", 1);
        return DataBaseHelper.requestServerDataWithUser(value);
    }


    public static BasicBSONObject getGoldenEggList(int skip, int limit) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "lot_list");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getGoldenEggRankList(String lotId, String day) {
        // lotId goes out as lotset_id and day as given.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "top");
        value.put("lotset_id", lotId);
        value.put("day", day);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getGoldenEggHeaderDetails(String lotId) {
        // Uses the same lotset_id key as getGoldenEggRankList.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "info");
        value.put("lotset_id", lotId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getCorrentGoldenEgg() {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "current");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMovePublishInfo(String clubId) {
        // Starts the opt 1300 club-management group, which runs down to getActivitySetting. Most
        // of its requests carry club_id.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_publish_activity_info");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject PublishOrEditMoveMent(String clubId, String move_id, BasicBSONObject value) {
        // Lifts the t and c entries out of the activity object to the top level, then removes them
        // from it. The activity object is attached before the removal, but value2 holds that same
        // object, so the sent activity lacks both keys. The caller's object is changed the same
        // way. A null move_id sends no activity_id. hide_yubi_pay and new_publish are always 1.
        BasicBSONObject value2 = new BasicBSONObject();
        value2.put("opt", 1300);
        value2.put("cmd", "set_activity");
        value2.put("activity", value);
        if (move_id != null) {
            value2.put("activity_id", move_id);
        }
        value2.put("t", value.getString("t"));
        value2.put("c", value.getString("c"));
        value.remove("c");
        value.remove("t");
        value2.put("club_id", clubId);
        value2.put("hide_yubi_pay", 1);
        value2.put("new_publish", 1);
        MLog.i("data的值", value2.toString());
        return requestServerDataWithUser(value2);
    }

    public static BasicBSONObject CancelMoveMent(String clubId, String move_id) {
        // move_id goes out as activity_id. RecoverMoveMent below sends the same fields with cmd
        // recover_activity.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "cancel_activity");
        value.put("activity_id", move_id);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject RecoverMoveMent(String clubId, String move_id) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "recover_activity");
        value.put("activity_id", move_id);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMoveMentEditInfo(String clubId, String move_id) {
        // Uses cmd get_activity with the same two ids as CancelMoveMent.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_activity");
        value.put("activity_id", move_id);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getAllMember(String clubId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "all_member");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMemberCheck(String clubId) {
        // Uses cmd get_pending_review. setPendingReview further down answers with pass, apply_id
        // and user_id.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_pending_review");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getIsMemberCheck(String clubId) {
        // getIsMemberCheck reads the setting, and setIsMemberCheck below writes it as
        // member_check, sending the caller's int as given.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_member_check");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject setIsMemberCheck(String clubId, int isMemberCheck) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "set_member_check");
        value.put("club_id", clubId);
        value.put("member_check", isMemberCheck);
        return requestServerDataWithUser(value);
    }

    /**
     * The pass flag is sent as given, and the userId argument goes out as "user_id".
     */
    public static BasicBSONObject setPendingReview(String clubId, int pass, String applyId, String userId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "set_pending_review");
        value.put("apply_id", applyId);
        value.put("pass", pass);
        value.put("user_id", userId);
        value.put("club_id", clubId);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getClubActivityList(String clubId, int type, int skip, int limit) {
        // type goes out as settlement, next to the paging values.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "activity_list");
        value.put("club_id", clubId);
        value.put("settlement", type);
        value.put("skip", skip);
        value.put("limit", limit);
        return requestServerDataWithUser(value);
    }


    public static BasicBSONObject getApplyManageList(String clubId, String activityId) {
        // activityId goes out as activity_id next to club_id.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "apply_manage");
        value.put("activity_id", activityId);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    /**
     * The userId argument goes out as "user_id".
     */
    public static BasicBSONObject cancelAttention(String clubId, String activity_id, String userId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "cancel_attention");
        value.put("activity_id", activity_id);
        value.put("user_id", userId);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getManageList(String clubId) {
        // Sends only the club id under cmd manage_list.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "manage_list");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMyAddJoinClubList() {
        // Uses opt 103 with cmd _account and no fields of its own.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 103);
        value.put("cmd", "_account");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject searchUserByPhone(String cludid, String userPhone) {
        // cludid goes out as club_id and userPhone as user_phone.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user_by_phone");
        value.put("club_id", cludid);
        value.put("user_phone", userPhone);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject sendCodeForUser(String club_id, String phone, boolean isVoice) {
        // The phone is nested in register_info, and voice is added as 1 only for a voice code.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "send_register_code");
        value.put("club_id", club_id);
        if (isVoice) {
            value.put("voice", 1);
        }
        BasicBSONObject register_info = new BasicBSONObject();
        register_info.put("phone", phone);
        value.put("register_info", register_info);
        return requestServerDataWithUser(value);
    }

    /**
     * userId is sent as "user_id". "note" is left out when null.
     */
    public static BasicBSONObject helpUserSignup(String club_id, int jionMan, int joinWomen, String activityId, String userId, String note) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "help_apply");
        value.put("club_id", club_id);
        // The counts go out as join_man and join_women, with underscores. The opt 125 and 600
        // requests above use joinMan and joinWomen instead.
        value.put("join_man", jionMan);
        value.put("join_women", joinWomen);
        value.put("activity_id", activityId);
        value.put("user_id", userId);
        if (note != null) {
            value.put("note", note);
        }
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject helpUserSignupAndJoin(String club_id, int jionMan, int joinWomen, String activityId, String userId) {
        // Sends the same fields as helpUserSignup, without note, under cmd join_club_and_apply.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "join_club_and_apply");
        value.put("club_id", club_id);
        value.put("join_man", jionMan);
        value.put("join_women", joinWomen);
        value.put("activity_id", activityId);
        value.put("user_id", userId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject helpUserRegsterAndJoin(String club_id, int money, String activityId, BasicBSONObject value) {
        // The caller's object is sent as register_info unchanged, next to an int money and the
        // activity id.
        BasicBSONObject value2 = new BasicBSONObject();
        value2.put("opt", 1300);
        value2.put("cmd", "help_register");
        value2.put("club_id", club_id);
        value2.put("money", money);
        value2.put("register_info", value);
        value2.put("activity_id", activityId);
        return requestServerDataWithUser(value2);
    }

    /**
     * changeType is sent as "permission" and userId as "user_id". Card and group are
     * always included, even when null.
     */
    public static BasicBSONObject editMember(String cludid, String groupId, int changeType, String userId, String card) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "edit_member");
        value.put("club_id", cludid);
        value.put("group_id", groupId);
        value.put("permission", changeType);
        value.put("user_id", userId);
        value.put("card", card);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getAllGroup(String cludid) {
        // Sends only the club id under cmd get_all_group.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_all_group");
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    /**
     * memberId is sent as "member_id", times as "freetimes" and expireDay as "expire_day". The
     * fee is a double under "money".
     */
    public static BasicBSONObject SetMembershipFee(String cludid, double membership, String memberId, int type, int times, int expireDay) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "set_membership_fee");
        value.put("club_id", cludid);
        value.put("money", membership);
        value.put("type", type);
        value.put("member_id", memberId);
        value.put("freetimes", times);
        value.put("expire_day", expireDay);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    /**
     * Uses opt 103, the same opt as getMyAddJoinClubList, with userId as "user_id".
     */
    public static BasicBSONObject memberCostList(String cludid, String userId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 103);
        value.put("cmd", "expire");
        value.put("club_id", cludid);
        value.put("user_id", userId);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject searchUser(String cludid, String keyword) {
        // keyword is left out when null. The overload below adds skip, and searchUserInfo further
        // down always puts keyword.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user");
        value.put("club_id", cludid);
        if (keyword != null) {
            value.put("keyword", keyword);
        }
        return requestServerDataWithUser(value);
    }



    public static BasicBSONObject searchUser(String cludid, String keyword, int skip) {
        // Logs skip when logging is on, then builds the same request as the two-argument form with
        // skip added.
        if (LogE.isLog) LogE.e("wbb", "skip: " + skip);
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user");
        value.put("club_id", cludid);
        if (keyword != null) {
            value.put("keyword", keyword);
        }
        value.put("skip", skip);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject setActivitySetting(String cludid, int minute, int airborn) {
        // minute goes out as join_limit and airborn as airborne. The request is logged through
        // MLog before sending.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "set_activity_setting");
        value.put("club_id", cludid);
        value.put("join_limit", minute);
        value.put("airborne", airborn);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getActivitySetting(String cludid) {
        // Reads back the values setActivitySetting writes, keyed by club_id.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_activity_setting");
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject editApply(String cludid, String activityId, String member_id, int joinMan, int joinWomen) {
        // member_id goes out under uid, and the counts use the underscore keys join_man and
        // join_women.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "edit_apply");
        value.put("club_id", cludid);
        value.put("activity_id", activityId);
        value.put("uid", member_id);
        value.put("join_man", joinMan);
        value.put("join_women", joinWomen);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getSceneChargeList(String cludid, String activityId) {
        // Sends club_id and activity_id under cmd get_scene_charge_list.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_scene_charge_list");
        value.put("club_id", cludid);
        value.put("activity_id", activityId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject batchRecharge(String cludid, String activityId, BasicBSONList list) {
        // list is sent as members.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "batch_recharge");
        value.put("members", list);
        value.put("club_id", cludid);
        value.put("activity_id", activityId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getSettlementMoveMentMemberList(String cludid, String moveMentId) {
        // moveMentId goes out as activity_id.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "settlement_list");
        value.put("club_id", cludid);
        value.put("activity_id", moveMentId);
        return requestServerDataWithUser(value);
    }

    /**
     * @param memberPriceList 成员id及价格
     * @param weight          活动总价
     * @param courtList       球场及时间列表
     * @param courtPrice      球场价格
     * @param otherPrice      其他价格
     */
    public static BasicBSONObject SettleMoveMent(String cludid, String activity_id, BasicBSONList memberPriceList,
                                                 float weight, BasicBSONList courtList,
                                                 float courtPrice, float otherPrice, boolean sendSMS) {
        // weight is turned into text by Constants.dfFormat and sent as space, while courtPrice and
        // otherPrice stay floats. badminton is left out when courtList is null, and send_sms is 1
        // or 0.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "settlement");
        value.put("list", memberPriceList);
        value.put("space", Constants.dfFormat.format(weight));
        if (courtList != null) {
            value.put("badminton", courtList);
        }
        value.put("badminton_money", courtPrice);
        value.put("other", otherPrice);
        value.put("send_sms", sendSMS ? 1 : 0);
        value.put("activity_id", activity_id);
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMyLot() {
        // Reads Constants.userInfo with no null check, so a user must be logged in. The whole user
        // object is logged through MLog, then its user_id is sent.
        BasicBSONObject user = Constants.userInfo;
        MLog.i("信息", user.toString());
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "my_lot");
        value.put("user_id", user.getString("user_id"));
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMyTotal() {
        // Sends only opt 200 and cmd my_total.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "my_total");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject lotListFuture(int skip, int limit) {
        // Pages with skip and limit under cmd lot_list_future.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "lot_list_future");
        value.put("skip", skip);
        value.put("limit", limit);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getIntegralDetail(String id) {
        // id goes out as lot_id under cmd integral_info.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "integral_info");
        value.put("lot_id", id);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject userExitClub(String cludid) {
        // Uses opt 121, the member group, with cmd quit_club.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 121);
        value.put("cmd", "quit_club");
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject gymCorrection(String gym_id, String address, String name, String des_pic, String gym_phone, double lat, double lng) {
        // All seven values are put as given, with lat and lng as doubles.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1200);
        value.put("cmd", "correction");
        value.put("gym_id", gym_id);
        value.put("address", address);
        value.put("name", name);
        value.put("des_pic", des_pic);
        value.put("gym_phone", gym_phone);
        value.put("lat", lat);
        value.put("lng", lng);
        return requestServerDataWithUser(value);
    }


    public static BasicBSONObject searchUserInfo(String club_id, String keyword) {
        // keyword is put even when null, unlike in searchUser.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user");
        value.put("club_id", club_id);
        value.put("keyword", keyword);
        return requestServerDataWithUser(value);
    }



    public static BasicBSONObject selectShopStandard(String id){
        // id goes out as commodity_id under opt 300, the shop group.
        BasicBSONObject value =new BasicBSONObject();
        value.put("opt", 300);
        value.put("cmd", "info");
        value.put("commodity_id", id);
        return requestServerDataWithUser(value);
    }
    /**
     * 多规格加入购物车
     */
    public static BasicBSONObject addShopToCard(String id, String standard, int num) {
        // standard.trim() has no null guard, so a null standard throws before anything is sent.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 302);
        value.put("cmd", "add");
        value.put("commodity_id", id);
        value.put("standard", standard.trim());
        value.put("number", num);
        return requestServerDataWithUser(value);
    }
    /***
     * 多规格修改购物车
     */
    public static BasicBSONObject modifyShopInfo(String boxId,String id, String standard, int num) {
        // Has the same unguarded trim as addShopToCard, and adds box_id to name the cart entry.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 302);
        value.put("cmd", "update");
        value.put("commodity_id", id);
        value.put("box_id", boxId);
        value.put("standard",standard.trim());
        value.put("number", num);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject deleteShopCart(BasicBSONList list){
        // The list goes out as box_ids.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 302);
        value.put("cmd", "del");
        value.put("box_ids", list);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getShopCartList(){
        // Sends only opt 302 and cmd list. getShopCartCount below differs only in cmd.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",302);
        value.put("cmd", "list");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getShopCartCount(){
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",302);
        value.put("cmd","count");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getNewsClasses() {
        // Uses opt 500 with cmd menu and no user fields.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",500);
        value.put("cmd","menu");
        return requestServerData(value);
    }

    public static BasicBSONObject getShopAddressList(){
        // Starts the opt 303 address group. getContactUsData and getTelKefuData near the end also
        // use opt 303.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd", "list");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject addShopAddress(String contact, String contact_phone, String province, String city,String area, String address, int is_default){
        // is_default goes out as default. area is always put here, while modifiShopAddress leaves
        // it out when empty.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd","add");
        value.put("contact",contact);
        value.put("contact_phone",contact_phone);
        value.put("province",province);
        value.put("city",city);
        value.put("area", area);
        value.put("address",address);
        value.put("default",is_default);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject deleteShopAddress(String id){
        // id goes out as address_id. setDefault below uses the same key.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd","del");
        value.put("address_id",id);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject modifiShopAddress(String id, String contact, String contact_phone, String province, String city, String area, String address){
        // area is left out when TextUtils.isEmpty finds it null or empty. All other fields are put
        // as given, and id goes out as address_id.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd","update");
        value.put("contact",contact);
        value.put("contact_phone",contact_phone);
        value.put("province",province);
        value.put("city",city);
        if (!TextUtils.isEmpty(area)){
          value.put("area",area);
        }
        value.put("address",address);
        value.put("address_id",id);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject setDefault(String id){
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd","setdefault");
        value.put("address_id",id);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getDiscoverSearchAutoText(String key) {
        // Uses opt 500 with cmd search. getDiscoverSearchHotKey below uses the same key field with
        // cmd hotkey.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",500);
        value.put("cmd","search");
        value.put("key",key);
        return requestServerDataWithUser(value);
    }


	/**
	 * @param s 搜索关键字
	 */
	public static BasicBSONObject getDiscoverSearchHotKey(String s) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 500);
		data.put("cmd", "hotkey");
		data.put("key",s);

		return requestServerDataWithUser(data);

	}


	/**
	 * 获取品牌列表
	 * @param parentID 品牌分类ID
	 */
	public static BasicBSONObject getBrandList(String parentID){
		BasicBSONObject data = new BasicBSONObject();
		// parentID goes out as parent_id. The request carries no user fields.
		data.put("opt", 300);
		data.put("cmd", "child_type");
		data.put("parent_id", parentID);

		return requestServerData(data);
	}

	/**获取分类列表集
	 * @param parentID
	 * @param childID
	 * @param sortKey 排序字段
	 * @param skip
	 * @param limit
	 */
	public static BasicBSONObject getSpecailAreaList(String parentID,String childID,String sortKey,int sortRule,String name,int skip,int limit){
		// Every filter is put even when null, and the request carries no user fields.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 300);
		data.put("cmd", "list");
		data.put("parent_id", parentID);
		data.put("child_id", childID);
		data.put("sort_key", sortKey);
		data.put("sort_rule", sortRule);
		data.put("name", name);
		data.put("skip", skip);
		data.put("limit", limit);

		return requestServerData(data);
	}

	/**生成订单*/

	public static BasicBSONObject birthOrder(BasicBSONList list){
		// Starts the opt 301 order group. The order list is sent as list.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "order");
		data.put("list", list);

		return requestServerDataWithUser(data);

	}
	/**获取订单列表接口*/
	public static BasicBSONObject getOrderList(int orderState){
		// orderState goes out as order_state.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "list");
		data.put("order_state", orderState);
		return requestServerDataWithUser(data);

	}


	/**
	 * 删除订单
	 */
	public static BasicBSONObject delOrder(String orderID){
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "del");
		data.put("order_id", orderID);
		return requestServerDataWithUser(data);

	}

	/**
	 *配送方式列表
	 */
	public static BasicBSONObject getLogisticsWay( ){
		// Sends only opt 301 and cmd express.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "express");
		return requestServerDataWithUser(data);
	}
	/**
	 *获取广告列表接口
	 */
	public static BasicBSONObject getAdvertisement(String province,String city){
		// Both province and city are put even when null, under opt 701. getSystemAdvertisement
		// near the end uses the same opt.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 701);
		data.put("cmd", "list");
		data.put("province", province);
		data.put("city", city);

		return requestServerDataWithUser(data);
	}

     

	/**
	 * 确认付款接口
	 */
	public static BasicBSONObject purchaseGoods(String orderID,
			String address,String postageid,int paytype,String note,BasicBSONObject obj){

		// address goes out as address_id and postageid as postage_id. The bill object goes under
		// bill_info, and joinpay is always 1. When logging is on, the whole request is logged
		// before user fields are added.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "pay");
		data.put("address_id", address);
		data.put("order_id", orderID);
		data.put("postage_id", postageid);
		data.put("note", note);

		data.put("pay_type", paytype);
		/**发票信息*/
		data.put("bill_info", obj);
		data.put("joinpay", 1);
		if (LogE.isLog) {
			LogE.e("wbb", "data： "+data.toString());
		}
		return requestServerDataWithUser(data);
	}

	/**
	 * 确认收货接口
	 */
	public static BasicBSONObject sureRecept(String orderID ) {
		// Sends only the order id under cmd receipt.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "receipt");
		data.put("order_id", orderID);
		return requestServerDataWithUser(data);
	}

	/**
	 * 查询订单的评论信息
	 */
	public static BasicBSONObject isCommented(String orderID) {
		// Shares cmd comment with commitAppraiseData. This one adds type list and no content.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "comment");
		data.put("order_id", orderID);
		data.put("type", "list");
		return requestServerDataWithUser(data);
	}

	/**
	 * 上传评论信息接口
	 */
	public static BasicBSONObject commitAppraiseData(String orderID,
			String commodityID,String content,BasicBSONList images) {
		// images goes out under the singular key image, and is put even when null.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "comment");
		data.put("order_id", orderID);
		data.put("commodity_id", commodityID);
		data.put("content", content);
		data.put("image", images);
		return requestServerDataWithUser(data);
	}

	/**
	 * 提交退货申请，images 可为空
	 */
	public static BasicBSONObject commitReturnGoods(String orderID,String reason
			,float money,BasicBSONList items, int returnType, BasicBSONList images) {
		// money goes out as return_yubi and reason as note. images is left out when null.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "return");
		data.put("order_id", orderID);
		data.put("return_yubi", money);
		data.put("note", reason);
		data.put("list", items);
		data.put("return_type", returnType);
		if (images != null)
			data.put("images", images);
		return requestServerDataWithUser(data);
	}

	/**
	 * 退货退款详情接口
	 */
	public static BasicBSONObject returnGoodsDetail(String returnID) {
		// Uses cmd return_info. getReturnInfo further down is the opt 1900 version, which adds
		// sell.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "return_info");
		// returnID is sent as return_id, not order_id.
		data.put("return_id", returnID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject commitWayBill(String returnID,
			BasicBSONObject express) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "return_post");
		// returnID is sent as return_id here too. The express object is passed as given.
		data.put("return_id", returnID);
		data.put("express", express);
		return requestServerDataWithUser(data);
	}

	// 取消订单接口 CancelOrder
	public static BasicBSONObject cancelOrder(String orderID) {
		// Sends only the order id under cmd cancel. cancalOrder near the end uses cmd cancel_order
		// under opt 1900.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "cancel");
		data.put("order_id", orderID);
		return requestServerDataWithUser(data);
	}

	/**获取关注的用户的关系*/
	public static BasicBSONObject relation(){
		// Uses opt 300, the shop group, with cmd relation and no fields of its own.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 300);
		data.put("cmd", "relation");
		return requestServerDataWithUser(data);
	}

	/**
	 * 发送红包
	 */
	public static BasicBSONObject sendRedPackage(int type,
			String userGroupId,int number,int amount){
		BasicBSONObject data = new BasicBSONObject();

		// Starts the opt 1400 group, and type is sent as given.
		data.put("opt", 1400);
		data.put("cmd", "send");
		data.put("type", type);
		// userGroupId is sent under "to" and amount under "yubi".
		data.put("to", userGroupId);
		data.put("number", number);
		data.put("yubi", amount);

		return requestServerDataWithUser(data);
	}

	/**
	 * 获取红包信息
	 */
	public static BasicBSONObject getRedPackage(String redPackageID){

		BasicBSONObject data = new BasicBSONObject();

		// redPackageID goes out as redpacket_id.
		data.put("opt", 1400);
		data.put("cmd", "red_packet_info");
		data.put("redpacket_id", redPackageID);

		return requestServerDataWithUser(data);
	}

	/**
	 * 打开红包
	 */
	public static BasicBSONObject openRedPackage(String redPackageID,String to){
		BasicBSONObject data = new BasicBSONObject();

		// to is sent as given, next to the packet id.
		data.put("opt", 1400);
		data.put("cmd", "take_apart");
		data.put("redpacket_id", redPackageID);
		data.put("to", to);
		return requestServerDataWithUser(data);
	}

	/**
	 * 按照动态排行的城市
	 */
	public static BasicBSONObject getCityByMoveMent(){
		BasicBSONObject data = new BasicBSONObject();
		// Sent without user fields. getCityByCompetition below differs only in the _city_total
		// command.
		data.put("opt", 1500);
		data.put("cmd", "city_total");
		return requestServerData(data);
	}

	/**
	 * 按照比赛排行的城市
	 */
	public static BasicBSONObject getCityByCompetition(){
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 1500);
		data.put("cmd", "_city_total");
		return requestServerData(data);
	}

	/**
	 * 个人排名
	 * @param skip
	 * @param limit
	 * @param order 
	 * @param sex
	 * @param range
	 * @param city
	 * @param state
	 */
	public static BasicBSONObject getPersonRank(int skip,int limit,int order,int sex,
			int range,String city,String state){
		// All seven values are put as given, including a null city or state.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 1100);
		data.put("cmd", "user");
		data.put("order", order);
		data.put("skip", skip);
		data.put("limit", limit);
		data.put("sex", sex);
		data.put("range", range);
		data.put("city", city);
		data.put("state", state);

		return requestServerDataWithUser(data);
	}
	/**
	 * 俱乐部排名，skip 与 limit 不随请求发送
	 * @param skip
	 * @param limit
	 * @param order
	 * @param query
	 * @param city
	 * @param state
	 */
	public static BasicBSONObject getClubRank(int skip,int limit,int order,
			int query,String city,String state){
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 1100);
		data.put("cmd", "club");
		data.put("order", order);
		data.put("query", query);
		data.put("city", city);
		data.put("state", state);

		// Logged through MLog without the LogE.isLog check, before user fields are added.
		MLog.i("俱乐部排行参数", data.toString());
		return requestServerDataWithUser(data);
	}

	/**
	 * 健身房排名
	 * @param gymID
	 * @param sex
	 * @param range 作为 type 发送
	 */
	public static BasicBSONObject getGymRank(String gymID,int sex,int range){
		// Uses opt 200 with cmd gym_top.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 200);
		data.put("cmd", "gym_top");
		data.put("gym_id", gymID);
		data.put("sex", sex);
		data.put("type", range);

		return requestServerDataWithUser(data);
	}

	/**
	 * 今日签到排列
	 * @param gymID
	 * @param skip
	 * @param limit
	 */
	public static BasicBSONObject getGymSignToday(String gymID,int skip,int limit){
		// Pages the gym's entries with skip and limit under cmd today.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 200);
		data.put("cmd", "today");
		data.put("gym_id", gymID);
		data.put("skip", skip);
		data.put("limit", limit);

		return requestServerDataWithUser(data);
	}
	/***
	 * 添加健身房
	 * @param name  健身房名字
	 * @param site	场馆类型
	 * @param phone 健身房电话
	 * @param images 健身房图片
	 * @param address 健身房地址
	 * @param coordinate 健身房GPS坐标
	 * @param position  健身房行政区域
	 */
	public static BasicBSONObject addGym(String name,int site,String phone,
			BasicBSONList images,String address,BasicBSONObject coordinate,BasicBSONObject position){

		// Every value gets a gym_ prefix in the request, so name goes as gym_name, site as
		// gym_site and so on. The images list and both location objects are sent as given.
		BasicBSONObject data  = new BasicBSONObject();
		data.put("opt", 1200);
		data.put("cmd", "add_gym");
		data.put("gym_name", name);
		data.put("gym_site", site);
		data.put("gym_phone", phone);
		data.put("gym_pics", images);
		data.put("gym_address", address);
		data.put("gym_coordinate", coordinate);
		data.put("gym_position", position);

		return requestServerDataWithUser(data);
	}

	/**
	 * 获取比赛详情
	 */

	public static BasicBSONObject getCompetitionDetails(String competitionID ){
		// Logs the whole reply when logging is on. The reply is either the decoded object or the
		// ok -1 fallback.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "info");
		data.put("competition_id", competitionID);
		BasicBSONObject result = requestServerDataWithUser(data);
		if (LogE.isLog) {
			LogE.e("wbb", "取得比赛详情...: "+result.toString());
		}
		return result;
	}
	public static BasicBSONObject commitApplyInfo(String competitionID,BasicBSONList apply_info) {
		// apply_info goes out as list, with joinpay fixed at 1.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("list", apply_info);
		data.put("joinpay", 1);

		return requestServerDataWithUser(data);
	}
	/**
	 * 获取已保存的报名信息接口
	 */
	public static BasicBSONObject getSaveCompetitionUserInfo(String competitionID){
		// Uses opt 520, the competition sign-up group, with cmd list. getCompetitionPersonList
		// further down adds all 1 and an optional group.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "list");
		data.put("competition_id", competitionID);
		return requestServerDataWithUser(data);

	}

	/**
	 *删除某个报名信息接口
	 */
	public static BasicBSONObject deleteJoin(String competitionID,String joinID){
		// Both ids are sent under cmd del. deleteCompetitionJoin further down can also name a
		// cancelled user.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "del");
		data.put("competition_id", competitionID);
		data.put("join_id", joinID);
		return requestServerDataWithUser(data);
	}
	/**
	 * 支付报名费接口
	 */
	public static BasicBSONObject payCompetionFee(String competitionID,
			BasicBSONList idList,int type){

		// The id list goes out under the singular key join_id, and type goes as pay_type.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "pay");
		data.put("competition_id", competitionID);
		data.put("join_id", idList);
		data.put("pay_type", type);
		data.put("joinpay", 1);

		return requestServerDataWithUser(data);
	}
	/**
	 * Uses opt 301 with cmd info and the order id.
	 */
	public static BasicBSONObject getOrderDetail(String orderID) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "info");
		data.put("order_id", orderID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject getMoveMentReWardSList(String movementID) {
		// Uses opt 129 with cmd list. getMoveMentReWardSRecordList below builds the same request.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "list");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}

	/**
	 * 赏金奖励获取中奖用户
	 */
	public static BasicBSONObject getReWard(String movementID) {
		// Uses cmd lot with only the movement id.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "lot");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}


	public static BasicBSONObject getMoveMentReWardSRecordList(String movementID) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "list");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject sendReWard(String movementID,String rewardId) {
		// rewardId goes out as reward_id next to the movement id.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "send");
		data.put("movement_id", movementID);
		data.put("reward_id", rewardId);

		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject getReWardState(String movementID) {
		// Sends the movement id under cmd state.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "state");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject getClubPrompt(String clubID){
		// Uses opt 124 with cmd prompt.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 124);
		data.put("cmd", "prompt");
		data.put("club_id", clubID);
		return requestServerDataWithUser(data);
	}


	/**
	 * 比赛管理获取赛程管理
	 * @param competitionID
	 */
	public static BasicBSONObject getCompetitionManage(String competitionID){
		// Starts the opt 521 competition-management requests with cmd index.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 521);
		data.put("cmd", "index");
		data.put("competition_id", competitionID);
		return requestServerDataWithUser(data);
	}

	/**
	 * 修改赛程项目名称与时间
	 * @param competitionID
	 * @param item
	 * @param list 可为空
	 */
	public static BasicBSONObject modifiCompetitionProject(String competitionID,
			BasicBSONList item,BasicBSONList list){
		// list is left out when null, while item is always sent.
		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 521);
		data.put("cmd", "edit_item");
		data.put("competition_id", competitionID);
		data.put("item", item);
		if (list != null) {
			data.put("list", list);
		}

		return requestServerDataWithUser(data);
	}
	/**
	 * 赛程项目人员查询
	 * @param clubID
	 */
	public static BasicBSONObject getCompetitionMemberList(String clubID){
		// clubID goes out as club_id under cmd all_member.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 521);
		data.put("cmd", "all_member");
		data.put("club_id", clubID);
		return requestServerDataWithUser(data);
	}

	/**
	 * 获取比赛报名人员列表，成功时写入缓存
	 */
	public static BasicBSONObject getCompetitionPersonList(String competitionID
			,String name){
		// Sends all 1, and adds join_group only for a non-null, non-empty name. After the reply, a
		// positive ok makes CacheDataUtils.coverDataToCache store the reply's list under
		// competition_ybm_list_keys. The reply is returned either way.
		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 520);
		data.put("cmd", "list");
		data.put("competition_id", competitionID);
		data.put("all", 1);
		if(name != null && !name.equals("")){
			data.put("join_group", name);
		} 
		BasicBSONObject result = requestServerDataWithUser(data);

		// Example: ok 1 caches list, while ok 0 or the ok -1 fallback from a failed send leaves
		// the cache as it was.
		if (result.getInt("ok")>0) {

			CacheDataUtils.coverDataToCache(
					"competition_ybm_list_keys", result.get("list"));

		}


		return result;
	}



	public static BasicBSONObject  movePlayTeam(String turnID, String from, 
			String to,String competitionID) {
		// turnID goes out as turn_user_id, and the two teams as turn_team_from and turn_team_to.
		// The request is logged when logging is on.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "turn_team");
		data.put("turn_user_id", turnID);
		data.put("turn_team_from", from);
		data.put("turn_team_to", to);
		data.put("competition_id", competitionID);
		if (LogE.isLog) {
			LogE.e("wbb", "data: "+data.toString());
		}
		return requestServerDataWithUser(data);
	}


	/** 自动分组 */
	public static BasicBSONObject autoSubgroup(String competitionID,String group){
		// Starts the opt 523 grouping requests with cmd auto and a group name.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "auto");
		data.put("competition_id", competitionID);
		data.put("join_group", group);
		return requestServerDataWithUser(data);
	}

	/**
	 * 手动修改分组，defaultName 可为空
	 */
	public static BasicBSONObject modifyGroup(String competitionID,int group,
	                                          BasicBSONList item,String defaultName){
		// defaultName is left out when null, and the list goes as join_ids. teamModifyGroup
		// further down shares cmd modify but sends only group_number.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "modify");
		data.put("competition_id", competitionID);
		data.put("group", group);
		if (defaultName != null) {
			data.put("join_group", defaultName);
		}
		data.put("join_ids", item);
		return requestServerDataWithUser( data);
	}


	/**
	 * 代为报名比赛，ids 中为空的项被跳过
	 */
	public static BasicBSONObject addCompetition(String competitionID,String groupID,
			String[] ids){
		// Builds one list entry whose join array holds every non-null id. Example: ids {a, null,
		// b} give list [{join_item: groupID, join: [a, b]}]. A null array throws on ids.length.
		// pay_type 0 and help 1 are fixed.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("joinpay", 1);

		BasicBSONList idList = new BasicBSONList();
		BasicBSONObject object = new BasicBSONObject();
		object.put("join_item", groupID);
		BasicBSONList array = new BasicBSONList();

		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != null) {
				array.add(ids[i]);
			}
		}
		object.put("join", array);
		idList.add(object);
		data.put("list", idList);
		data.put("pay_type", 0);
		data.put("help", 1);


		return requestServerDataWithUser(data);
	}

	/**
	 * 添加兵员组
	 * @param competitionID
	 * @param groupID
	 * @param ids
	 * @return
	 */
	public static BasicBSONObject addBaren(String competitionID,String groupID,
			ArrayList<String> ids){
		// Unlike addCompetition, each id gets its own entry. Example: ids [a, b] give list
		// [{join_item: g, join: [a]}, {join_item: g, join: [b]}]. An empty list sends an empty
		// list, and a null list throws in the loop.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("joinpay", 1);

		BasicBSONList idList = new BasicBSONList();
		for (String id : ids) {
			BasicBSONObject object = new BasicBSONObject();
			object.put("join_item", groupID);
			BasicBSONList array = new BasicBSONList();
			array.add(id);
			object.put("join", array);
			idList.add(object);
		}

		data.put("list", idList);
		data.put("pay_type", 0);
		data.put("help", 1);


		return requestServerDataWithUser(data);
	}


	/**
	 * 修改某个人的组信息接口
	 */
	public static BasicBSONObject modifySomeOneCompetitionInfo(String competitionID
			,String groupID,String joinID,String mergeJoin,String mergeUser){

		// groupID goes out as join_group and joinID as join_id, and merge_join is put even when
		// null.
		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 523);
		data.put("cmd", "modify_team");
		data.put("competition_id", competitionID);
		data.put("join_group", groupID);
		data.put("join_id", joinID);
		data.put("merge_join", mergeJoin);

		// merge_user is omitted when null.
		if (mergeUser != null) {
			data.put("merge_user", mergeUser);
		}

		return requestServerDataWithUser(data);
	}

	/**
	 * 创建赛程
	 */
	public static BasicBSONObject createSchedule(String competitionID,String groupName) {
		// Starts the opt 525 schedule requests with cmd create_schedule. groupName goes out as
		// join_group.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 525);
		data.put("cmd", "create_schedule");
		data.put("competition_id", competitionID);
		data.put("join_group", groupName);

		return requestServerDataWithUser(data);
	}

	//比赛报名预约组 正常报名
	public static BasicBSONObject competitionTeamSignUp(String competitionID,
			BasicBSONList joinList,String itemID ){

		// The joined users go as join_user and itemID as join_id, with pay_type 0, help 1 and
		// joinpay 1.
		BasicBSONObject data  = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("join_user", joinList);
		data.put("join_id", itemID);
		data.put("pay_type",0);
		data.put("help", 1);
		data.put("joinpay", 1);

		return requestServerDataWithUser(data);

	}


	//比赛报名代替 正常报名
	public static BasicBSONObject interTeamSignUp(String competitionID,String itemID
			,int paytype){
		// Unlike competitionTeamSignUp, this sends no join_user or help and takes pay_type from
		// the caller.
		BasicBSONObject data  = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("join_id", itemID);
		data.put("pay_type",paytype);
		data.put("joinpay", 1);

		return requestServerDataWithUser(data);

	}


	/**
	 * 个体报名
	 */
	public static BasicBSONObject interIndividualSignUp(String competitionID,BasicBSONList list
			,int pay_type ){
		// The list is sent as given, with the caller's pay_type and joinpay 1.
		BasicBSONObject data  = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("list", list);
		data.put("pay_type",pay_type);
		data.put("joinpay", 1);

		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject interUserTeamSignUp(String competitionID,String itemID
	){
		// The user_join requests send neither pay_type nor joinpay.
		BasicBSONObject data  = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "user_join");
		data.put("competition_id", competitionID);
		data.put("join_id", itemID);

		return requestServerDataWithUser(data);
	}

	/**
	 * 个人免费报名
	 */
	public static BasicBSONObject interUserIndividualSignUp(String competitionID,BasicBSONList list
	){
		// Sends the list under cmd user_join with no payment fields.
		BasicBSONObject data  = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "user_join");
		data.put("competition_id", competitionID);
		data.put("list", list);

		return requestServerDataWithUser(data);
	}

	/**
	 * 修改组数
	 */
	public static BasicBSONObject teamModifyGroup(String competitionID,
			int groupNum) {
		// The count goes as group_number, and the request is logged when logging is on.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "modify");
		data.put("competition_id", competitionID);
		data.put("group_number",groupNum );

		if (LogE.isLog) {
			LogE.e("wbb", "data: "+data.toString());
		}
		return requestServerDataWithUser(data);
	}



	public static BasicBSONObject setLineup(String competition_id, int lineup) {
		// Sends the lineup int as given, under cmd set_lineup.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "set_lineup");
		info.put("competition_id", competition_id);
		info.put("lineup", lineup);
		info = requestServerDataWithUser(info);
		return info;
	}

	/** 设置签表 */
	public static BasicBSONObject setLineupList(String competition_id,
			BasicBSONList list) {
		// The list is sent as given under cmd set_lineup_list. getLineupList below reads it back.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "set_lineup_list");
		info.put("competition_id", competition_id);
		info.put("list", list);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getLineupList(String competition_id) {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "get_lineup_list");
		info.put("competition_id", competition_id);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getLunkong(int total) {
		// total is sent as given under cmd get_lunkong.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "get_lunkong");
		info.put("total", total);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 设置比赛团队信息
	 * 
	 * @param competition_id
	 * @param join_id
	 * @param group_name
	 * @param leader_user
	 *            队长id
	 * @param join_users
	 * @return
	 */
	public static BasicBSONObject setCompetitionTeamInfo(String competition_id,
			String join_id, String group_name, String leader_user,
			BasicBSONList join_users) {
		// group_name, leader_user and join_users are each left out when null, so the request
		// carries only the fields the caller gives.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 523);
		info.put("cmd", "set");
		info.put("competition_id", competition_id);
		info.put("join_id", join_id);

		if (group_name != null)
			info.put("group_name", group_name);
		if (leader_user != null)
			info.put("leader_user", leader_user);
		if (join_users != null)
			info.put("join_users", join_users);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 设置赛程裁判
	 * 
	 * @param csid
	 * @param judge_id
	 * @param index
	 * @return
	 */
	public static BasicBSONObject setJudge(String csid, String judge_id,
			int index) {
		// Uses opt 524 with csid, judge_id and index, all as given.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 524);
		info.put("cmd", "set_judge");
		info.put("csid", csid);
		info.put("judge_id", judge_id);
		info.put("index", index);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 取消/删除比赛项目
	 * 
	 * @param competition_id
	 * @param join_id
	 * @param cacel_user
	 * @return
	 */
	public static BasicBSONObject deleteCompetitionJoin(String competition_id,
			String join_id, String cacel_user) {
		// The cacel_user argument goes out as cancel_user, and only when non-null.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 520);
		info.put("cmd", "del");
		info.put("competition_id", competition_id);
		info.put("join_id", join_id);
		if (cacel_user != null)
			info.put("cancel_user", cacel_user);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject deleteSchedule(String competition_id,
			String item) {
		// item is left out when null, so the request then names only the competition.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "del_item_schedule");
		info.put("competition_id", competition_id);
		if (item != null)
			info.put("item", item);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionMainList(String city) {
		// Uses opt 527, the competition list group, with cmd list.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 527);
		info.put("cmd", "list");

		// 加入城市条件
		info.put("city", city);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionMainHistoryList(String city,
			int type, int skip, int limit) {
		// Sends city, type and paging under cmd _list, and logs the request when logging is on,
		// before user fields are added.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 527);
		info.put("cmd", "_list");
		info.put("city", city);
		info.put("type", type);
		info.put("skip", skip);
		info.put("limit", limit);
		if (LogE.isLog)
			LogE.e("wbb", "data: " + info.toString());
		info = requestServerDataWithUser(info);
		return info;
	}

	// 拉取俱乐部的组织的比赛
	public static BasicBSONObject getClubCompetitionList(String club_id,
			int skip, int limit) {
		// Logs the request object after the call, by which time wrapBsonDataWithUserInfo has
		// already added its fields to it.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 527);
		data.put("cmd", "club_list");
		data.put("club_id", club_id);
		data.put("skip", skip);
		data.put("limit", limit);
		BasicBSONObject info = requestServerDataWithUser(data);
		MLog.e("data", "" + data);
		return info;
	}

	// 拉取我的比赛
	public static BasicBSONObject getMyCompetitionList(int skip, int limit) {
		// user_id is empty when no user is logged in. The request is logged after sending, so the
		// log shows the fields the user path added.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 2200);
		data.put("cmd", "my_com_list");

		if (Constants.userInfo != null) {
			data.put("user_id", Constants.userInfo.getString("user_id"));
		} else {
			data.put("user_id", "");
		}
		data.put("skip", skip);
		data.put("limit", limit);
		BasicBSONObject info = requestServerDataWithUser(data);
		MLog.e("data", "" + data);
		return info;
	}

	// 随机分组
	public static BasicBSONObject teamAutoGroup(String competition_id) {
		// Same as autoSubgroup without join_group. modifyTeamGroupNum further down builds this
		// same request.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "auto");
		data.put("competition_id", competition_id);

		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject teamAutoDiverTeam(String competition_id) {
		// Differs from teamAutoGroup only in cmd team_auto.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "team_auto");
		data.put("competition_id", competition_id);

		return requestServerDataWithUser(data);
	}

	// 修改团队总组数
	public static BasicBSONObject modifyTeamGroupNum(String competition_id) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "auto");
		data.put("competition_id", competition_id);

		return requestServerDataWithUser(data);
	}

	// 批量全部
	public static BasicBSONObject autoAll(String competition_id) {
		BasicBSONObject data = new BasicBSONObject();
		// Uses cmd auto_all with only the competition id.
		data.put("opt", 523);
		data.put("cmd", "auto_all");
		data.put("competition_id", competition_id);

		return requestServerDataWithUser(data);
	}

	// 修改团队分组信息
	public static BasicBSONObject modifyTeamGroupInfo(String competition_id,
			int group, BasicBSONList join_ids) {
		// group is an int, and join_ids is sent as the caller's list.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 523);
		info.put("cmd", "modify_group");
		info.put("competition_id", competition_id);
		info.put("group", group);
		info.put("join_ids", join_ids);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getVideoTag() {
		// Uses opt 1601. getVideoList below differs only in cmd.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 1601);
		data.put("cmd", "tag");
		data = requestServerDataWithUser(data);
		return data;
	}

	public static BasicBSONObject getVideoList() {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 1601);
		data.put("cmd", "list");
		data = requestServerDataWithUser(data);
		return data;
	}

	/**
	 * 自动随机搭档
	 * 
	 * @param competition_id
	 * @param project
	 * @return
	 */

	public static BasicBSONObject autoRandomPartner(String competition_id,
			String project) {
		// project is sent as given, under cmd auto_partner.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 523);
		info.put("cmd", "auto_partner");
		info.put("competition_id", competition_id);
		info.put("project", project);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 创建赛事
	 * 
	 * @param isPersonal
	 * @param data
	 * @return
	 */
	public static BasicBSONObject createCompetition(boolean isPersonal,
			HashMap<String, Object> data) {

		// Writes competition_type 1 into the caller's map before the copy, so the map keeps it
		// after the call.
		if (isPersonal) {
			// 个人创建的赛事类型是1
			data.put("competition_type", 1);
		}

		// The copy takes every map entry. opt and cmd are put afterwards, so they replace any map
		// keys of the same name.
		BasicBSONObject info = new BasicBSONObject(data);
		info.put("opt", 527);
		info.put("cmd", "new_create_competiton");

		// The branch only chooses which log line is written. The request is the same apart from
		// the competition_type set above.
		if (isPersonal) {
			if (LogE.isLog)
				LogE.e("wbb", "\u4e2a\u4eba\u521b\u5efa\u5185\u90e8\u6bd4\u8d5b");
		} else {
			if (LogE.isLog)
				LogE.e("wbb", "\u4ff1\u4e50\u90e8\u521b\u5efa\u5185\u90e8\u6bd4\u8d5b");
		}
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 创建约球
	 * 
	 * @param data
	 * @return
	 */
	public static BasicBSONObject createBaren(HashMap<String, Object> data) {

		// Copies the map and sets opt and cmd last. The three create methods below differ from
		// this one only in opt or cmd.
		BasicBSONObject info = new BasicBSONObject(data);
		info.put("opt", 527);
		info.put("cmd", "create_baren");

		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 管理员创建约球
	 * 
	 * @param data
	 * @return
	 */
	public static BasicBSONObject createBarenByManage(
			HashMap<String, Object> data) {

		// Uses cmd new_create_baren, otherwise the same as createBaren.
		BasicBSONObject info = new BasicBSONObject(data);
		info.put("opt", 527);
		info.put("cmd", "new_create_baren");

		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 个人创建约球
	 * 
	 * @param data
	 * @return
	 */
	public static BasicBSONObject createPersonBaren(HashMap<String, Object> data) {

		// Uses cmd person_create_baren, otherwise the same as createBaren.
		BasicBSONObject info = new BasicBSONObject(data);
		info.put("opt", 527);
		info.put("cmd", "person_create_baren");

		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 重磅报道
	 * 
	 * @param data
	 * @return
	 */
	public static BasicBSONObject createBig(HashMap<String, Object> data) {

		// Uses opt 529 with cmd apply, built the same way from a copied map.
		BasicBSONObject info = new BasicBSONObject(data);
		info.put("opt", 529);
		info.put("cmd", "apply");

		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject createPKCompetition(boolean isPersonal,
			BasicBSONObject data) {
		// The club branch runs only for a manager or administrator creating a non-personal
		// competition. Every other case takes the personal branch with competition_type 1,
		// including a manager passing isPersonal true. The caller's object is filled in place with
		// cmd, opt and, through the user path, the user fields.
		if ((Constants.isManager || Constants.isAdminstrator) && !isPersonal) {

			data.put("cmd", "create_pk");
			if (LogE.isLog)
				LogE.e("wbb", "\u4ff1\u4e50\u90e8\u521b\u5efaPK\u6bd4\u8d5b");
		} else {
			// 个人创建的赛事类型是1
			if (LogE.isLog)
				LogE.e("wbb", "\u4e2a\u4eba\u521b\u5efaPK\u6bd4\u8d5b");
			data.put("competition_type", 1);

			data.put("cmd", "user_create_pk");
		}
		data.put("opt", 527);

		data = requestServerDataWithUser(data);
		return data;
	}

	/**
	 * Uses cmd del_pk with the competition id.
	 */
	public static BasicBSONObject deletePKCompetition(String competition_id) {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 527);
		info.put("cmd", "del_pk");
		info.put("competition_id", competition_id);

		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 设置积分表 0，1
	 * 
	 * @param competition_id
	 * @param table
	 * @return
	 */

	public static BasicBSONObject setBriefingJifen(String competition_id,
			int table) {
		// Starts the opt 526 report group. table is sent under show_table as given.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 526);
		info.put("cmd", "show_table");
		info.put("show_table", table);
		info.put("competition_id", competition_id);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 设置对战表 0，1
	 * 
	 * @param competition_id
	 * @param map
	 * @return
	 */
	public static BasicBSONObject setBriefingDuizhen(String competition_id,
			int map) {
		// map goes out as show_map.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 526);
		info.put("cmd", "show_map");
		info.put("show_map", map);
		info.put("competition_id", competition_id);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 设置背景音乐
	 * 
	 * @param competition_id
	 * @param bgm
	 * @return
	 */
	public static BasicBSONObject setBriefingMusic(String competition_id,
			int bgm) {
		// bgm is sent as an int. getBriefingMusicList further down reads the available choices.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 526);
		info.put("cmd", "set_bgm");
		info.put("competition_id", competition_id);
		info.put("bgm", bgm);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 设置报告体
	 * 
	 * @param competition_id
	 * @param title
	 * @param content
	 * @return
	 */
	public static BasicBSONObject setBriefingContent(String competition_id,
			String title, String content) {
		// title goes out as report_title and content as report_content.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 526);
		data.put("cmd", "title_content");
		data.put("competition_id", competition_id);
		data.put("report_title", title);
		data.put("report_content", content);
		data = requestServerDataWithUser(data);
		return data;
	}

	public static BasicBSONObject getBriefingMusicList(String competition_id) {
		// Uses cmd get_bgm with the competition id.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 526);
		data.put("cmd", "get_bgm");
		data.put("competition_id", competition_id);
		data = requestServerDataWithUser(data);
		return data;
	}

	public static BasicBSONObject getBriefingInfo(String competition_id) {
		// Uses cmd get_info with the competition id.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 526);
		data.put("cmd", "get_info");
		data.put("competition_id", competition_id);
		data = requestServerDataWithUser(data);
		return data;
	}

	// prop:pic_id,src,title
	public static BasicBSONObject briefingInfoUpdatePic(String competition_id,
			String pic_id, String src, String width, String height, String title) {
		// A null pic_id sends a new picture's src, size and title. Otherwise only pic_id and title
		// go out, and src, width and height are not sent.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 526);
		data.put("cmd", "updata_pic");
		data.put("competition_id", competition_id);
		if (pic_id == null) {
			data.put("src", src);
			data.put("title", title);
			data.put("width", width);
			data.put("height", height);
		} else {
			data.put("pic_id", pic_id);
			data.put("title", title);
		}
		data = requestServerDataWithUser(data);
		return data;
	}

	public static BasicBSONObject briefingInfoDeletePic(String competition_id,
			String pic_id) {
		// Sends pic_id under cmd delete_pic.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 526);
		info.put("cmd", "delete_pic");
		info.put("competition_id", competition_id);
		info.put("pic_id", pic_id);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getDiscoverMainIndex() {
		// Uses opt 500 with cmd index, without user fields.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 500);
		info.put("cmd", "index");
		info = requestServerData(info);
		return info;
	}

	public static BasicBSONObject getEquipList() {
		// Uses opt 100 with cmd equip_list. changeEquipInfo below writes the same equipment.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "equip_list");
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject changeEquipInfo(String rackid,
			String lineid, int pound) {
		// rackid goes out as racket_equip_id and lineid as line_equip_id, and pound is sent as an
		// int.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "change_equip");
		info.put("racket_equip_id", rackid);
		info.put("line_equip_id", lineid);
		info.put("pound", pound);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionRecordList(String user_id,
			String club_id, int skip, int limit) {
		// user_id and club_id are each left out when null or empty, and skip and limit are always
		// sent.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "competition_record");
		if (user_id != null && !user_id.equals("")) {
			info.put("user_id", user_id);
		}
		if (club_id != null && !club_id.equals("")) {
			info.put("club_id", club_id);
		}
		info.put("skip", skip);
		info.put("limit", limit);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionRecordInfo(String competitionId) {
		// Uses cmd competition_record_info. getRecordInfo further down uses the same cmd with
		// log_id and user_id.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "competition_record_info");
		info.put("competition_id", competitionId);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionExpList() {
		// Sends only opt 100 and cmd exp_record.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "exp_record");
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionExpInfo() {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "exp_record_info");
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject commitPhoto(BasicBSONObject data) {
		// Uses opt 108 and nests the caller's data under info.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 108);
		info.put("cmd", "add");
		info.put("info", data);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getStatusInfo() {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 108);
		info.put("cmd", "info");
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getUserOtherInfo() {
		// Sends only opt 100 and cmd user_extend.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "user_extend");
		info = requestServerDataWithUser(info);
		return info;

	}

	public static BasicBSONObject Apprentice(String userId) {
		// Uses opt 1700 with cmd recruit. removeApprentice below adds a type.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1700);
		info.put("cmd", "recruit");
		info.put("user_id", userId);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * @param userId
	 * @param type
	 * @return
	 */
	public static BasicBSONObject removeApprentice(String userId, int type) {
		// type is sent as given, next to user_id.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1700);
		info.put("cmd", "remove");
		info.put("user_id", userId);
		info.put("type", type);
		info = requestServerDataWithUser(info);
		return info;

	}

	/**
	 * 查看俱乐部积分排名
	 * 
	 * @param clubId
	 * @return
	 */
	public static BasicBSONObject getClubMemberRank(String clubId, int limit,
			int skip) {
		// The arguments arrive as limit then skip, the reverse of most list methods here.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1100);
		info.put("cmd", "member");
		info.put("club_id", clubId);
		info.put("limit", limit);
		info.put("skip", skip);
		info = requestServerDataWithUser(info);
		return info;

	}

	/**
	 * 查看俱乐部当量排名
	 * 
	 * @param clubId
	 * @return
	 */
	public static BasicBSONObject getClubMemberZYlRank(String clubId,
			int limit, int skip) {
		// Takes the same argument order as getClubMemberRank, with cmd member_zyl.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1100);
		info.put("cmd", "member_zyl");
		info.put("club_id", clubId);
		info.put("limit", limit);
		info.put("skip", skip);
		info = requestServerDataWithUser(info);
		return info;

	}

	public static BasicBSONObject getCompetitionListGroupByCity() {
		// Uses opt 1500 with cmd com_list.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1500);
		info.put("cmd", "com_list");
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 获取论坛Tag
	 */
	public static BasicBSONObject getForumTag() {
		// Starts the opt 1800 forum requests with cmd tag.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "tag");
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 发表文章
	 */
	public static BasicBSONObject publishPost(BasicBSONList content,String title,String tag,String bbsId){
		// tag goes out as type and bbsId as bbs_id, and content is the caller's list.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "publish");
		info.put("content", content);
		info.put("title", title);
		info.put("type", tag);
		info.put("bbs_id", bbsId);
		
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 对回复进行回复
	 */
	public static BasicBSONObject replyPost(BasicBSONList content,String replyId){
		// replyId goes out as reply_id.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "reply");
		info.put("content", content);
		info.put("reply_id", replyId);
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 举报
	 */
	public static BasicBSONObject accusePost(String bbsid,String reason){
		// bbsid goes out as bbs_id, next to the reason.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "report");
		info.put("bbs_id", bbsid);
		info.put("reason", reason);

		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getHistoricalData(String bbsId){
		// Uses cmd info with bbs_id.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt",1800);
		info.put("cmd","info");
		info.put("bbs_id",bbsId);
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 设置比赛场地
	 * 
	 */
	public static BasicBSONObject setPlace(String competition_id,BasicBSONList gym_info){
		// Uses opt 521 with gym_info sent as the caller's list.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 521);
		info.put("cmd", "gym_set");
		info.put("competition_id", competition_id);
		info.put("gym_info", gym_info);
		info = requestServerDataWithUser(info);
		return info;

	}

	public static BasicBSONObject getPrompt(String str){
		// str goes out as key under cmd search.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "search");
		info.put("key", str);
		info = requestServerDataWithUser(info);
		return info;

	}

	/**
	 * 获取论坛主帖类型
	 */
	public static BasicBSONObject getForumTypeList(){
		// Attaches the locally stored postsnum record as browsing_history when one exists. On a
		// positive ok, the reply's list replaces DataCache.forum_data_cache. A failed request
		// leaves the cache as it was.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "type");

		BasicBSONObject browsing_history = SqlBaseHelper.getSQLData("postsnum");
		if (browsing_history!=null){
			info.put("browsing_history",browsing_history);
		}
		info = requestServerDataWithUser(info);
		if (info.getInt("ok")>0){
			DataCache.forum_data_cache= (BasicBSONList) info.get("list");
		}
		return info;

	}

	/**
	 * 论坛首页
	 */
	public static BasicBSONObject getPostList(String id, String type,int skip,int limit){
		// type goes out as tag here, while the longer overloads send it as type. id and type are
		// each left out when null.
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "list");
		if (id!=null)
			info.put("key", id);
		if (type!=null)
			info.put("tag", type);
		info.put("skip", skip);
		info.put("limit", limit);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 论坛首页
	 */
	public static BasicBSONObject getPostList(String id, String type, String sort, int recommend, int own,String friendId, int skip, int limit) {
		// Optional values are left out when null or not above zero. A positive own removes sort
		// even when one was given. Example: sort "hot" with own 1 sends own 1 and no sort. An
		// empty friendId is also left out.
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "list");
		if (id!=null)
			info.put("key", id);
		if (type!=null)
			info.put("type", type);
		if (sort!=null)
			info.put("sort", sort);
		if (recommend>0)
			info.put("recommend", recommend);
		if (own>0) {
			info.remove("sort");
			info.put("own", own);
		}
		if (!TextUtils.isEmpty(friendId))
			info.put("friend_id", friendId);

		info.put("skip", skip);
		info.put("limit", limit);
		MLog.e("forum_data", info.toString());
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * 论坛首页
	 */
	public static BasicBSONObject getPostList(String id, String type, String sort, int recommend, int own, int skip, int limit) {
		// Delegates with a null friendId, so no friend_id is sent.
		return getPostList(id, type, sort, recommend, own, null, skip, limit);
	}


    /**
     * 说明：与数据库交互协议
     */
	/**
	 * 报名计划表
	 * opt为528
	 * @param competition_id 报名计划表id
	 */
	public static BasicBSONObject getCompetitionPlanlist(String competition_id) {
		// Starts the opt 528 plan requests, each keyed by competition_id.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"list");
		object.put("competition_id", competition_id);
		return requestServerDataWithUser(object);
	}
	/**
	 * 报名计划表
	 * opt为528
	 * @param competition_id 报名计划表id
	 */
	public static BasicBSONObject getCompetitionPlanOverlist(String competition_id) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"over");
		object.put("competition_id", competition_id);
		return requestServerDataWithUser(object);
	}
	/**
	 * 列表顺序变更
	 * opt为528
	 * @param competition_id 报名计划表id
	 * @param place 项目
	 * @param gym_detail 需要改变的顺序
	 */
	public static BasicBSONObject changeOrder(String competition_id, int place, BasicBSONList gym_detail) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"change_order");
		object.put("competition_id", competition_id);
		object.put("place", place);
		object.put("gym_detail", gym_detail);
		return requestServerDataWithUser(object);
	}
	/**
	 * 关联计分表
	 * opt为528
	 * @param competition_id 报名计划表id
	 * @param schedule_id 计分表id
	 * @param place 已经关联的项目
	 */
	public static BasicBSONObject changePlace(String competition_id, String schedule_id, int place) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"change_place");
		object.put("competition_id", competition_id);
		object.put("schedule_id", schedule_id);
		object.put("place", place);
		return requestServerDataWithUser(object);
	}
	/**
	 * 增加比赛项目
	 * opt为528
	 * @param competition_id 报名计划表id
	 * @param place 已经添加的比赛项目
	 */
	public static BasicBSONObject addPlace(String competition_id, int place) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"add_place");
		object.put("competition_id", competition_id);
		object.put("place", place);
		return requestServerDataWithUser(object);
	}
	/**
	 * 删除比赛项目
	 * opt为528
	 * @param competition_id 报名计划表id
	 * @param place 删除项目
	 */
	public static BasicBSONObject deletePlace(String competition_id, int place) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"delete_place");
		object.put("competition_id", competition_id);
		object.put("place", place);
		return requestServerDataWithUser(object);
	}
	/**
	 * 修改比赛项目
	 * opt为528
	 * @param competition_id 报名计划表id
	 * @param place 修改之前项目id
	 * @param new_place 修改之后项目id
	 */
	public static BasicBSONObject modifyPlace(String competition_id, int place, int new_place) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"edit_place");
		object.put("competition_id", competition_id);
		object.put("place", place);
		object.put("new_place", new_place);
		return requestServerDataWithUser(object);
	}
	/**
	 * 批量设置
	 * opt为528
	 * @param competition_id 报名计划表id
	 * @param judge_id 裁判员id
	 * @param place 比赛项目id
	 */
	public static BasicBSONObject batchSetJudge(String competition_id, String judge_id, int place) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 528);
		object.put("cmd",
				"batch_set_judge");
		object.put("competition_id", competition_id);
		object.put("judge_id", judge_id);
		object.put("place", place);
		return requestServerDataWithUser(object);
	}
	/**
	 * 查询所有新帖数量
	 * opt为1800
	 * @param last_time 上次获取消息时间，不大于0时不传
	 */
	public static BasicBSONObject getLastPostsNum(int last_time) {

		// Uses opt 1800 with cmd new_number.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 1800);
		object.put("cmd",
				"new_number");
		if (last_time > 0) {
			object.put("last_time", last_time);
		}
		return requestServerDataWithUser(object);
	}

	/**
	 * 获取建队列表
	 * opt为530
	 */
	public static BasicBSONObject getCreateTeamList() {
		// Starts the opt 530 team requests with cmd list.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 530);
		object.put("cmd", "list");
		return requestServerDataWithUser(object);
	}

	/**
	 * 建队
	 * opt为530
	 */
	public static BasicBSONObject createTeam(String teamId,  BasicBSONObject teamInfo) {
		// teamInfo is nested under team_info.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 530);
		object.put("cmd", "create");
		object.put("team_id", teamId);
		object.put("team_info", teamInfo);
		return requestServerDataWithUser(object);
	}

	/**
	 * 查看队信息
	 * opt为530
	 */
	public static BasicBSONObject getTeamInfo(String teamId) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 530);
		object.put("cmd", "detail");
		object.put("team_id", teamId);
		return requestServerDataWithUser(object);
	}    
	
	/**
	 * 用户查询
	 * opt为520
	 */
	public static BasicBSONObject queryUser(String competitionId, String queryPhone) {
		// competitionId goes out as competition_id and queryPhone as query_phone. getQueryphone
		// further down sends the same cmd without a competition.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 520);
		object.put("cmd", "query");
		object.put("competition_id", competitionId);
		object.put("query_phone", queryPhone);
		return requestServerDataWithUser(object);
	}

	/**
	 * 成绩查询
	 * opt为100
	 */
	public static BasicBSONObject getRecordInfo(String logId, String userId) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 100);
		object.put("cmd", "competition_record_info");
		object.put("log_id", logId);
		object.put("user_id", userId);
		return requestServerDataWithUser(object);
	}

	/**
	 * 查询未查看的比赛通知数量
	 * opt为527
	 */
	public static BasicBSONObject getCompetitionCount(long lastTime) {
		// lastTime is sent as a long under last_time.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 527);
		object.put("cmd", "count");
		object.put("last_time", lastTime);
		return requestServerDataWithUser(object);
	}

	/**
	 * 获取二手信息分类
	 */
	public static BasicBSONObject getCommodityType() {
		// Starts the opt 1900 second-hand requests with cmd get_type.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 1900);
		object.put("cmd", "get_type");
		return requestServerDataWithUser(object);
	}

	/**
	 * 邀请好友
	 */
	public static BasicBSONObject inviteFriend(String inviteFhone) {
		// inviteFhone goes out as invite_phone.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 102);
		object.put("cmd", "invite_friend");
		object.put("invite_phone", inviteFhone);
		return requestServerDataWithUser(object);
	}

	/**
	 * 发布二手信息
	 */
	public static BasicBSONObject publicCommodity(String id,
			BasicBSONObject commodity) {
		// Uses the caller's commodity object itself as the request. opt, cmd and secondhand_id are
		// written into it, and wrapBsonDataWithUserInfo adds the user fields to it too.
		commodity.put("opt", 1900);
		commodity.put("cmd", "publish");
		commodity.put("secondhand_id", id);
		return requestServerDataWithUser(commodity);
	}

	/**
	 * 获取二手信息列表
	 */
	public static BasicBSONObject getCommodityList(int skip, int dimit,
			String city, String typeId, String keyword, int range, int order) {
		// dimit goes out as limit. type_id and keyword are left out when null, while city is
		// always put. The request and the reply are both logged through MLog without the
		// LogE.isLog check.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "list");
		request.put("skip", skip);
		request.put("limit", dimit);
		request.put("city", city);
		if (typeId != null)
			request.put("type_id", typeId);
		if (keyword != null)
			request.put("keyword", keyword);
		request.put("range", range);
		request.put("order", order);
		MLog.e("request", request.toString());
		BasicBSONObject re = requestServerDataWithUser(request);
		MLog.e("get", re.toString());
		return re;
	}

	/**
	 * 获取我发布的二手信息
	 */
	public static BasicBSONObject getCommodityList(int skip, int dimit) {
		// Adds sell 1 and none of the filters of the longer overload.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "list");
		request.put("skip", skip);
		request.put("limit", dimit);
		request.put("sell", 1);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject getSecondOrder(String order_id, int type) {
		// type goes out as sell, next to the order id.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "order_info");
		request.put("order_id", order_id);
		request.put("sell", type);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject commitSecondData(String address_id,
			String secondhand_id, String order_id, String remark) {
		// All four values are put as given.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "post_order");
		request.put("order_id", order_id);
		request.put("address_id", address_id);
		request.put("secondhand_id", secondhand_id);
		request.put("remark", remark);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject getSecondOrderList(int sell) {
		// sell is sent as given. getReturnOrderList below differs only in cmd.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "order_list");
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}
	
	public static BasicBSONObject getReturnOrderList(int sell) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_list");
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject cancalOrder(String order_id) {
		// Uses opt 1900 with cmd cancel_order. cancelOrder above sends cmd cancel under opt 301.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "cancel_order");
		request.put("order_id", order_id);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject reminderDelivery(String order_id) {
		// Sends the order id under cmd remind.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "remind");
		request.put("order_id", order_id);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject deleteOrder(String order_id, int ssell) {
		// ssell goes out as sell.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "del_order");
		request.put("order_id", order_id);
		request.put("sell", ssell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject sureReceipt(String order_id) {
		// Uses opt 1900 with cmd receipt. sureRecept above sends the same cmd under opt 301.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "receipt");
		request.put("order_id", order_id);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnCancel(String returnId) {
		// returnCancelOrder below sends the same cmd under opt 301.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_cancel");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}
	public static BasicBSONObject returnCancelOrder(String returnId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 301);
		request.put("cmd", "return_cancel");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnRemind(String returnId) {
		// Sends the return id under cmd return_remind.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_remind");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnReceipt(String returnID) {
		// Sends the return id under cmd return_receipt.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_receipt");
		request.put("return_id", returnID);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnRemindsend(String returnId) {
		// Sends the return id under cmd return_remind_send.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_remind_send");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject delReturnOrder(String returnId) {
		// Sends the return id under cmd del_return_order.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "del_return_order");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnDispose(String returnId, int agree,
			String reply) {
		// agree is sent as an int and reply as given.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_dispose");
		request.put("return_id", returnId);
		request.put("agree", agree);
		request.put("reply", reply);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject getReturnInfo(String returnId, int sell) {
		// sell is sent next to the return id.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_info");
		request.put("return_id", returnId);
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject secondSendOut(String order_id,
			String expressKey, String expressName,
			String waybill_number) {
		// The express key, name and waybill number are sent as given.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "send_out");
		request.put("order_id", order_id);
		request.put("express_key", expressKey);
		request.put("express_name", expressName);
		request.put("waybill_number", waybill_number);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnSecondSendOut(String returnID,
			String expresskey, String expressName,
			String egression_number) {
		// egression_number goes out as waybill_number, the same key secondSendOut uses.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_send_out");
		request.put("return_id", returnID);
		request.put("express_key", expresskey);
		request.put("express_name", expressName);
		request.put("waybill_number", egression_number);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnGoods(String orderId,
			String returnPayMoney, String note, BasicBSONList list) {
		// returnPayMoney is a String sent as return_yubi, unlike the float used by
		// commitReturnGoods. The images list is put even when null.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_goods");
		request.put("order_id", orderId);
		request.put("return_yubi", returnPayMoney);
		request.put("note", note);
		request.put("images", list);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject officialIntervene(String returnId, String reply, int sell) {
		// reply and sell are sent as given.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_intervene");
		request.put("return_id", returnId);
		request.put("reply", reply);
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject secondPay(String order_id, int pay_type) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "pay_order");
		request.put("order_id", order_id);
		request.put("pay_type", pay_type);
		// joinpay is always 1 for this request.
		request.put("joinpay", 1);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject saveCompetitionOrder(String competition_id,
			String join_group, BasicBSONList ids) {
		// join_group is left out when null, and ids goes as join_ids.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 523);
		request.put("cmd", "save_order");
		request.put("competition_id", competition_id);
		if (null != join_group) {
			request.put("join_group", join_group);
		}
		request.put("join_ids", ids);
		return requestServerDataWithUser(request);
	}

	/**
	 * 更改价格
	 */
	public static BasicBSONObject modifiPrice(String order_id, float price) {
		// price is sent as a float.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "change_price");
		request.put("order_id", order_id);
		request.put("price", price);
		return requestServerDataWithUser(request);
	}

	/**
	 * 获取未处理的退货申请数量
	 */
	public static BasicBSONObject returnNewNumber(long time) {
		// time is a long sent as last_time. newOrderNumber below differs only in cmd.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_new_number");
		request.put("last_time", time);
		return requestServerDataWithUser(request);
	}

	/**
	 * 获取新订单数量
	 */
	public static BasicBSONObject newOrderNumber(long time) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "new_order_number");
		request.put("last_time", time);
		return requestServerDataWithUser(request);
	}

	/**
	 * 获取二手信息详情
	 */
	public static BasicBSONObject getSecondhandInfo(String secondhandId) {
		// Sends secondhand_id under cmd get_secondhand_info.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "get_secondhand_info");
		request.put("secondhand_id", secondhandId);
		return requestServerDataWithUser(request);
	}

	/**
	 * 删除二手信息
	 */
	public static BasicBSONObject delSecondhand(String secondhandId) {
		// Sends secondhand_id under cmd del_secondhand.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "del_secondhand");
		request.put("secondhand_id", secondhandId);
		return requestServerDataWithUser(request);
	}

	/**
	 * 请求短信验证码
	 */
	public static BasicBSONObject sendAuthCode(String phone, int voice) {
		// voice is sent as the caller's int every time. getVertifyCode instead adds a flag only
		// when one is wanted.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "send_auth_code");
		request.put("phone", phone);
		request.put("voice", voice);
		return requestServerDataWithUser(request);
	}

	/**
	 * 支付宝绑定
	 */
	public static BasicBSONObject bindingAlipay(String true_name, String alipay_id, String phone, String auth_code) {
		// All four values are put as given.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "bind_alipay");
		request.put("phone", phone);
		request.put("alipay_id", alipay_id);
		request.put("true_name", true_name);
		request.put("auth_code", auth_code);
		return requestServerDataWithUser(request);
	}

	/**
	 * openid goes out as bind_wx_openid.
	 */
	public static BasicBSONObject bindingWeixin(String openid) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "bind_wx");
		request.put("bind_wx_openid", openid);
		return requestServerDataWithUser(request);
	}

	/**
	 * 获取近期新增人数
	 * @param club_id 俱乐部id
	 */
	public static BasicBSONObject getTodayMember(String club_id) {
		// Uses opt 521 with the club id.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 521);
		request.put("cmd", "get_today_member");
		request.put("club_id", club_id);
		return requestServerDataWithUser(request);
	}

	/**
	 * 通过电话号码获取信息
	 */
	public static BasicBSONObject getQueryphone(String phone) {
		// Uses opt 520 with cmd query and no competition id.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 520);
		request.put("cmd", "query");
		request.put("query_phone", phone);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject addMember(String teamId, BasicBSONObject addressList) {
		// addressList goes out as member_info.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 530);
		request.put("cmd", "add_member");
		request.put("team_id", teamId);
		request.put("member_info", addressList);
		return requestServerDataWithUser(request);
	}
	
	/**
	 * 查询系统广告列表
	 * @param adPlace	  广告位
	 * @param clubId      队ID
	 */
	public static BasicBSONObject getSystemAdvertisement(int adPlace, String clubId) {
		// Reads province and city from Constants.getUserCity(), which must return a non-null
		// object. clubId is put even when null.
		BasicBSONObject object = Constants.getUserCity();
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 701);
		request.put("cmd", "ad_list");
		request.put("province", object.getString("province"));
		request.put("city", object.getString("city"));
		request.put("ad_place", adPlace);
		request.put("club_id", clubId);
		return requestServerDataWithUser(request);
	}
	
	/**
	 * 获取荣誉列表
	 * opt为100
	 */
	public static BasicBSONObject getHonorList(String userId) {
		// Uses opt 100 with cmd medal_list.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 100);
		object.put("cmd", "medal_list");
		object.put("user_id", userId);
		return requestServerDataWithUser(object);
	}


	/**
	 * 申请银曲米
	 * @param data 申请数据，为空时不传
	 */
	public static BasicBSONObject applyUsrsa(BasicBSONObject data) {
		// Goes to Constants.AYK_CXS_API through the url overload, and data is left out when null.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 900);
		object.put("cmd", "apply");
		if(null != data) {
			object.put("data", data);
		}
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 修改银曲米个人信息
	 * @param data 修改数据，为空时不传
	 */
	public static BasicBSONObject modityUsrsaMessage(BasicBSONObject data) {
		// Also goes to Constants.AYK_CXS_API, and data is left out when null.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 901);
		object.put("cmd", "modify");
		if(null != data) {
			object.put("data", data);
		}
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 获取线品品牌列表
	 */
	public static BasicBSONObject getUsrsaBrandsList() {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", "901");
		object.put("cmd", "xianpin");
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 获取线品品牌列表
	 */
	public static BasicBSONObject getUsrsaBrandsListNoLogin() {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", "900");
		object.put("cmd", "xianpin");
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 添加品牌
	 */
	public static BasicBSONObject addBrands(String xp_id, float price) {
		// price is turned into text by Constants.dfFormat and sent at the top level. usrsaAddGoods
		// below nests the same two fields under data.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 901);
		object.put("cmd", "add");
		object.put("xp_id", xp_id);
		object.put("price", Constants.dfFormat.format(price));
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}

	/**
	 * 编辑品牌
	 * @param price 大于0时才传
	 */
	public static BasicBSONObject editBrands(String commodity_id, String xpdo, float price) {
		// commodity_id and do go in a nested data object, which is always attached.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 901);
		object.put("cmd", "edit");
		BasicBSONObject data = new BasicBSONObject();
		data.put("commodity_id", commodity_id);
		data.put("do", xpdo);
		if(price > 0) {
			data.put("price", Constants.dfFormat.format(price));
		}
		object.put("data", data);
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}

	/**
	 * 获取商品列表
	 */
	public static BasicBSONObject getUsrsaPurchaseService() {
		BasicBSONObject object = new BasicBSONObject();
		// Uses opt 902 with cmd product and no fields of its own.
		object.put("opt", 902);
		object.put("cmd", "product");
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 购买服务
	 * @param use_balance 只有1会原样传出，其他值都按0传
	 */
	public static BasicBSONObject usrsaPurchaseService(String product_id, int use_balance) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 902);
		object.put("cmd", "pay");
		object.put("product_id", product_id);
		object.put("use_balance", use_balance == 1 ? use_balance : 0);
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 提现
	 * @param money 提现的金额
	 */
	public static BasicBSONObject usrsaWithdrawals(float money) {
		// money is turned into text by Constants.dfFormat. usrsaWithDrawCash further down sends
		// the same request from a double.
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 902);
		object.put("cmd", "tixian");
		object.put("money", Constants.dfFormat.format(money));
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}

	/**
	 * 获取银曲米的接件列表
	 */
	public static BasicBSONObject queryUsrsaList(int skip, BasicBSONObject filter, int limit) {
		// The filter object is put even when null.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 900);
		request.put("cmd", "list");
		request.put("skip", skip);
		request.put("filter", filter);
		request.put("limit", limit);
		return requestServerDataWithUser(request, Constants.AYK_CXS_API);
	}

	
	public static BasicBSONObject queryUsrsaInfo(String business_id) {
		// Sends business_id under opt 900, cmd info.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "info");
		objects.put("business_id", business_id);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * 查询服务商家的服务列表
	 * @param business_id
	 */
	public static BasicBSONObject queryUsrsaServiceItems(String business_id){
		// Sends business_id under cmd commodity.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "commodity");
		objects.put("business_id", business_id);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject orderUsrsaServiceItems(BasicBSONList commoditys, String memo) {
		// memo goes out as note.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "buy");
		objects.put("commoditys", commoditys);
		objects.put("note", memo);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	public static BasicBSONObject payForUsrsaOrder(String orderId, int orderType) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "pay");
		objects.put("order_id", orderId);
		objects.put("pay_type", orderType);
		return requestServerDataWithUser(objects);
	}
	//查询商家评论记录
	public static BasicBSONObject queryUsrsaCommentList(String usrsaID, int lim, int skip){
		// lim goes out as limit.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "comment");
		objects.put("business_id", usrsaID);
		objects.put("limit", lim);
		objects.put("skip", skip);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject queryUsrsaSelfServiceList() {
		// Uses opt 901 with cmd list and no fields of its own.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "list");
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject queryUsrsaSelfInfo() {
		// Uses opt 901 with cmd info and no fields of its own.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "info");
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	public static BasicBSONObject usrsaAddGoods(String xp_id, float price) {
		// xp_id and the formatted price are nested under data.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "add");
		BasicBSONObject data = new BasicBSONObject();
		data.put("xp_id", xp_id);
		data.put("price", Constants.dfFormat.format(price));
		objects.put("data", data);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject queryUsrsaOrderedServiceList(int limit, int skip) {
		// Uses opt 903 with cmd list and paging.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 903);
		objects.put("cmd", "list");
		objects.put("limit", limit);
		objects.put("skip", skip);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * 服务商用户查询自己的订单
	 * 用户opt=901  cmd=order
	 * 服务商=opt=903 cmd=list
	 * @param limit
	 * @param skip
	 */
	public static BasicBSONObject queryUsrsaSelfOrderedList(int limit, int skip) {
		BasicBSONObject objects = new BasicBSONObject();
		// Uses opt 901 with cmd order and paging.
		objects.put("opt", 901);
		objects.put("cmd", "order");
		objects.put("limit", limit);
		objects.put("skip", skip);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	/**
	 * 申请退款
	 * @param orderId
	 */
	public static BasicBSONObject appleRefund(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
		// Uses opt 903 with cmd tuikuan and the order id.
		objects.put("opt", 903);
		objects.put("cmd", "tuikuan");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	/**
	 * 完成订单
	 * @param orderId
	 */
	public static BasicBSONObject orderComplete(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
		// Uses opt 903 with cmd complete and the order id.
		objects.put("opt", 903);
		objects.put("cmd", "complete");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	// 订单取消接口
	public static BasicBSONObject orderCancel(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
		// Uses opt 903 with cmd cancel. orderUsrsaCancel below sends the same cmd under opt 901.
		objects.put("opt", 903);
		objects.put("cmd", "cancel");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	public static BasicBSONObject orderUsrsaCancel(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "cancel");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject orderComment(String orderId, BasicBSONObject data) {
		// The data object is sent as given under cmd comment.
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 903);
		objects.put("cmd", "comment");
		objects.put("order_id", orderId);
		objects.put("data", data);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * 查询商家余额收款列表
	 */
	public static BasicBSONObject queryUsrsaWithDrawCashList(int limit, int skip) {
		BasicBSONObject o = new BasicBSONObject();
		// Uses opt 902 with cmd balance_log and paging.
		o.put("opt", 902);
		o.put("cmd", "balance_log");
		o.put("limit", limit);
		o.put("skip", skip);
		return requestServerDataWithUser(o, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject usrsaWithDrawCash( double count) {
		// The double count is formatted the same way as in usrsaWithdrawals.
		BasicBSONObject o = new BasicBSONObject();
		o.put("opt", 902);
		o.put("cmd", "tixian");
		o.put("money", Constants.dfFormat.format(count));
		return requestServerDataWithUser(o, Constants.AYK_CXS_API);
	}
	
	/**
	 * 校验签名
	 */
	public static BasicBSONObject checkSign(BasicBSONObject bson) {
		BasicBSONObject o = new BasicBSONObject();
		// Uses opt 2000 and nests the caller's object under data.
		o.put("opt", 2000);
		o.put("cmd", "check_sign");
		o.put("data", bson);
		return requestServerDataWithUser(o);
	}
	
	
	/**
	 * 获取商家各状态的订单数量，本地缓存各状态的最后时间
	 */
	public static BasicBSONObject getUsrsaOrderNum() {
		BasicBSONObject bson = new BasicBSONObject();
		bson.put("opt", 901);
		bson.put("cmd", "order_number");
		
		BasicBSONList list = null;
		// The saved usrsa record supplies the last time for each status, and its list is sent as
		// stored.
		BasicBSONObject getData = SqlBaseHelper.getSQLData("usrsa");
		if (getData != null && getData.containsField("list")) {
			list = (BasicBSONList) getData.get("list");
		}else{
			// With no saved record, seeds statuses 1, 2, 3 and 5 with last_time 0, saves them as
			// usrsa and sends that list. The next call then reads the saved copy.
			list = new BasicBSONList();
			list.add(getUsrsaStatusItem(1, 0));
			list.add(getUsrsaStatusItem(2, 0));
			list.add(getUsrsaStatusItem(3, 0));
			list.add(getUsrsaStatusItem(5, 0));
			
			BasicBSONObject jal = new BasicBSONObject();
			jal.put("list", list);
			SqlBaseHelper.saveSQLData(jal, "usrsa");
		}
		bson.put("list", list);
		return requestServerDataWithUser(bson, Constants.AYK_CXS_API);
	}

	public static BasicBSONObject getUsrsaStatusItem(int status, long lastTime) {
		// Builds one status and last_time pair for the list sent by getUsrsaOrderNum.
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("status", status);
		obj.put("last_time", lastTime);
		return obj;
	}
	/**
	 * 查看用户订单详情
	 * @param orderId
	 */
	public static BasicBSONObject getUsrsaOrderDetail(String orderId) {
		BasicBSONObject positive = new BasicBSONObject();
		// Uses opt 903 with cmd list and a single order id.
		positive.put("opt", 903);
		positive.put("cmd", "list");
		positive.put("order_id", orderId);
		return requestServerDataWithUser(positive, Constants.AYK_CXS_API);
	}
	/**
	 * 查询订单详情
	 * @param orderId
	 */
	public static BasicBSONObject queryUsrsaOrderDetailThreads(String orderId) {
		BasicBSONObject positive = new BasicBSONObject();
		// Uses opt 901 with cmd order and a single order id.
		positive.put("opt", 901);
		positive.put("cmd", "order");
		positive.put("order_id", orderId);
		return requestServerDataWithUser(positive, Constants.AYK_CXS_API);
	}
	
	/**
	 * 兑换鱼币
	 */
	public static BasicBSONObject changeAiyukeDaiJInQuan(int aiyubi) {
		BasicBSONObject positive = new BasicBSONObject();
		// aiyubi goes out as convert_yubi, and the request goes to the default server.
		positive.put("opt", 107);
		positive.put("cmd", "convert");
		positive.put("convert_yubi", aiyubi);
		return requestServerDataWithUser(positive);
	}

	
	/**
	 * 发布视频接口数据
	 * @return obj
	 */
	public static BasicBSONObject releaseVideoInfoData(String video_title,String video_type,String video_path,String video_cover_path,long record_time) {
		// Logs the raw record_time when logging is on, before converting it.
		if (LogE.isLog) {
			LogE.e("wbb", "timeline: " + record_time);
		}
		// 毫秒转为秒
		if (record_time>0) {
			// Converts a positive record_time from milliseconds to seconds by integer division, so
			// 15500 becomes 15. Zero or negative values go out unchanged.
			record_time=record_time/1000;
		}
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		obj.put("cmd", "upload_video");
		// Constants.userInfo is read with no null check, so a user must be logged in.
		obj.put("user_id", Constants.userInfo.getString("user_id"));
		obj.put("title", video_title);
		obj.put("type", video_type);
		obj.put("timeline", record_time);
		obj.put("video_path", video_path);
		obj.put("video_cover_path", video_cover_path);
		obj.put("from", "android");
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 视频分类接口数据
	 * @return obj
	 */
	public static BasicBSONObject getVideoTypeData() {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		obj.put("cmd", "tag");
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 分类视频列表接口数据
	 * @return obj
	 */
	public static BasicBSONObject getVideoTypeListData(String tag,int page,String ids) {
		if (ids!=null) {
			// Strips list brackets from ids. Example: "[a, b]" starts with [, so every [ and every
			// space is removed, giving "a,b]", and the trailing ] is then removed, giving "a,b". A
			// string without a leading [ keeps its spaces, and a null ids is sent as null.
			if (ids.startsWith("[")) {
				ids=ids.replace("[", "");
				ids=ids.replaceAll(" ", "");
			}
			if (ids.endsWith("]")) {
				ids=ids.replace("]", "");
			}
		}
		if (LogE.isLog) {
			LogE.e("wbb", "ids: " + ids);
		}
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		obj.put("cmd", "list");
		obj.put("page", page);
		obj.put("type", tag);
		obj.put("video_ids", ids);
		// unique is the string "1" and count is fixed at 10. user_id is empty when no user is
		// logged in.
		obj.put("unique", "1");
		obj.put("count", 10);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}

	/**
	 * 用户视频列表接口数据
	 * @return obj
	 */
	public static BasicBSONObject getUserVideoListData(String follow_user_id,int page) {
		BasicBSONObject obj = new BasicBSONObject();
		// count is fixed at 10, and user_id is empty when no user is logged in.
		obj.put("opt", 2100);
		obj.put("cmd", "user_video");
		obj.put("page", page);
		obj.put("follow_user_id", follow_user_id);
		obj.put("count", 10);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 视频详情接口数据
	 * @return obj
	 */
	public static BasicBSONObject getVideoDetailData(String video_id,String comment_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		obj.put("cmd", "detail");
		obj.put("video_id", video_id);
		// comment_id goes out under message, and is left out when null or empty.
		if (comment_id!=null&&!"".equals(comment_id)) {
			obj.put("message", comment_id);
		}
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 搜索视频列表接口数据
	 * @return obj
	 */
	public static BasicBSONObject getVideoSearchListData(String msg,int page) {
		BasicBSONObject obj = new BasicBSONObject();
		// Shares cmd list with getVideoTypeListData, but filters by title and sends no type, ids
		// or unique flag.
		obj.put("opt", 2100);
		obj.put("cmd", "list");
		obj.put("page", page);
		obj.put("title", msg);
		obj.put("count", 10);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 视频点赞，取消点赞
	 * @return obj
	 */
	public static BasicBSONObject likeVideoData(String cmd,String video_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// The caller supplies cmd, so the same builder sends whichever command the caller names.
		obj.put("cmd", cmd);
		obj.put("video_id", video_id);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	
	/**
	 * 视频观看进度接口数据
	 * @return obj
	 */
	public static BasicBSONObject palyVideoRecordData(String video_id,long timeline) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// timeline is sent as a long, after user_id.
		obj.put("cmd", "play_record");
		obj.put("video_id", video_id);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		obj.put("timeline", timeline);
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 视频删除接口数据
	 * @return obj
	 */
	public static BasicBSONObject delVideo(String video_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// Sends video_id with the logged-in user's id, or an empty one.
		obj.put("cmd", "del_video");
		obj.put("video_id", video_id);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 视频一级评论列表接口数据
	 * @return obj
	 */
	public static BasicBSONObject getVideoCommentListData(String video_id,String comment_id,int page) {
		if (LogE.isLog) {
			LogE.e("wbb", "video_id: " + video_id);
			LogE.e("wbb", "comment_id: " + comment_id);
			LogE.e("wbb", "page: " + page);
		}
		BasicBSONObject obj = new BasicBSONObject();
		// Logs all three inputs when logging is on, then sends limit 10 per page.
		// getThreeCommentListData below uses 7.
		obj.put("opt", 2100);
		obj.put("cmd", "video_comment");
		obj.put("page", page);
		obj.put("video_id", video_id);
		obj.put("comment_id", comment_id);
		obj.put("limit", 10);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 评论下的回复列表接口
	 * @return obj
	 */
	public static BasicBSONObject getThreeCommentListData(String comment_id,int page) {
		if (LogE.isLog) {
			LogE.e("wbb", "comment_id: " + comment_id);
			LogE.e("wbb", "page: " + page);
		}
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// Uses limit 7 per page, under cmd comment_content.
		obj.put("cmd", "comment_content");
		obj.put("page", page);
		obj.put("comment_id", comment_id);
		obj.put("limit", 7);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 视频评论点赞，取消点赞
	 * @return obj
	 */
	public static BasicBSONObject likeCommentData(String cmd,String comment_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// The caller supplies cmd, as in likeVideoData.
		obj.put("cmd", cmd);
		obj.put("comment_id", comment_id);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	
	/**
	 * 添加评论
	 * @return obj
	 */
	public static BasicBSONObject addCommentData(String video_id,String comment_id,String msg) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// video_id, comment_id and the content are all put as given.
		obj.put("cmd", "add_comment");
		obj.put("video_id", video_id);
		obj.put("comment_id", comment_id);
		obj.put("content", msg);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 删除评论
	 * @return obj
	 */
	public static BasicBSONObject delCommentData(String video_id,String comment_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		// Sends video_id and comment_id under cmd del_comment.
		obj.put("cmd", "del_comment");
		obj.put("video_id", video_id);
		obj.put("comment_id", comment_id);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 获取羽毛规则
	 * @return obj
	 */
	public static BasicBSONObject getHowGetYumaoData() {
		BasicBSONObject obj = new BasicBSONObject();
		// Uses opt 2200 with cmd get_yumao_rule.
		obj.put("opt", 2200);
		obj.put("cmd", "get_yumao_rule");
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 联系我们接口
	 * @return obj
	 */
	public static BasicBSONObject getContactUsData() {
		BasicBSONObject obj = new BasicBSONObject();
		// Uses opt 303, as the shop address requests do. getTelKefuData below differs only in cmd.
		obj.put("opt", 303);
		obj.put("cmd", "new_kefu");
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 联系电话接口
	 * @return obj
	 */
	public static BasicBSONObject getTelKefuData() {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 303);
		obj.put("cmd", "telKefu");
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 羽毛收支记录查询
	 * @return obj
	 */
	public static BasicBSONObject getYumaoIncomeExpensesList(int page) {
		BasicBSONObject obj = new BasicBSONObject();
		// Fixed at count 20 per page. getYubiIncomeExpensesList below differs only in cmd.
		obj.put("opt", 2200);
		obj.put("cmd", "get_yumao_list");
		obj.put("page", page);
		obj.put("count", 20);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	
	/**
	 * 鱼币收支记录查询
	 * @return obj
	 */
	public static BasicBSONObject getYubiIncomeExpensesList(int page) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "get_yubi_list");
		obj.put("page", page);
		obj.put("count", 20);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 羽毛/鱼币记录详情，type为1时查询羽毛
	 * @return obj
	 */
	public static BasicBSONObject getRecordDetail(int type,String id) {
		if (LogE.isLog) {
			LogE.e("wbb", "from: " + type);
			LogE.e("wbb", "id: " + id);
		}
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		// type 1 selects get_yumao_detail with yumao_id, and any other value selects
		// get_yubi_detail with yubi_id. Example: type 2 sends yubi_id.
		if (type==1) {
			obj.put("cmd", "get_yumao_detail");
			obj.put("yumao_id", id);
		}else {
			obj.put("cmd", "get_yubi_detail");
			obj.put("yubi_id", id);
		}
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 羽毛赠送
	 * @return obj
	 */
	public static BasicBSONObject transferYumao(String receive_uid,int present_yumao) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "present_yumao");
		// receive_uid and present_yumao are sent as given, next to the sender's user_id.
		obj.put("receive_uid", receive_uid);
		obj.put("present_yumao", present_yumao);
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	/**
	 * 羽毛数量
	 * @return obj
	 */
	public static BasicBSONObject getYumaoCount() {
		BasicBSONObject obj = new BasicBSONObject();
		// Sends only the user_id under cmd user_yumao.
		obj.put("opt", 2200);
		obj.put("cmd", "user_yumao");
		if (Constants.userInfo!=null) {
			obj.put("user_id", Constants.userInfo.getString("user_id"));
		}else {
			obj.put("user_id", "");
		}
		return requestServerDataWithUser(obj);
	}
	
	
	/**
	 * 举报用户
	 * @return obj
	 */
	public static BasicBSONObject reportUser(String user_id,String report_user_id,String content) {
		// Goes without user fields. user_id is the caller's argument, not read from Constants.
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "report_user");
		obj.put("user_id", user_id);
		obj.put("report_user_id", report_user_id);
		obj.put("content", content);
		return requestServerData(obj);
	}
	
	/**
	 * 检查微信登录
	 * @return obj
	 */
	public static BasicBSONObject checkWx() {
		BasicBSONObject obj = new BasicBSONObject();
		// Uses opt 1900 with cmd check_wx.
		obj.put("opt", 1900);
		obj.put("cmd", "check_wx");
		return requestServerDataWithUser(obj);
	}
	
	
	public static BasicBSONObject isOppoHide() {
		// Sent without user fields.
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "is_oppo");
		return requestServerData(obj);
	}
	
	public static BasicBSONObject getNosettle(String club_id) {
		// Uses opt 103 with cmd nosettle.
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 103);
		obj.put("cmd", "nosettle");
		obj.put("club_id", club_id);
		return requestServerDataWithUser(obj);
	}
	
	public static BasicBSONObject getMyYubi(String club_id) {
		// club_id is left out when null.
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "my_yubi");
		if(club_id != null)
			obj.put("club_id", club_id);
		return requestServerDataWithUser(obj);
	}
}
