/*
 * Holds table-name constants and builds SQL strings for the movement tables. The drop, delete and
 * create builders each resolve their table through getMoveTableName. That call also records the
 * tag in the shared static curMoveTableTag, so the last statement built decides its value. Only
 * tag 1 selects the club table, and every other tag selects movement.
 */
package com.renritor.yuzu.util;

public class SqlUtil {
	public static final String tableUserTag = "user";
	public static final String tableCityTag = "city";
	public static final String tableLocTag = "location";
	public static final String tableUserAccountTag = "useraccount";
	public static final String tableUsrsaStatus = "usrsa";
	public static final String tableEaseAdd = "easeadd";
	public static final String tableSyssetTag = "sysset";
	public static final String tableCzUserList = "czuserlist";
	public static final String tableEggState = "eggstate";
	public static final String tableEaseMobMessage = "easemob_block";
	public static final String tableNotifyService = "notify";
	public static final String tableMoveMent = "movement";
	public static final String shopSearch = "shopsearch";
	public static final String orderTag = "order";
	public static final String tableAiYuKeToken = "token";
	public static final String tableClubMoveMent = "clubmovement";
	public static final String updateset="updateset";
	public static final String tablediscover = "discover";
	public static final String tablepostsnum = "postsnum";

	/**
	 * Last tag passed to getMoveTableName; it is written on every call, including calls with tags
	 * outside 0 and 1.
	 */
	public static int curMoveTableTag = 0;

	public SqlUtil() {

	}

	/**
	 * Drop and delete both act on the resolved table: drop removes the table itself, while delete
	 * only empties its rows.
	 */
	public static String getMoveMentDrop(int moveTableTag) {
		String moveTable = getMoveTableName(moveTableTag);
		return "drop table " + moveTable;
	}

	public static String getMoveMentDelete(int moveTableTag) {
		String moveTable = getMoveTableName(moveTableTag);
		return "delete from " + moveTable;
	}

	/**
	 * IF NOT EXISTS lets repeated calls leave an existing table untouched; id is the primary key,
	 * and joinlist is stored as a BLOB.
	 */
	public static String getMoveMentCreate(int moveTableTag) {
		String moveTable = getMoveTableName(moveTableTag);
		return "create table IF NOT EXISTS  "
				+ moveTable
				+ "(id text(80)  PRIMARY KEY,"
				+ "club_id text(30),"
				+ "club_name text(50),"
				+ "club_star int(5),"
				+ "club_in_year int(5),"
				+ "club_logo text(150),"
				+ "distance text(150),"
				+ "address_id text(30),"
				+ "personlimit int(5),"
				+ "tmonth text(5),"
				+ "tday text(5),"
				+ "title text(300),"
				+ "stime text(10),"
				+ "longstime integer(32),"
				+ "joinlist BLOB,"
				+ "etime text(10),"
				+ "address text(200),"
				+ "personnumebr int(5),"
				+ "isSupport_Yubi int(2),"
				+ "isSupport_AA int(1),"
				+ "support_lot int(1),"
				+ "payed text(10),"
				+ "yubi text(10),"
				+ "signuplogoflag text(5),"
				+ "move_status text(50),"
				+ "status_code text(5),"
				+ "freetimes text(5),"
				+ "organizers_sex text(5),"
				+ "organizers_name text(50),"
				+ "organizers text(200),"
				+ "intence float,"
				+ "latlng text(100),"
				+ "timetype text(5),"
				+ "jointype text(5),"
				+ "signup_num text(5),"
				+ "mtype text(20),"
				+ "curday text(5),"
				+ "last_club text(40)"
				+ ")";
	}

	/**
	 * Example: tag 1 returns clubmovement, while tags 0, 2 or -1 return movement; the raw tag,
	 * such as 2, is still saved to curMoveTableTag.
	 */
	public static String getMoveTableName(int moveTableTag) {
		String moveTable;
		if (moveTableTag == 0) {
			moveTable = tableMoveMent;
		} else if (moveTableTag == 1) {
			moveTable = tableClubMoveMent;
		} else {
			moveTable = tableMoveMent;
		}
		SqlUtil.curMoveTableTag = moveTableTag;
		return moveTable;
	}
}
