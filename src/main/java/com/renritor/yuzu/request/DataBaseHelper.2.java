package com.renritor.yuzu.request;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/*
 * Static helpers that build request objects for the server and send them through the
 * shared request method.
 */
public class DataBaseHelper {

    /**
     * Every builder here starts with a fresh object and puts "opt" first, then "cmd". Names like
     * "list" recur under opt 1200, 125, 102, 120, 122, 121 and 128, so opt and cmd have to be read
     * as a pair. The object goes to requestServerDataWithUser, and its result is returned
     * unchanged.
     */
    public static BasicBSONObject getActivityNumber(BasicBSONList gym_ids) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "activity_number");
        // The caller's list is stored as it is and not copied into a new one.
        data.put("gym_ids", gym_ids);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject searchGym(String city, String name) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "search");
        // Only city is null-checked and trimmed here. name is put as given, so a null name is
        // still sent under the key.
        if (city != null)
            data.put("city", city.trim());
        data.put("name", name);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMoveMentGymList(String city, int skip,
                                                     int limit, double lng, double lat) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "list");
        // city is trimmed without a null check, so a null city throws NullPointerException before
        // any request is built. The same holds in getGymList.
        data.put("city", city.trim());
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        data.put("lng", new Double(lng));
        data.put("lat", new Double(lat));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getGymList(String city) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "gym_list");
        data.put("city", city.trim());
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymCollect(String gym_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "collect");
        data.put("gym_id", gym_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymDetail(String gym_id) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "gym_active_list");
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the date key out
        // entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(date))
            data.put("date", date);
        if (!TextUtils.isEmpty(end_date))
            data.put("end_date", end_date);
        data.put("gym_id", gym_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GymDetailRankList(String gym_id, int skip, int limit) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1200));
        data.put("cmd", "club_list");
        data.put("gym_id", gym_id);
        data.put("club_ids", club_ids);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMoveMentMemberList(String movement_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(125));
        data.put("cmd", "list");
        data.put("movement_id", movement_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserMessageList(int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(102));
        data.put("cmd", "list");
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getMemberAccountList(int skip, int limit) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "join");
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getAllClubList(int skip, int limit, String city) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "list");
        // Unlike searchGym, city is neither trimmed nor checked for emptiness. Only null drops the
        // key, so "" is still sent.
        if (city != null) {
            data.put("city", city);
        }
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        // This logs the whole request on every call, with no LogE.isLog guard.
        MLog.e("city", "" + data);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getNeartyClubList(String city, boolean all) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(120));
        data.put("cmd", "_list");
        if(LogE.isLog){
            LogE.e("wbb", "获取所有周边俱乐部");
        }

        if (city != null) {
            data.put("city", city);
        }
        // When all is false the key is left out rather than sent as 0, so the request carries
        // "all" only as 1.
        if (all) {
            data.put("all", 1);
        }

        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubMoveMentList(String club_id, int skip,
                                                      int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(122));
        data.put("cmd", "list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubIntroduction(String club_id) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(123));
        data.put("cmd", "state");
        data.put("club_id", club_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject applyAddClub(String club_id) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(123));
        data.put("cmd", "apply");
        data.put("club_id", club_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubAllMemberList(String club_id, int skip,
                                                       int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(121));
        data.put("cmd", "list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubMembersList(String club_id, int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(121));
        data.put("cmd", "_list");
        data.put("club_id", club_id);
        data.put("skip", new Integer(skip));
        data.put("limit", new Integer(limit));

        BasicBSONObject obj = requestServerDataWithUser(data);
        // The log line dereferences the result. With logging on, this relies on the request never
        // returning null.
        if(LogE.isLog){
            LogE.logE("wbb", "object: " + obj.toString());
        }

        return obj;
    }

    /**
     * This builds the same request as getOtherWeixinPayOrder except that it has no pay_way. That
     * missing key is the only thing that tells the two apart.
     */
    public static BasicBSONObject getOtherAliPayOrder(String movement_id, int join_number, int joinMan, int joinWomen) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "movement");
        data.put("join_number", join_number);
        data.put("joinMan", joinMan);
        data.put("joinWomen", joinWomen);
        data.put("source", "android");
        data.put("movement_id", movement_id);
        // "wx" is the only pay_way value used in this class.
        data.put("pay_way", "wx");
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

    /**
     * This is the only request here with no "cmd" key. It sends "type" in place of one.
     */
    public static BasicBSONObject checkUpdate(int version) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(800));
        data.put("version", new Integer(version));
        data.put("type", "android");
        return requestServerDataWithUser(data);
    }

    /**
     * This reads the saved "location" record and sets both Constants fields only when it holds
     * "latitude". Otherwise the earlier values are left as they are.
     */
    public static void getLastLocation() {
        BasicBSONObject locationObj = SqlBaseHelper.getSQLData("location");

        // Only latitude is checked. longitude must also be present and numeric, or the parse
        // throws: NullPointerException when it is missing, NumberFormatException when it is not a
        // number.
        if (locationObj != null && locationObj.containsField("latitude")) {
            // The coordinates are stored as strings and parsed on every call. If a parse throws,
            // neither field is assigned, because the LatLng is built before either assignment
            // runs.
            Constants.lastGeoPoint = new LatLng(Double.parseDouble(locationObj
                    .getString("latitude")), Double.parseDouble(locationObj
                    .getString("longitude")));
            Constants.addressObject = locationObj;
        }
    }

    public static BasicBSONObject dayMarkState() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(105));
        data.put("cmd", "sign");
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getClubDynamicList(String club_id, int skip,
                                                     int limit) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "create");
        data.put("club_id", club_id);
        data.put("title", title);
        // This is an int flag, not a boolean. editPhoto sends the same key the same way.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "reply");
        data.put("club_id", club_id);
        data.put("pic_id", pic_id);
        data.put("content", content);
        // rid is optional. A null rid leaves the key out, so the request carries no rid at all.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "delete");
        data.put("pic_ids", pic_ids);
        data.put("photo_id", photo_id);
        data.put("club_id", club_id);
        // This logs the full request unconditionally through android.util.Log, not through the
        // LogE or MLog helpers.
        Log.i("data", data.toString());
        return requestServerDataWithUser(data);
    }

    /**
     * old_photo_id and photo_id are separate keys, and the two parameters are both Strings.
     * Swapping them at a call site still compiles.
     */
    public static BasicBSONObject movePhotos(BasicBSONList pic_ids,
                                             String club_id, String old_photo_id, String photo_id) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(128));
        data.put("cmd", "delphoto");
        data.put("club_id", club_id);
        data.put("photo_id", photo_id);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject uploadPictures(String clubId, String photoId,
                                                 BasicBSONList pics) {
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(1100));
        data.put("cmd", "luck");
        data.put("club_id", clubId);
        // Plain ints autobox to Integer, so the request is the same as with the explicit new
        // Integer used elsewhere.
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
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "yubi_present");
        data.put("present_user", present_user);
        data.put("present_yubi", new Integer(present_yubi));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getUserYuBiRecord(int skip, int limit) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(107));
        data.put("cmd", "yubi");
        data.put("skip", skip);
        data.put("limit", limit);
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject getCurDayUserMovement() {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(200));
        data.put("cmd", "movement");
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject MoveMentLuckDraw(String movement_id,
                                                   BasicBSONObject address, int state) {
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

    /**
     * recharge is a float, which keeps only about 7 significant digits. For example, 123456.78f is
     * actually held as 123456.78125.
     */
    public static BasicBSONObject directAddMoneyForMember(String clubId,
                                                          float recharge, String rechargePhone, boolean smsSend) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "direct");
        data.put("recharge", recharge);
        // A null phone omits the key. An empty string is still sent.
        if (rechargePhone != null)
            data.put("recharge_phone", rechargePhone);
        // The boolean goes out as 1 or 0, not as a BSON boolean. Unlike the other opt 600 payment
        // builders, this one puts no "joinpay".
        data.put("send_sms", smsSend ? 1 : 0);
        data.put("source", "android");
        data.put("club_id", clubId);
        return requestServerDataWithUser(data);
    }

    /**
     * The parameter order is (phone, user id, amount). getReChargePayOrder takes (club, amount,
     * user id, phone), so calls to the two cannot be copied across positionally.
     */
    public static BasicBSONObject GetAliPayYuBiCZOrder(String recharge_phone,
                                                       String recharge_user_id, float recharge) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "yubi");
        data.put("recharge_phone", recharge_phone);
        data.put("recharge_user_id", recharge_user_id);
        // This is the same float-valued amount as in directAddMoneyForMember.
        data.put("recharge", recharge);
        // This differs from GetWeixinYuBiCZOrder only in having no pay_way key.
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

    public static BasicBSONObject GetWeixinYuBiCZOrder(String recharge_phone,
                                                       String recharge_user_id, float recharge) {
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

    /**
     * This overload is picked by its six arguments. It sends cmd "movement_yubi_pay", not "yubi",
     * and adds the movement and head-count keys to the WeChat order.
     */
    public static BasicBSONObject GetWeixinYuBiCZOrder(String recharge_phone,
                                                       String recharge_user_id, float recharge, String movement_id,
                                                       int joinMan, int joinWomen) {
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

    /**
     * The third argument is the user id, but it is stored under "recharge_user_id". The phone
     * comes last and is optional.
     */
    public static BasicBSONObject getReChargePayOrder(String club_id,
                                                      float recharge, String user_id, String recharge_phone) {
        BasicBSONObject data = new BasicBSONObject();
        data.put("opt", new Integer(600));
        data.put("cmd", "recharge");
        data.put("recharge", recharge);
        // A null phone leaves recharge_phone out. The user id is always put, even when it is null.
        if (recharge_phone != null)
            data.put("recharge_phone", recharge_phone);
        data.put("recharge_user_id", user_id);
        data.put("source", "android");
        data.put("club_id", club_id);
        data.put("joinpay", new Integer(1));
        return requestServerDataWithUser(data);
    }

}
