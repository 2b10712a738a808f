package com.renritor.yuzu.request;

import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 说明：与数据库交互协议
 */
public class DataBaseHelper {
	/**
	 * 报名计划表
	 * opt为528
	 * @param competition_id 报名计划表id
	 */
	public static BasicBSONObject getCompetitionPlanlist(String competition_id) {
		BasicBSONObject object = new BasicBSONObject();
		// Every competition plan request uses opt 528. Only cmd and the extra fields select the
		// action.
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
		// gym_detail is passed as given. Its order is the new order being requested.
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
		// place is the item id before the edit and new_place is the id after it. Both are always
		// sent.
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

		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 1800);
		object.put("cmd",
				"new_number");
		// Zero or a negative value leaves last_time out of the request entirely, rather than
		// sending it.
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
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 530);
		// Same cmd name as other list requests. The opt of 530 is what selects the team list.
		object.put("cmd", "list");
		return requestServerDataWithUser(object);
	}

	/**
	 * 建队
	 * opt为530
	 */
	public static BasicBSONObject createTeam(String teamId,  BasicBSONObject teamInfo) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 530);
		// teamId and teamInfo are put without null checks.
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
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 527);
		object.put("cmd", "count");
		// Unlike getLastPostsNum, last_time is always sent here, including 0 or negative values.
		object.put("last_time", lastTime);
		return requestServerDataWithUser(object);
	}

	/**
	 * 获取二手信息分类
	 */
	public static BasicBSONObject getCommodityType() {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 1900);
		object.put("cmd", "get_type");
		return requestServerDataWithUser(object);
	}

	/**
	 * 邀请好友
	 */
	public static BasicBSONObject inviteFriend(String inviteFhone) {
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
		// Writes opt, cmd and secondhand_id straight into the caller's commodity object instead of
		// a fresh request, so the caller's object is changed and any keys it had under those three
		// names are overwritten.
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
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "list");
		request.put("skip", skip);
		// The dimit argument is sent under the limit key.
		request.put("limit", dimit);
		request.put("city", city);
		// type_id and keyword are left out when null. city, range and order are always put, even
		// when city is null.
		if (typeId != null)
			request.put("type_id", typeId);
		if (keyword != null)
			request.put("keyword", keyword);
		request.put("range", range);
		request.put("order", order);
		// Logs both the outgoing request and the reply through MLog.e.
		MLog.e("request", request.toString());
		BasicBSONObject re = requestServerDataWithUser(request);
		MLog.e("get", re.toString());
		return re;
	}

	/**
	 * 获取我发布的二手信息
	 */
	public static BasicBSONObject getCommodityList(int skip, int dimit) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "list");
		request.put("skip", skip);
		// The dimit argument is sent under the limit key, as in the filtered list.
		request.put("limit", dimit);
		// Same opt and cmd as the filtered list. Adding sell=1 is what selects the caller's own
		// items.
		request.put("sell", 1);
		return requestServerDataWithUser(request);
	}

	/**
	 * The type argument is sent under the sell key.
	 */
	public static BasicBSONObject getSecondOrder(String order_id, int type) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "order_info");
		request.put("order_id", order_id);
		request.put("sell", type);
		// Same sell key that the list methods use.
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject commitSecondData(String address_id,
			String secondhand_id, String order_id, String remark) {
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
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "order_list");
		// sell is always sent, including 0.
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}
	
	public static BasicBSONObject getReturnOrderList(int sell) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_list");
		// sell is always sent, including 0.
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject cancalOrder(String order_id) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "cancel_order");
		request.put("order_id", order_id);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject reminderDelivery(String order_id) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "remind");
		request.put("order_id", order_id);
		return requestServerDataWithUser(request);
	}

	/**
	 * The ssell argument is sent under the sell key.
	 */
	public static BasicBSONObject deleteOrder(String order_id, int ssell) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "del_order");
		request.put("order_id", order_id);
		request.put("sell", ssell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject sureReceipt(String order_id) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "receipt");
		request.put("order_id", order_id);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnCancel(String returnId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_cancel");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}
	/**
	 * Same cmd and return_id as returnCancel, but with opt 301 instead of 1900. Which of the two
	 * is called decides which opt receives the cancel.
	 */
	public static BasicBSONObject returnCancelOrder(String returnId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 301);
		request.put("cmd", "return_cancel");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnRemind(String returnId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_remind");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnReceipt(String returnID) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_receipt");
		request.put("return_id", returnID);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnRemindsend(String returnId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_remind_send");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject delReturnOrder(String returnId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "del_return_order");
		request.put("return_id", returnId);
		return requestServerDataWithUser(request);
	}

	/**
	 * agree and reply are always sent together, with no check on the value of agree.
	 */
	public static BasicBSONObject returnDispose(String returnId, int agree,
			String reply) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_dispose");
		request.put("return_id", returnId);
		request.put("agree", agree);
		request.put("reply", reply);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject getReturnInfo(String returnId, int sell) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_info");
		request.put("return_id", returnId);
		// sell is always sent with return_id.
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject secondSendOut(String order_id,
			String expressKey, String expressName,
			String waybill_number) {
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
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_send_out");
		request.put("return_id", returnID);
		request.put("express_key", expresskey);
		request.put("express_name", expressName);
		// The egression_number argument is sent under the waybill_number key, the same key
		// secondSendOut uses.
		request.put("waybill_number", egression_number);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject returnGoods(String orderId,
			String returnPayMoney, String note, BasicBSONList list) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_goods");
		request.put("order_id", orderId);
		// The amount is sent as a String under return_yubi. No numeric conversion happens here.
		request.put("return_yubi", returnPayMoney);
		request.put("note", note);
		request.put("images", list);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject officialIntervene(String returnId, String reply, int sell) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "return_intervene");
		request.put("return_id", returnId);
		request.put("reply", reply);
		// sell is always sent, along with reply.
		request.put("sell", sell);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject secondPay(String order_id, int mid) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "pay_order");
		request.put("order_id", order_id);
		request.put("pay_type", mid);
		// joinpay is always 1 for this request. The mid argument is what goes out as pay_type.
		request.put("joinpay", 1);
		return requestServerDataWithUser(request);
	}

	public static BasicBSONObject saveCompetitionOrder(String competition_id,
			String join_group, BasicBSONList ids) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 523);
		request.put("cmd", "save_order");
		request.put("competition_id", competition_id);
		// join_group is left out when null. join_ids is always put, even if ids is null.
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
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "change_price");
		request.put("order_id", order_id);
		// Price is put as a raw float here, with no dfFormat formatting, unlike the price fields
		// in the 900-series requests.
		request.put("price", price);
		return requestServerDataWithUser(request);
	}

	/**
	 * 获取未处理的退货申请数量
	 */
	public static BasicBSONObject returnNewNumber(long time) {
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
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "get_secondhand_info");
		// Same secondhand_id key that publicCommodity writes.
		request.put("secondhand_id", secondhandId);
		return requestServerDataWithUser(request);
	}

	/**
	 * 删除二手信息
	 */
	public static BasicBSONObject delSecondhand(String secondhandId) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "del_secondhand");
		request.put("secondhand_id", secondhandId);
		return requestServerDataWithUser(request);
	}

	/**
	 * 请求短信验证码
	 */
	public static BasicBSONObject sendAuthCode(String phone, int mid) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 1900);
		request.put("cmd", "send_auth_code");
		request.put("phone", phone);
		// mid is sent under the voice key.
		request.put("voice", mid);
		return requestServerDataWithUser(request);
	}

	/**
	 * 支付宝绑定
	 */
	public static BasicBSONObject bindingAlipay(String true_name, String alipay_id, String phone, String auth_code) {
		// All four binding fields are always put, with no null checks.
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
	 * Only the openid is sent, under bind_wx_openid. No auth code is included, unlike
	 * bindingAlipay.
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
		// Same opt and cmd as queryUser, but without competition_id.
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 520);
		request.put("cmd", "query");
		request.put("query_phone", phone);
		return requestServerDataWithUser(request);
	}

	/**
	 * addressList is sent under the member_info key.
	 */
	public static BasicBSONObject addMember(String teamId, BasicBSONObject addressList) {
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
		// Province and city are read from the stored user location at call time, so each call
		// sends whatever that location currently holds.
		BasicBSONObject object = Constants.getUserCity();
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 701);
		request.put("cmd", "ad_list");
		request.put("province", object.getString("province"));
		request.put("city", object.getString("city"));
		request.put("ad_place", adPlace);
		// club_id is always put, with no null check, unlike the optional fields elsewhere.
		request.put("club_id", clubId);
		return requestServerDataWithUser(request);
	}
	
	/**
	 * 获取荣誉列表
	 * opt为100
	 */
	public static BasicBSONObject getHonorList(String userId) {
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
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 900);
		object.put("cmd", "apply");
		// A null data argument leaves the key out, so the request carries only opt and cmd.
		if(null != data) {
			object.put("data", data);
		}
		// This and the other 900-series requests use the overload that targets
		// Constants.AYK_CXS_API, not the default endpoint.
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 修改银曲米个人信息
	 * @param data 修改数据，为空时不传
	 */
	public static BasicBSONObject modityUsrsaMessage(BasicBSONObject data) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 901);
		object.put("cmd", "modify");
		// A null data argument leaves the key out, as in applyUsrsa.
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
		// opt is a String here, so it goes out as a BSON string, not as the int used by every
		// other request in this class. Change the type only if the server reads both the same way.
		object.put("opt", "901");
		object.put("cmd", "xianpin");
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 获取线品品牌列表
	 */
	public static BasicBSONObject getUsrsaBrandsListNoLogin() {
		BasicBSONObject object = new BasicBSONObject();
		// Same cmd as getUsrsaBrandsList, but with opt "900" instead of "901". Only the opt value
		// tells the two requests apart. Like above, opt is sent as a string.
		object.put("opt", "900");
		object.put("cmd", "xianpin");
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 添加品牌
	 */
	public static BasicBSONObject addBrands(String xp_id, float price) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 901);
		object.put("cmd", "add");
		object.put("xp_id", xp_id);
		// Price goes through Constants.dfFormat and is sent as a formatted string, not as a
		// number.
		object.put("price", Constants.dfFormat.format(price));
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}

	/**
	 * 编辑品牌
	 * @param price 大于0时才传
	 */
	public static BasicBSONObject editBrands(String commodity_id, String xpdo, float price) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 901);
		object.put("cmd", "edit");
		// Unlike addBrands, the edit fields are nested under a "data" sub-object rather than
		// placed at the top level of the request.
		BasicBSONObject data = new BasicBSONObject();
		data.put("commodity_id", commodity_id);
		data.put("do", xpdo);
		// A price of zero or below leaves the price key out of data entirely, so 0 can't be sent
		// as a real price through this method.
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
		// Only 1 passes through unchanged. Every other value becomes 0, so 2 or -1 are both sent
		// as 0.
		object.put("use_balance", use_balance == 1 ? use_balance : 0);
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}
	/**
	 * 提现
	 * @param money 提现的金额
	 */
	public static BasicBSONObject usrsaWithdrawals(float money) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("opt", 902);
		object.put("cmd", "tixian");
		// Money is sent as a string formatted by Constants.dfFormat, the same way as the brand
		// prices.
		object.put("money", Constants.dfFormat.format(money));
		return requestServerDataWithUser(object, Constants.AYK_CXS_API);
	}

	/**
	 * 获取银曲米的接件列表
	 */
	public static BasicBSONObject queryUsrsaList(int skip, BasicBSONObject filter, int limit) {
		BasicBSONObject request = new BasicBSONObject();
		request.put("opt", 900);
		request.put("cmd", "list");
		request.put("skip", skip);
		// filter is put even when null. skip and limit are always sent.
		request.put("filter", filter);
		request.put("limit", limit);
		return requestServerDataWithUser(request, Constants.AYK_CXS_API);
	}
}
