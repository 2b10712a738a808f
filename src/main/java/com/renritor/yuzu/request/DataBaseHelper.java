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

/**
 * Builds the BSON requests for the server. The WithUser variants merge the stored login and device
 * fields into the request before sending. Every request returns a BSON object, and on failure that
 * object has ok set to -1.
 */
public class DataBaseHelper {

    /**
     * Best-effort debug dump of a raw reply. Does nothing for null or when logging is off, and
     * swallows its own errors so the failure path always returns.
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

    public static BasicBSONObject requestServerData(BasicBSONObject data) {
        return sendUserBsonDataToSever(data, false);
    }

    public static BasicBSONObject requestServerDataWithUser(BasicBSONObject data) {
        return sendUserBsonDataToSever(data, true);
    }

    public static BasicBSONObject requestServerData(BasicBSONObject data,
                                                    String url) {
        return sendUserBsonDataToSever(data, false, url);
    }

    public static BasicBSONObject requestServerDataWithUser(
            BasicBSONObject data, String url) {
        return sendUserBsonDataToSever(data, true, url);
    }

    // post bson数据到服务器
    private static BasicBSONObject sendUserBsonDataToSever(BasicBSONObject data,
                                                           boolean logined) {
        byte[] requestData = null;
        BasicBSONObject bsondata = null;
        try {
            if (logined) {
                wrapBsonDataWithUserInfo(data);
            }
            if (LogE.isLog) {
                // mask the password so it never reaches the log
                BasicBSONObject logData = new BasicBSONObject(data);
                if (logData.containsField("password")) {
                    logData.put("password", "***");
                }
                LogE.e("wbb", "post参数： " + logData.toString());
            }
            // Order matters: user fields are merged first, then the plain BSON goes through the
            // native encoding, then the request is sent. The reply is decoded natively before BSON
            // parsing.
            byte[] na_bson = BSON.encode(data);
            na_bson = MNativeRequest.encodeData(na_bson);
            requestData = RequestSeverHelper.requestServer(na_bson);
            bsondata = (BasicBSONObject) BSON.decode(MNativeRequest
                    .decodeData(requestData));

        } catch (Exception e) {
            if (LogE.isLog) {
                LogE.e("wbb", "e: " + e.getMessage());
            }
            bsondata = new BasicBSONObject();
            bsondata.put("ok", -1);
            bsondata.put("error", "解析数据出错");
            // requestData is still null when the failure came before a reply arrived, so only a
            // received reply gets dumped.
            pritlnErrorData(requestData);
        }
        return bsondata;
    }

    // post bson数据到服务器
    private static BasicBSONObject sendUserBsonDataToSever(BasicBSONObject data,
                                                           boolean logined, String server) {
        byte[] requestData = null;
        BasicBSONObject bsondata = null;
        try {
            if (logined) {
                wrapBsonDataWithUserInfo(data);
            }
            byte[] na_bson = BSON.encode(data);

            na_bson = MNativeRequest.encodeData(na_bson);

            // Same pipeline as the overload above, but sent to the given server and without
            // logging the request.
            requestData = RequestSeverHelper.requestServer(na_bson, server);

            bsondata = (BasicBSONObject) BSON.decode(MNativeRequest
                    .decodeData(requestData));

        } catch (Exception e) {
            bsondata = new BasicBSONObject();
            bsondata.put("ok", -1);
            bsondata.put("error", "解析数据出错");
            pritlnErrorData(requestData);
        }
        return bsondata;
    }

    /**
     * Runs on the caller's own object, so the caller's map keeps every field added here. The keys
     * phone, qq_openid, wx_openid, password, imei, versioncode and source overwrite whatever the
     * caller put there. A request that needs a different phone must send it under another key, as
     * auth_phone and help_phone do. Only city is left alone when the caller already set it.
     */
    public static void wrapBsonDataWithUserInfo(BasicBSONObject data) {
        AiYuKeUtils.loadAiYukeUserMsg();
        if (Constants.userInfo != null) {
            data.put("phone", Constants
                    .getUserAttribute("phone"));
            data.put("qq_openid", Constants
                    .getUserAttribute("qq_openid"));
            data.put("wx_openid", Constants
                    .getUserAttribute("wx_openid"));
            data.put("password", Constants
                    .getUserAttribute("password"));
        }

        if (Constants.systemId != null) {
            data.put("imei", Constants.systemId);
        }

        // The city is added only when it is non-empty and the caller did not pass one; the value
        // is trimmed first.
        if (CityUtil.getCurLoactionCity() != null
                && CityUtil.getCurLoactionCity().length() > 0
                && !data.containsField("city")) {
            data.put("city", CityUtil.getCurLoactionCity().trim());
        }

        if (Constants.addressObject != null) {

            BasicBSONObject addr = (BasicBSONObject) Constants.addressObject
                    .get("address");

            data.put("position", Constants.addressObject);
        }
        int versionCode = Utils.getVersionCode();
        // A version code of zero is replaced by a fixed default, so the server always gets a
        // nonzero versioncode.
        if (versionCode == 0) {
            versionCode = 421;
        }
        data.put("versioncode", versionCode);
        data.put("source", "android");
    }

    /**
     * Compares trimmed ids, so " 12 " matches "12". Returns false when the manager list is null. A
     * null user_id or a null list entry throws.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", make);
        // voice is sent only for a voice code; otherwise the field is absent, not 0.
        if (getVoiceCode) {

            data.put("voice", 1);
        }
        data.put("phone", phone);

        return requestServerData(data);
    }

    public static BasicBSONObject getVertifyPhoneCode(String make,
                                                      String phone, boolean getVoiceCode) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", make);
        if (getVoiceCode) {

            data.put("voice", 1);
        }
        // Sent as auth_phone because the logged-in wrap step would overwrite a top-level phone
        // with the stored user's phone.
        data.put("auth_phone", phone);

        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject checkSoftUpdate() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 800);
        data.put("type", "android");
        // Sends the version under version, not versioncode. This request is not wrapped, so no
        // versioncode is added.
        data.put("version", AppUtil.getVersionCode());

        return requestServerData(data);
    }

    // 提交验证码
    public static BasicBSONObject commitVertifyPhoneCode(String phone, String code) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "auth_phone");
        // Same reason as in getVertifyPhoneCode: a top-level phone would be replaced by the
        // logged-in user's phone before sending.
        data.put("auth_phone", phone);
        data.put("auth_code", code);

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getOrginzerAddJoincode(String phone) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "helpcode");
        data.put("help_phone", phone);

        return requestServerData(data);

    }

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
        // A null sex defaults to "男" so the field is always sent.
        if (sex == null) {
            sex = "男";
        }
        data.put("sex", sex);
        return requestServerData(data);
    }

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
        // A null sex defaults to "男" so the field is always sent.
        if (sex == null) {
            sex = "男";
        }
        data.put("sex", sex);
        return requestServerData(data);
    }

    public static BasicBSONObject userLogin(String phone_user,
                                            String pass) {
        BasicBSONObject login_info = new BasicBSONObject();
        login_info.put("username",
                phone_user);
        login_info.put("password",
                pass);
        return aiyuke_userLogin(login_info);
    }

    public static BasicBSONObject aiyuke_userLogin(BasicBSONObject login_info) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 99);
        data.put("cmd", "login");
        // The credentials go nested under data, so username and password are not top-level fields.
        data.put("data", login_info);
        return requestServerData(data);
    }

    // 第三方登录
    public static BasicBSONObject userLoginByQQ(String qq_openid) {

        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "login");
        data.put("qq_openid", qq_openid);
        return requestServerData(data);

    }

    // 微信登录
    public static BasicBSONObject userLoginByWeixin(String wx_openid) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "login");
        data.put("wx_openid", wx_openid);
        return requestServerData(data);
    }

    public static BasicBSONObject findPassWord(String phone, String code,
                                               String pass) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "find");
        data.put("auth_code", code);
        data.put("phone", phone);
        data.put("password", pass);
        return requestServerData(data);

    }

    public static BasicBSONObject getAdvoiceData() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 700);
        return requestServerData(data);

    }

    public static BasicBSONObject updateUserInfo(String key, String value) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 100);
        data.put("cmd", "update");
        BasicBSONObject update_info = new BasicBSONObject();
        data.put("update_info", update_info);
        update_info.put(key, value);
        return requestServerDataWithUser(data);

    }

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

    public static BasicBSONObject getUserActivity(String user_id,
                                                  String club_id, int status, int date_type, int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 101);
        data.put("cmd", "_list");
        data.put("user_id", user_id);
        if (club_id != null) {

            data.put("club_id", club_id);
        }
        // A negative status or date_type means the filter is left out. date_type is sent under the
        // key time.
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
        // The coordinates are sent as strings. If latitude is read but longitude fails, the
        // request still goes out with latitude alone. The "" + prefix turns a null value into the
        // text "null".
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "cancel");
        data.put("movement_id",
                movement_id);
        // The boolean is sent as 1 or 0.
        data.put("send_sms",
                (send_sms ? 1 : 0));
        data.put("reason", note);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserAddMoveMentList(String date_name,
                                                         String address_id, int skip, int limit) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "info");
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);
    }

    // 获取今日活动总计人数
    public static BasicBSONObject getTodayJoinTotalNum() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "total_join");
        return requestServerData(data);
    }

    public static BasicBSONObject applyJoinMoveMent(String movement_id,
                                                    int number, int loc_manNum, int loc_womanNum, int courtNum) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "join");
        data.put("number", number);
        // The court count is sent as yubi only when positive; zero or negative omits the field.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "joinCheck");
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject applyJoinMoveMentForOther(String movement_id,
                                                            int number, String user_id, String phone, String user_name) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "join");
        data.put("number", number);
        data.put("movement_id",
                movement_id);
        BasicBSONObject join_help = new BasicBSONObject();
        join_help.put("user_id", user_id);
        data.put("help", join_help);
        // The helped user's phone travels as note and their name as desc; the user id is nested
        // under help.
        data.put("note", phone);
        data.put("desc", user_name);
        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject applyQuitMoveMent(String movement_id,
                                                    String user_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "quit");
        data.put("movement_id",
                movement_id);

        // help is added only for a given user_id; with null the request carries no help field.
        if (user_id != null) {
            BasicBSONObject join_help = new BasicBSONObject();
            data.put("help", join_help);
            join_help.put("user_id", user_id);

        }

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject batchUserInfo(String movement_id,
                                                BasicBSONObject list) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "state");
        data.put("list", list);
        data.put("movement_id",
                movement_id);

        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject cautionMoveMent(String movement_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd", "attention");
        data.put("movement_id",
                movement_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMoveMentCommentList(String movement_id,
                                                         int skip, int limit) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 126);
        data.put("cmd", "end");
        data.put("movement_id",
                movement_id);
        BasicBSONObject comment = new BasicBSONObject();
        // A null map still sends an empty comment object. Each phone key maps to its comment text.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 125);
        data.put("cmd",
                "register");
        data.put("movement_id",
                movement_id);
        BasicBSONObject register_info = new BasicBSONObject();
        // The new member's phone and name sit inside register_info, where the wrap step does not
        // reach, so they survive next to the organiser's own top-level fields.
        data.put("register_info", register_info);
        register_info.put("phone", phone);
        register_info.put("name", name);
        register_info.put("auth_code", code);
        // The icon bytes are stored as BSON binary inside register_info. sex is left out when
        // null.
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
                                                            String sex_, String ability) {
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
        // The sex_ value goes out as type and ability as money.
        join_extend.put("type", sex_);
        join_extend.put("money", ability);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getkongjiangUserList(String user_id,
                                                       String club_id) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "member_info");

        data.put("user_id", user_id_value);
        data.put("club_id",
                club_id);

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserDetailExtend(String user_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "extend");
        data.put("user_id", user_id);

        return requestServerDataWithUser(data);

    }

    // 获取其他人信息
    public static BasicBSONObject getUserOtherMessage(String user_ids) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "extend");
        data.put("key", user_ids);
        // own_id is sent as an empty string when no user is loaded, so the key is always present.
        if (Constants.userInfo != null) {

            data.put("own_id", Constants.userInfo.getString("user_id"));
        } else {
            data.put("own_id", "");
        }

        return requestServerDataWithUser(data);

    }

    public static BasicBSONObject getUserList(String user_id, String club_id) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 104);
        data.put("cmd", "easemob");

        // A non-null list takes precedence over user_id. With both null no key is sent.
        // easemob_club is set only when club is exactly 1.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", 122);
        data.put("cmd", "gym");
        // The city is trimmed and left out entirely when null.
        if (city != null) {

            // Trimmed here since the server receives the value as given.
            data.put("city", city.trim());
        }
        return requestServerData(data);
    }
}
