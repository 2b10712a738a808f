package com.renritor.yuzu.request;
import com.renritor.yuzu.util.CacheDataUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Each method builds one request object with an "opt" number and a "cmd" string and returns the
 * reply object. The same cmd under a different opt is a different request, so "list", "join" and
 * "modify" recur with different meanings.
 */
public class DataBaseHelper {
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "order");
		data.put("list", list);

		return requestServerDataWithUser(data);

	}
	/**获取订单列表接口*/
	public static BasicBSONObject getOrderList(int orderState){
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "express");
		return requestServerDataWithUser(data);
	}
	/**
	 *获取广告列表接口
	 */
	public static BasicBSONObject getAdvertisement(String province,String city){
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

		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "pay");
		// The address parameter goes out as address_id. bill_info takes obj as given.
		data.put("address_id", address);
		data.put("order_id", orderID);
		data.put("postage_id", postageid);
		data.put("note", note);

		data.put("pay_type", paytype);
		/**发票信息*/
		data.put("bill_info", obj);
		// joinpay 1 is also set by the competition join and pay requests in this class.
		data.put("joinpay", 1);
		// Logging here is gated by LogE.isLog, while getClubRank logs through MLog without a
		// check.
		if (LogE.isLog) {
			LogE.e("wbb", "data： "+data.toString());
		}
		return requestServerDataWithUser(data);
	}

	/**
	 * 确认收货接口
	 */
	public static BasicBSONObject sureRecept(String orderID ) {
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "comment");
		data.put("order_id", orderID);
		data.put("commodity_id", commodityID);
		data.put("content", content);
		// The key is the singular "image".
		data.put("image", images);
		return requestServerDataWithUser(data);
	}

	/**
	 * 提交退货申请，images 可为空
	 */
	public static BasicBSONObject commitReturnGoods(String orderID,String reason
			,float money,BasicBSONList items, int returnType, BasicBSONList images) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "return");
		data.put("order_id", orderID);
		// The float amount goes out as return_yubi, and the reason goes out as note.
		data.put("return_yubi", money);
		data.put("note", reason);
		data.put("list", items);
		data.put("return_type", returnType);
		// The key is "images" here, while commitAppraiseData uses "image". When images is null the
		// key is left out instead of being sent as null.
		if (images != null)
			data.put("images", images);
		return requestServerDataWithUser(data);
	}

	/**
	 * 退货退款详情接口
	 */
	public static BasicBSONObject returnGoodsDetail(String orderID) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "return_info");
		// The parameter named orderID is sent as return_id, not order_id.
		data.put("return_id", orderID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject commitWayBill(String orderID,
			BasicBSONObject express) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "return_post");
		// orderID is sent as return_id here too. The express object is passed as given.
		data.put("return_id", orderID);
		data.put("express", express);
		return requestServerDataWithUser(data);
	}

	// 取消订单接口 CancelOrder
	public static BasicBSONObject cancelOrder(String orderID) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "cancel");
		data.put("order_id", orderID);
		return requestServerDataWithUser(data);
	}

	/**获取关注的用户的关系*/
	public static BasicBSONObject relation(){
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 300);
		data.put("cmd", "relation");
		return requestServerDataWithUser(data);
	}

	/**
	 * 发送红包
	 */
	public static BasicBSONObject sendRedPackage(int type,
			String previlege_money,int number,int amount){
		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 1400);
		data.put("cmd", "send");
		data.put("type", type);
		// previlege_money is sent under "to" and amount under "yubi", so the parameter names do
		// not match the keys.
		data.put("to", previlege_money);
		data.put("number", number);
		data.put("yubi", amount);

		return requestServerDataWithUser(data);
	}

	/**
	 * 获取红包信息
	 */
	public static BasicBSONObject getRedPackage(String redPackageID){

		BasicBSONObject data = new BasicBSONObject();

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

		data.put("opt", 1400);
		data.put("cmd", "take_apart");
		// The same redpacket_id key is used by getRedPackage.
		data.put("redpacket_id", redPackageID);
		data.put("to", to);
		return requestServerDataWithUser(data);
	}

	/**
	 * 按照动态排行的城市
	 */
	public static BasicBSONObject getCityByMoveMent(){
		BasicBSONObject data = new BasicBSONObject();
		// Goes through requestServerData rather than requestServerDataWithUser, like getBrandList,
		// getSpecailAreaList and getCityByCompetition.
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
		// The leading underscore in the cmd is the only difference from getCityByMoveMent's
		// request.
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
		// skip and limit are accepted but not used.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 1100);
		data.put("cmd", "club");
		data.put("order", order);
		data.put("query", query);
		data.put("city", city);
		data.put("state", state);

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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "info");
		data.put("competition_id", competitionID);
		// result is only read here for logging. The caller receives it unchanged.
		BasicBSONObject result = requestServerDataWithUser(data);
		if (LogE.isLog) {
			LogE.e("wbb", "取得比赛详情...: "+result.toString());
		}
		return result;
	}
	public static BasicBSONObject commitApplyInfo(String competitionID,BasicBSONList apply_info) {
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "list");
		data.put("competition_id", competitionID);
		return requestServerDataWithUser(data);

	}

	/**
	 *删除某个报名信息接口
	 */
	public static BasicBSONObject deleteJoin(String competitionID,String applyID){
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "del");
		data.put("competition_id", competitionID);
		// applyID goes out under the join_id key.
		data.put("join_id", applyID);
		return requestServerDataWithUser(data);
	}
	/**
	 * 支付报名费接口
	 */
	public static BasicBSONObject payCompetionFee(String competitionID,
			BasicBSONList idList,int type){

		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "pay");
		data.put("competition_id", competitionID);
		// Here join_id carries a list of ids, whereas deleteJoin and the team sign-up requests
		// send a single string under the same key.
		data.put("join_id", idList);
		data.put("pay_type", type);
		data.put("joinpay", 1);

		return requestServerDataWithUser(data);
	}
	public static BasicBSONObject getOrderDetail(String orderID) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 301);
		data.put("cmd", "info");
		data.put("order_id", orderID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject getMoveMentReWardSList(String movementID) {
		// Same opt, cmd and fields as getMoveMentReWardSRecordList.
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "lot");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}


	public static BasicBSONObject getMoveMentReWardSRecordList(String movementID) {
		// Builds exactly the same request as getMoveMentReWardSList, so editing one leaves the
		// other unchanged.
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "list");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject sendReWard(String movementID,String uid) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "send");
		data.put("movement_id", movementID);
		// uid is sent as reward_id.
		data.put("reward_id", uid);

		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject getReWardState(String movementID) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 129);
		data.put("cmd", "state");
		data.put("movement_id", movementID);
		return requestServerDataWithUser(data);
	}

	public static BasicBSONObject getClubPrompt(String clubID){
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
		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 521);
		data.put("cmd", "edit_item");
		data.put("competition_id", competitionID);
		data.put("item", item);
		// A null list is left out. item is always put, even when null.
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
		// When the reply is not successful, it is returned without touching the cache.
		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 520);
		data.put("cmd", "list");
		data.put("competition_id", competitionID);
		// Besides "all", this builds the same opt and cmd as getSaveCompetitionUserInfo.
		data.put("all", 1);
		// A null or empty name leaves join_group out entirely rather than sending an empty value.
		if(name != null && !name.equals("")){
			data.put("join_group", name);
		} 
		BasicBSONObject result = requestServerDataWithUser(data);

		// getInt on BasicBSONObject throws when "ok" is absent, so a reply without "ok" ends this
		// call instead of skipping the cache write. The list is cached under a fixed key, so a
		// later successful call replaces the earlier one.
		if (result.getInt("ok")>0) {

			CacheDataUtils.coverDataToCache(
					"competition_ybm_list_keys", result.get("list"));

		}


		return result;
	}



	public static BasicBSONObject  movePlayTeam(String turnID, String from, 
			String to,String competitionID) {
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
		BasicBSONObject data = new BasicBSONObject();
		// Shares opt and cmd with teamModifyGroup and differs from it only by the fields sent.
		data.put("opt", 523);
		data.put("cmd", "modify");
		data.put("competition_id", competitionID);
		data.put("group", group);
		// A null defaultName omits join_group, while a null item is still put under join_ids.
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("joinpay", 1);

		// All non-null ids go into a single entry that shares one join_item. For example, ids
		// {"a", null, "b"} give list = [{join_item: groupID, join: ["a","b"]}]. An all-null or
		// empty array still sends one entry with an empty join list, and a null array throws.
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
		// pay_type is fixed at 0 and help at 1 for this join made on behalf of others.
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 520);
		data.put("cmd", "join");
		data.put("competition_id", competitionID);
		data.put("joinpay", 1);

		// Unlike addCompetition, this makes one entry per id, so ids ["a","b"] give two entries
		// that each hold a single id. An empty list sends an empty "list", and null elements are
		// added as they are.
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
			,String groupID,String userID,String toID,String userImg){

		BasicBSONObject data = new BasicBSONObject();

		data.put("opt", 523);
		data.put("cmd", "modify_team");
		data.put("competition_id", competitionID);
		data.put("join_group", groupID);
		data.put("join_id", userID);
		data.put("merge_join", toID);

		// userImg is sent as merge_user and is omitted when null. toID goes out as merge_join and
		// groupID as join_group.
		if (userImg != null) {
			data.put("merge_user", userImg);
		}

		return requestServerDataWithUser(data);
	}

	/**
	 * 创建赛程
	 */
	public static BasicBSONObject createSchedule(String competitionID,String groupName) {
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

		// pay_type is fixed at 0 and help at 1 here. interTeamSignUp takes pay_type from the
		// caller and sends no help.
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
		// user_join sends no pay_type or joinpay, unlike the "join" requests.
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
		// Same user_join cmd as interUserTeamSignUp, with a list of entries instead of a single
		// join_id.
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
		BasicBSONObject data = new BasicBSONObject();
		// Shares opt and cmd with modifyGroup. This sends group_number and no group, join_ids or
		// join_group.
		data.put("opt", 523);
		data.put("cmd", "modify");
		data.put("competition_id", competitionID);
		data.put("group_number",groupNum );

		if (LogE.isLog) {
			LogE.e("wbb", "data: "+data.toString());
		}
		return requestServerDataWithUser(data);
	}


}
