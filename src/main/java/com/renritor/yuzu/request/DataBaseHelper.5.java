package com.renritor.yuzu.request;

import android.text.TextUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DataCache;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import java.util.HashMap;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Builds one BSON request per server action and returns the reply. opt and cmd together select the
 * action: the same cmd under different opt values, such as "list" under 527, 1601 and 1800, are
 * separate requests. Every method uses the same pattern: a new request object, opt and cmd first,
 * then parameters, then one call that sends it.
 */
public class DataBaseHelper {

	/**
	 * Sets a lineup value for one competition under opt 525, sent unchanged.
	 */
	public static BasicBSONObject setLineup(String competition_id, int lineup) {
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "set_lineup_list");
		info.put("competition_id", competition_id);
		info.put("list", list);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * Fetches the lineup list for one competition.
	 */
	public static BasicBSONObject getLineupList(String competition_id) {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "get_lineup_list");
		info.put("competition_id", competition_id);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * total is sent as given, with no range check here.
	 */
	public static BasicBSONObject getLunkong(int total) {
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 523);
		info.put("cmd", "set");
		info.put("competition_id", competition_id);
		info.put("join_id", join_id);

		// Null optional fields are left out of the request, so only the values given are sent.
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 520);
		info.put("cmd", "del");
		info.put("competition_id", competition_id);
		info.put("join_id", join_id);
		// Null leaves cancel_user out. The parameter name differs from the key it fills.
		if (cacel_user != null)
			info.put("cancel_user", cacel_user);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject deleteSchedule(String competition_id,
			String item) {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 525);
		info.put("cmd", "del_item_schedule");
		info.put("competition_id", competition_id);
		// A null item sends the request without an item key.
		if (item != null)
			info.put("item", item);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * city is always sent, including when it is null.
	 */
	public static BasicBSONObject getCompetitionMainList(String city) {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 527);
		info.put("cmd", "list");

		// 加入城市条件
		info.put("city", city);
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * type, skip and limit are sent unchanged for server-side paging.
	 */
	public static BasicBSONObject getCompetitionMainHistoryList(String city,
			int type, int skip, int limit) {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 527);
		info.put("cmd", "_list");
		info.put("city", city);
		info.put("type", type);
		info.put("skip", skip);
		info.put("limit", limit);
		// The request is logged before sending, and only when LogE.isLog is set.
		if (LogE.isLog)
			LogE.e("wbb", "data: " + info.toString());
		info = requestServerDataWithUser(info);
		return info;
	}

	// 拉取俱乐部的组织的比赛
	public static BasicBSONObject getClubCompetitionList(String club_id,
			int skip, int limit) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 527);
		data.put("cmd", "club_list");
		data.put("club_id", club_id);
		data.put("skip", skip);
		data.put("limit", limit);
		BasicBSONObject info = requestServerDataWithUser(data);
		// This logs the request that was sent, not the reply held in info.
		MLog.e("data", "" + data);
		return info;
	}

	// 拉取我的比赛
	public static BasicBSONObject getMyCompetitionList(int skip, int limit) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 2200);
		data.put("cmd", "my_com_list");

		// Without a logged-in user, user_id is still sent, as an empty string, instead of being
		// omitted.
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "auto");
		data.put("competition_id", competition_id);

		BasicBSONObject info = requestServerDataWithUser(data);
		return info;
	}

	public static BasicBSONObject teamAutoDiverTeam(String competition_id) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "team_auto");
		data.put("competition_id", competition_id);

		BasicBSONObject info = requestServerDataWithUser(data);
		return info;
	}

	// 修改团队总组数
	public static BasicBSONObject modifyTeamGroupNum(String competition_id) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "auto");
		data.put("competition_id", competition_id);

		BasicBSONObject info = requestServerDataWithUser(data);
		return info;
	}

	// 批量全部
	public static BasicBSONObject autoAll(String competition_id) {
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 523);
		data.put("cmd", "auto_all");
		data.put("competition_id", competition_id);

		BasicBSONObject info = requestServerDataWithUser(data);
		return info;
	}

	// 修改团队分组信息
	public static BasicBSONObject modifyTeamGroupInfo(String competition_id,
			int group, BasicBSONList join_ids) {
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

		// This writes into the caller's map, so competition_type = 1 stays there after the call.
		// It has to run before the request object is built from the map so the request carries it.
		if (isPersonal) {
			// 个人创建的赛事类型是1
			data.put("competition_type", 1);
		}

		BasicBSONObject info = new BasicBSONObject(data);
		// opt and cmd are put after the map's entries, so they override any opt or cmd keys the
		// caller supplied. The same holds for every builder below that starts from caller data.
		info.put("opt", 527);
		info.put("cmd", "new_create_competiton");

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

		BasicBSONObject info = new BasicBSONObject(data);
		info.put("opt", 529);
		info.put("cmd", "apply");

		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject createPKCompetition(boolean isPersonal,
			BasicBSONObject data) {
		// Only a manager or administrator creating a non-personal match gets create_pk. Every
		// personal request, and every request from other users, takes the user_create_pk path with
		// competition_type 1.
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
		// The caller's object is filled in place and also sent, so cmd, opt and possibly
		// competition_type remain on it after the call.
		data.put("opt", 527);

		data = requestServerDataWithUser(data);
		return data;
	}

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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 526);
		data.put("cmd", "get_bgm");
		data.put("competition_id", competition_id);
		data = requestServerDataWithUser(data);
		return data;
	}

	public static BasicBSONObject getBriefingInfo(String competition_id) {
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
		BasicBSONObject data = new BasicBSONObject();
		data.put("opt", 526);
		data.put("cmd", "updata_pic");
		data.put("competition_id", competition_id);
		// A null pic_id sends a new picture with src, title and size. Otherwise only pic_id and
		// title are sent, and src, width and height are ignored.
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 526);
		info.put("cmd", "delete_pic");
		info.put("competition_id", competition_id);
		info.put("pic_id", pic_id);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getDiscoverMainIndex() {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 500);
		info.put("cmd", "index");
		// This is the only request here sent through requestServerData instead of
		// requestServerDataWithUser.
		info = requestServerData(info);
		return info;
	}

	public static BasicBSONObject getEquipList() {
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "equip_list");
		info = requestServerDataWithUser(info);
		return info;
	}

	/**
	 * Both equipment ids and the pound value are sent together in one change request.
	 */
	public static BasicBSONObject changeEquipInfo(String rackid,
			String lineid, int pound) {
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "competition_record");
		// Null or empty ids are left out, so a request may carry neither user_id nor club_id.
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "competition_record_info");
		info.put("competition_id", competitionId);
		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getCompetitionExpList() {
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

	/**
	 * The caller's object is nested under "info" rather than merged into the request.
	 */
	public static BasicBSONObject commitPhoto(BasicBSONObject data) {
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 100);
		info.put("cmd", "user_extend");
		info = requestServerDataWithUser(info);
		return info;

	}

	public static BasicBSONObject Apprentice(String userId) {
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "tag");
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 发表文章
	 */
	public static BasicBSONObject publishPost(BasicBSONList content,String title,String tag,String type){
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "publish");
		info.put("content", content);
		info.put("title", title);
		info.put("type", tag);
		info.put("bbs_id", type);
		
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 对回复进行回复
	 */
	public static BasicBSONObject replyPost(BasicBSONList content,String text){
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "reply");
		info.put("content", content);
		info.put("reply_id", text);
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 举报
	 */
	public static BasicBSONObject accusePost(String bbsid,String reason){
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "report");
		info.put("bbs_id", bbsid);
		info.put("reason", reason);

		info = requestServerDataWithUser(info);
		return info;
	}

	public static BasicBSONObject getHistoricalData(String friendId){
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt",1800);
		info.put("cmd","info");
		info.put("bbs_id",friendId);
		info = requestServerDataWithUser(info);
		return info;
	}
	/**
	 * 设置比赛场地
	 * 
	 */
	public static BasicBSONObject setPlace(String competition_id,BasicBSONList gym_info){
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 521);
		info.put("cmd", "gym_set");
		info.put("competition_id", competition_id);
		info.put("gym_info", gym_info);
		info = requestServerDataWithUser(info);
		return info;

	}

	public static BasicBSONObject getPrompt(String str){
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
		BasicBSONObject info=new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "type");

		// Stored counts under "postsnum" go along with the request only when a stored value
		// exists.
		BasicBSONObject browsing_history = SqlBaseHelper.getSQLData("postsnum");
		if (browsing_history!=null){
			info.put("browsing_history",browsing_history);
		}
		info = requestServerDataWithUser(info);
		// The shared forum cache is replaced only when ok is positive. On any other reply the
		// previous list stays in DataCache.
		if (info.getInt("ok")>0){
			DataCache.forum_data_cache= (BasicBSONList) info.get("list");
		}
		return info;

	}

	/**
	 * 论坛首页
	 */
	public static BasicBSONObject getPostList(String id, String type,int skip,int limit){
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
		BasicBSONObject info = new BasicBSONObject();
		info.put("opt", 1800);
		info.put("cmd", "list");
		if (id!=null)
			info.put("key", id);
		// This overload sends type under "type", while the four-argument overload sends it under
		// "tag".
		if (type!=null)
			info.put("type", type);
		if (sort!=null)
			info.put("sort", sort);
		// Only a positive recommend is sent. Zero or negative leaves the key out.
		if (recommend>0)
			info.put("recommend", recommend);
		// A positive own removes any sort already put above, so own always wins over sort. Keep
		// this after the sort step, or the removal has nothing to act on.
		if (own>0) {
			info.remove("sort");
			info.put("own", own);
		}
		// Both null and "" leave friend_id out.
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
		// Passes the last two integers through in the same positions as the eight-argument
		// overload, with friend_id left null so no friend filter is sent.
		return getPostList(id, type, sort, own, recommend,null, skip, limit);
	}

}
