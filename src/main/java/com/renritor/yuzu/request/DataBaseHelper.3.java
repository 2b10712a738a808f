package com.renritor.yuzu.request;

import android.text.TextUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Each method builds a BSON request whose "opt" and "cmd" pair picks the server action, then
 * returns whatever the request helper returns. The same cmd text can appear under different opt
 * values ("info" under 200 and 300, "list" under 302 and 303), so both keys must be kept together.
 */
public class DataBaseHelper {
    /*充值*/
    public static BasicBSONObject getReChargeWeixinPayOrder(String clubId, float rechargeNum, String userId, String rechargePhone) {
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


    /**
     * The request carries only opt and cmd. The skip and limit arguments are not put into it.
     */
    public static BasicBSONObject getGoldenEggList(int skip, int limit) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "lot_list");
        return requestServerDataWithUser(value);
    }

    /**
     * lotId is sent under "lotset_id" along with the day text.
     */
    public static BasicBSONObject getGoldenEggRankList(String lotId, String day) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "top");
        value.put("lotset_id", lotId);
        value.put("day", day);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getGoldenEggHeaderDetails(String lotId) {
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_publish_activity_info");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    /**
     * Sends a new activity or an edit of one: "activity_id" is set only when move_id is non-null,
     * so a null id sends no "activity_id" at all. The caller's object is changed here, because "c"
     * and "t" are taken out of it.
     */
    public static BasicBSONObject PublishOrEditMoveMent(String clubId, String move_id, BasicBSONObject value) {
        BasicBSONObject value2 = new BasicBSONObject();
        value2.put("opt", 1300);
        value2.put("cmd", "set_activity");
        value2.put("activity", value);
        if (move_id != null) {
            value2.put("activity_id", move_id);
        }
        // The "t" and "c" values must be read before the removals below, or these lines would put
        // null. The same object was already placed under "activity" by reference, so the request
        // carries "t" and "c" at top level only, not inside "activity".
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_pending_review");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getIsMemberCheck(String clubId) {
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
     * The pass flag is sent as given, and the portraitId argument goes out as "user_id".
     */
    public static BasicBSONObject setPendingReview(String clubId, int pass, String applyId, String portraitId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "set_pending_review");
        value.put("apply_id", applyId);
        value.put("pass", pass);
        value.put("user_id", portraitId);
        value.put("club_id", clubId);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    /**
     * type is sent as "settlement". skip and limit page the activity list.
     */
    public static BasicBSONObject getClubActivityList(String clubId, int type, int skip, int limit) {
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "apply_manage");
        value.put("activity_id", activityId);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    /**
     * The portraitId argument goes out as "user_id".
     */
    public static BasicBSONObject cancelAttention(String clubId, String activity_id, String portraitId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "cancel_attention");
        value.put("activity_id", activity_id);
        value.put("user_id", portraitId);
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getManageList(String clubId) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "manage_list");
        value.put("club_id", clubId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMyAddJoinClubList() {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 103);
        value.put("cmd", "_account");
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject searchUserByPhone(String cludid, String userPhone) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user_by_phone");
        value.put("club_id", cludid);
        value.put("user_phone", userPhone);
        return requestServerDataWithUser(value);
    }

    /**
     * The phone goes inside a nested "register_info" object, not at top level. "voice" is added
     * only when isVoice is true; otherwise the key is left out, not set to 0.
     */
    public static BasicBSONObject sendCodeForUser(String club_id, String phone, boolean isVoice) {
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
     * The phone argument is sent as "user_id". "note" is left out when null.
     */
    public static BasicBSONObject helpUserSignup(String club_id, int jionMan, int joinWomen, String activityId, String phone, String note) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "help_apply");
        value.put("club_id", club_id);
        value.put("join_man", jionMan);
        value.put("join_women", joinWomen);
        value.put("activity_id", activityId);
        value.put("user_id", phone);
        if (note != null) {
            value.put("note", note);
        }
        return requestServerDataWithUser(value);
    }

    /**
     * Same fields as helpUserSignup but with no note, and it uses the join_club_and_apply command.
     */
    public static BasicBSONObject helpUserSignupAndJoin(String club_id, int jionMan, int joinWomen, String activityId, String phone) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "join_club_and_apply");
        value.put("club_id", club_id);
        value.put("join_man", jionMan);
        value.put("join_women", joinWomen);
        value.put("activity_id", activityId);
        value.put("user_id", phone);
        return requestServerDataWithUser(value);
    }

    /**
     * The caller's register info object is nested as "register_info" by reference, so later
     * changes to it before sending would show up in the request.
     */
    public static BasicBSONObject helpUserRegsterAndJoin(String club_id, int money, String activityId, BasicBSONObject value) {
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
     * changeType is sent as "permission" and the phone argument as "user_id". Card and group are
     * always included, even when null.
     */
    public static BasicBSONObject editMember(String cludid, String groupId, int changeType, String phone, String card) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "edit_member");
        value.put("club_id", cludid);
        value.put("group_id", groupId);
        value.put("permission", changeType);
        value.put("user_id", phone);
        value.put("card", card);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getAllGroup(String cludid) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_all_group");
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    /**
     * The phone argument is sent as "member_id", times as "freetimes" and d as "expire_day". The
     * fee is a double under "money".
     */
    public static BasicBSONObject SetMembershipFee(String cludid, double membership, String phone, int type, int times, int d) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "set_membership_fee");
        value.put("club_id", cludid);
        value.put("money", membership);
        value.put("type", type);
        value.put("member_id", phone);
        value.put("freetimes", times);
        value.put("expire_day", d);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    /**
     * Uses opt 103, the same opt as getMyAddJoinClubList, with the phone argument as "user_id".
     */
    public static BasicBSONObject memberCostList(String cludid, String phone) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 103);
        value.put("cmd", "expire");
        value.put("club_id", cludid);
        value.put("user_id", phone);
        MLog.i("参数", value.toString());
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject searchUser(String cludid, String keyword) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user");
        value.put("club_id", cludid);
        // A null keyword leaves out "keyword". Unlike searchUserInfo, the request does not carry
        // it as null.
        if (keyword != null) {
            value.put("keyword", keyword);
        }
        return requestServerDataWithUser(value);
    }



    /**
     * Same request as the two-argument searchUser, plus a "skip" offset for paging.
     */
    public static BasicBSONObject searchUser(String cludid, String keyword, int skip) {
        // Logged only when LogE.isLog is set.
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

    /**
     * minute is sent as "join_limit" and airborn as "airborne".
     */
    public static BasicBSONObject setActivitySetting(String cludid, int minute, int airborn) {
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_activity_setting");
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    /**
     * The member is identified by "uid" here, where other member calls use "user_id".
     */
    public static BasicBSONObject editApply(String cludid, String activityId, String member_id, int joinMan, int joinWomen) {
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "get_scene_charge_list");
        value.put("club_id", cludid);
        value.put("activity_id", activityId);
        return requestServerDataWithUser(value);
    }

    /**
     * The member list is sent as given under "members". Nothing here checks its contents or
     * whether it is empty.
     */
    public static BasicBSONObject batchRecharge(String cludid, String activityId, BasicBSONList list) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "batch_recharge");
        value.put("members", list);
        value.put("club_id", cludid);
        value.put("activity_id", activityId);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getSettlementMoveMentMemberList(String cludid, String moveMentId) {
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
        // Only "space" is sent as text, formatted by Constants.dfFormat. The court and other
        // prices go out as raw floats, so changing one field's type does not change the others.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "settlement");
        value.put("list", memberPriceList);
        value.put("space", Constants.dfFormat.format(weight));
        // With a null court list the "badminton" key is left out, not sent as null.
        if (courtList != null) {
            value.put("badminton", courtList);
        }
        value.put("badminton_money", courtPrice);
        value.put("other", otherPrice);
        // The server gets sendSMS as 1 or 0, not as a boolean.
        value.put("send_sms", sendSMS ? 1 : 0);
        value.put("activity_id", activity_id);
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getMyLot() {
        // Depends on Constants.userInfo already being set, since calling getString or toString on
        // a null object throws before any request is made.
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "my_total");
        return requestServerDataWithUser(value);
    }

    /**
     * Unlike getGoldenEggList, this one sends skip and limit.
     */
    public static BasicBSONObject lotListFuture(int skip, int limit) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "lot_list_future");
        value.put("skip", skip);
        value.put("limit", limit);
        return requestServerDataWithUser(value);
    }

    /**
     * Here the id goes under "lot_id", not "lotset_id" as in the golden egg calls.
     */
    public static BasicBSONObject getIntegralDetail(String id) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 200);
        value.put("cmd", "integral_info");
        value.put("lot_id", id);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject userExitClub(String cludid) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 121);
        value.put("cmd", "quit_club");
        value.put("club_id", cludid);
        return requestServerDataWithUser(value);
    }

    /**
     * Every field is put even when null. lat and lng are sent as doubles.
     */
    public static BasicBSONObject gymCorrection(String gym_id, String address, String name, String des_pic, String gym_phone, double lat, double lng) {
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


    /**
     * Same cmd as searchUser, but "keyword" is always put, even when null.
     */
    public static BasicBSONObject searchUserInfo(String club_id, String keyword) {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 1300);
        value.put("cmd", "search_user");
        value.put("club_id", club_id);
        value.put("keyword", keyword);
        return requestServerDataWithUser(value);
    }



    public static BasicBSONObject selectShopStandard(String id){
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
        // standard is trimmed, so a null standard throws NullPointerException here. Surrounding
        // spaces such as " red " are sent as "red".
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
        // Like addShopToCard, standard must be non-null and is trimmed. box_id picks the cart
        // entry being updated.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 302);
        value.put("cmd", "update");
        value.put("commodity_id", id);
        value.put("box_id", boxId);
        value.put("standard",standard.trim());
        value.put("number", num);
        return requestServerDataWithUser(value);
    }

    /**
     * The box ids are sent as one list, so several cart entries go in a single request.
     */
    public static BasicBSONObject deleteShopCart(BasicBSONList list){
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt", 302);
        value.put("cmd", "del");
        value.put("box_ids", list);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject getShopCartList(){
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

    /**
     * This is the only method here that goes through requestServerData instead of
     * requestServerDataWithUser.
     */
    public static BasicBSONObject getNewsClasses() {
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",500);
        value.put("cmd","menu");
        return requestServerData(value);
    }

    public static BasicBSONObject getShopAddressList(){
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd", "list");
        return requestServerDataWithUser(value);
    }

    /**
     * is_default is sent as given under "default", and "area" is always included, even when null.
     */
    public static BasicBSONObject addShopAddress(String contact, String contact_phone, String province, String city,String area, String address, int is_default){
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd","del");
        value.put("address_id",id);
        return requestServerDataWithUser(value);
    }

    public static BasicBSONObject modifiShopAddress(String id, String contact, String contact_phone, String province, String city, String area, String address){
        // Unlike addShopAddress, "area" is sent only when it is non-empty. TextUtils.isEmpty
        // treats both null and "" as empty, so in either case the key is left out.
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",303);
        value.put("cmd","update");
        value.put("contact",contact);
        value.put("contact_phone",contact_phone);
        value.put("province",province);
        value.put("city",city);
        // An empty area keeps the key out of the request.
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
        BasicBSONObject value = new BasicBSONObject();
        value.put("opt",500);
        value.put("cmd","search");
        value.put("key",key);
        return requestServerDataWithUser(value);
    }



}
