package com.renritor.yuzu.request;

import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class DataBaseHelper {
	
	public static BasicBSONObject queryUsrsaInfo(String business_id) {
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
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "commodity");
		objects.put("business_id", business_id);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * The commodity list is sent as given under "commoditys", and memo goes under the key "note".
	 */
	public static BasicBSONObject orderUsrsaServiceItems(BasicBSONList commoditys, String memo) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "buy");
		objects.put("commoditys", commoditys);
		objects.put("note", memo);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	/**
	 * Uses the one-argument overload, unlike the other opt 900 requests that pass
	 * Constants.AYK_CXS_API.
	 */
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
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 900);
		objects.put("cmd", "comment");
		objects.put("business_id", usrsaID);
		objects.put("limit", lim);
		objects.put("skip", skip);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * No identifying field is added beyond opt and cmd.
	 */
	public static BasicBSONObject queryUsrsaSelfServiceList() {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "list");
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject queryUsrsaSelfInfo() {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "info");
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	/**
	 * The float price is sent as a string formatted by Constants.dfFormat, not as a number.
	 */
	public static BasicBSONObject usrsaAddGoods(String xp_id, float price) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "add");
		BasicBSONObject data = new BasicBSONObject();
		data.put("xp_id", xp_id);
		data.put("price", Constants.dfFormat.format(price));
		objects.put("data", data);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject queryUsrsaOrderedServiceList(int page, int count) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 903);
		objects.put("cmd", "list");
		// The server receives page under "limit" and count under "skip".
		objects.put("limit", page);
		objects.put("skip", count);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * 服务商用户查询自己的订单
	 * 用户opt=901  cmd=order
	 * 服务商=opt=903 cmd=list
	 * @param page
	 * @param count
	 */
	public static BasicBSONObject queryUsrsaSelfOrderedList(int page, int count) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "order");
		// page goes out under "limit" and count under "skip", as in queryUsrsaOrderedServiceList.
		objects.put("limit", page);
		objects.put("skip", count);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	/**
	 * 申请退款
	 * @param orderId
	 */
	public static BasicBSONObject appleRefund(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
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
		objects.put("opt", 903);
		objects.put("cmd", "complete");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	// 订单取消接口
	public static BasicBSONObject orderCancel(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 903);
		objects.put("cmd", "cancel");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	/**
	 * Same "cancel" command as orderCancel, but under opt 901 instead of 903.
	 */
	public static BasicBSONObject orderUsrsaCancel(String orderId) {
		BasicBSONObject objects = new BasicBSONObject();
		objects.put("opt", 901);
		objects.put("cmd", "cancel");
		objects.put("order_id", orderId);
		return requestServerDataWithUser(objects, Constants.AYK_CXS_API);
	}
	
	/**
	 * The caller's data object is nested under "data" as is.
	 */
	public static BasicBSONObject orderComment(String orderId, BasicBSONObject data) {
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
	public static BasicBSONObject queryUsrsaWithDrawCashList(int page, int count) {
		BasicBSONObject o = new BasicBSONObject();
		o.put("opt", 902);
		o.put("cmd", "balance_log");
		// page goes out under "limit" and count under "skip".
		o.put("limit", page);
		o.put("skip", count);
		return requestServerDataWithUser(o, Constants.AYK_CXS_API);
	}
	
	public static BasicBSONObject usrsaWithDrawCash( double count) {
		BasicBSONObject o = new BasicBSONObject();
		o.put("opt", 902);
		o.put("cmd", "tixian");
		// The amount is sent as a string formatted by Constants.dfFormat, not as a raw double.
		o.put("money", Constants.dfFormat.format(count));
		return requestServerDataWithUser(o, Constants.AYK_CXS_API);
	}
	
	/**
	 * 校验签名
	 */
	public static BasicBSONObject checkSign(BasicBSONObject bson) {
		BasicBSONObject o = new BasicBSONObject();
		o.put("opt", 2000);
		o.put("cmd", "check_sign");
		// The object to verify is nested unchanged under "data". This uses the one-argument
		// overload.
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
		// On the first call, when nothing is stored under "usrsa" or it has no "list", the method
		// seeds statuses 1, 2, 3 and 5 with last_time 0 and saves them. Later calls send the
		// stored list unchanged. This method never updates the stored last_time values.
		BasicBSONObject getData = SqlBaseHelper.getSQLData("usrsa");
		if (getData != null && getData.containsField("list")) {
			// The stored "list" must be a BasicBSONList. Any other type stored under that key
			// makes this cast throw ClassCastException.
			list = (BasicBSONList) getData.get("list");
		}else{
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

	/**
	 * Builds one {status, last_time} entry for the order-count request. The long last_time is
	 * stored as given.
	 */
	public static BasicBSONObject getUsrsaStatusItem(int i, long l) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("status", i);
		obj.put("last_time", l);
		return obj;
	}
	/**
	 * 查看用户订单详情
	 * @param orderId
	 */
	public static BasicBSONObject getUsrsaOrderDetail(String orderId) {
		// Same opt 903 / cmd "list" as queryUsrsaOrderedServiceList, but with order_id and without
		// paging fields.
		BasicBSONObject positive = new BasicBSONObject();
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
		// Same opt 901 / cmd "order" as queryUsrsaSelfOrderedList, but with order_id and without
		// paging fields.
		BasicBSONObject positive = new BasicBSONObject();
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
		positive.put("opt", 107);
		positive.put("cmd", "convert");
		// The amount goes out under "convert_yubi" as an int.
		positive.put("convert_yubi", aiyubi);
		return requestServerDataWithUser(positive);
	}

	
	/**
	 * 发布视频接口数据
	 * @return obj
	 */
	public static BasicBSONObject releaseVideoInfoData(String video_title,String video_type,String video_path,String video_cover_path,long record_time) {
		if (LogE.isLog) {
			LogE.e("wbb", "timeline: " + record_time);
		}
		// 毫秒转为秒
		if (record_time>0) {
			record_time=record_time/1000;
		}
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
		obj.put("cmd", "upload_video");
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
		// Strips list brackets so the ids go out as a plain comma list. For example, "[3, 7, 9]"
		// becomes "3,7,9". Spaces are removed only when the string starts with "[", so "3, 7]"
		// becomes "3, 7". The replace calls drop every bracket in the string, not only the outer
		// ones.
		if (ids!=null) {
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
		// Sent as the string "1", not as a number.
		obj.put("unique", "1");
		// Fixed page size of 10 per request.
		obj.put("count", 10);
		// With no logged-in user, user_id is still sent, as an empty string, so the key is always
		// present. The same fallback repeats in the video, comment and yumao requests below.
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
		// "message" is added only for a non-empty comment_id. Otherwise the key is left out
		// entirely rather than sent empty.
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
		// The caller supplies the command string itself, so one method serves both like and
		// unlike.
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2100);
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
		obj.put("opt", 2100);
		obj.put("cmd", "video_comment");
		obj.put("page", page);
		obj.put("video_id", video_id);
		obj.put("comment_id", comment_id);
		// Top-level comments are fetched 10 per page.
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
		obj.put("cmd", "comment_content");
		obj.put("page", page);
		obj.put("comment_id", comment_id);
		// Replies are fetched 7 per page, fewer than the 10 used for top-level comments.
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
		// As with likeVideoData, the caller supplies the command string verbatim.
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
		obj.put("opt", 2200);
		obj.put("cmd", "get_yumao_list");
		obj.put("page", page);
		// Record lists use 20 per page, unlike the video lists.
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
		// Only type 1 selects yumao. Any other value, including 0 or a negative, selects the yubi
		// command with the "yubi_id" key.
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
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "report_user");
		// user_id comes from the argument, not from Constants.userInfo. The request goes through
		// requestServerData rather than the WithUser variant.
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
		obj.put("opt", 1900);
		obj.put("cmd", "check_wx");
		return requestServerDataWithUser(obj);
	}
	
	
	/**
	 * Sends only opt and cmd, through requestServerData rather than the WithUser variant.
	 */
	public static BasicBSONObject isOppoHide() {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "is_oppo");
		return requestServerData(obj);
	}
	
	public static BasicBSONObject getNosettle(String club_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 103);
		obj.put("cmd", "nosettle");
		obj.put("club_id", club_id);
		return requestServerDataWithUser(obj);
	}
	
	public static BasicBSONObject getMyYubi(String club_id) {
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("opt", 2200);
		obj.put("cmd", "my_yubi");
		// The club_id key is left out only when it is null. An empty string is still sent.
		if(club_id != null)
			obj.put("club_id", club_id);
		return requestServerDataWithUser(obj);
	}

}
