/*
 * Stores and queries the app's cached data in SQLite through static helpers that fetch the
 * database from DBSQLiteOpenHelper on every call. There are two kinds of storage. Keyed blob
 * tables named "<tag>_data" each hold one BSON document in a single "<tag>data" column. Movement
 * tables, chosen by an integer tag through SqlUtil.getMoveTableName, take one row per
 * MoveMentMessageBean from saveMovement, and every row read goes back through setMoveMentBeanData.
 * Several queries read shared filter state from Constants (checkTimeType, checkClubType,
 * checkMoveType) or SqlUtil.curMoveTableTag instead of taking it as a parameter. Every method
 * catches its own exceptions, so callers get false, null, an empty result or a partly filled
 * result rather than an exception.
 */
package com.renritor.yuzu.request;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 数据库基本操作
 */
public class SqlBaseHelper {
    /**
     * 得到数据库实例
     *
     * @return
     */
    private static SQLiteDatabase getWritableDatabase() {
        // The class keeps no database field; each helper asks the open helper singleton again, so
        // all database handling lives in DBSQLiteOpenHelper.
        return DBSQLiteOpenHelper.getInstance(YZApplication.getInstance())
                .getWritableDatabase();
    }

    /**
     * 表是否有数据
     *
     * @param table
     * @return
     */
    public static boolean IsExistData(String table) {
        // The create statement is built before the empty check; for a tag such as "user" it is
        // "create table IF NOT EXISTS  user_data(userdata BLOB)".
        String sql = getCreateSqlByTag(table);
        String tableName = table + "_data";
        boolean IsExist = false;
        // A null or empty tag returns false before the database is touched.
        if (TextUtils.isEmpty(table))
            return false;
        Cursor mCursor = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            // Creating the table if it is missing lets a first call on a fresh database return
            // false instead of failing on a query of an absent table.
            mSQLiteDatabase.execSQL(sql);
            if (mSQLiteDatabase.isOpen()) {
                mCursor = mSQLiteDatabase.query(tableName, null, null, null,
                        null, null, null);
                // Any row at all makes the result true; the loop only walks the cursor and does
                // not read the rows.
                while (mCursor.moveToNext()) {
                    IsExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        // An exception is printed and the method still returns whatever IsExist held, which is
        // false unless a row was already seen.
        return IsExist;
    }

    /**
     * 获取数据
     *
     * @return
     */
    public static BasicBSONObject getSQLData(String table) {
        String sql = getCreateSqlByTag(table);
        String tableName = table + "_data";
        // The column name must match the one getCreateSqlByTag declares, for example "userdata"
        // for tag "user".
        String data = table + "data";
        if (TextUtils.isEmpty(table)) {
            return null;
        }
        BasicBSONObject retObject = null;
        Cursor mCursor = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            // Creating the table first means an empty store yields null instead of an exception.
            mSQLiteDatabase.execSQL(sql);
            if (mSQLiteDatabase.isOpen()) {
                mCursor = mSQLiteDatabase.query(tableName, null, null, null,
                        null, null, null);
                // If several rows exist, the last one read wins; saveSQLData rewrites every row,
                // so in practice all rows carry the same document.
                while (mCursor.moveToNext()) {
                    retObject = (BasicBSONObject) BSON.decode(mCursor
                            .getBlob(mCursor.getColumnIndex(data)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        // Returns null when the tag is empty, the table has no rows, or decoding fails.
        return retObject;
    }

    /**
     * 保存数据
     *
     * @param content
     */
    public static void saveSQLData(BasicBSONObject content, String table) {
        // A null document is ignored, so saving null never clears stored data; use a delete helper
        // for that.
        if (content == null)
            return;
        String tableName = table + "_data";
        String data = table + "data";
        if (TextUtils.isEmpty(table)) {
            return;
        }
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                ContentValues values = new ContentValues();
                // The whole BSON document is stored as one encoded blob, and getSQLData reads it
                // back the same way.
                values.put(data, BSON.encode(content));
                // IsExistData also runs the create statement, so the table exists before the
                // insert on the else branch; this call must stay ahead of the insert.
                if (IsExistData(table)) {
                    // The update has no where clause and replaces the blob in every row, which
                    // keeps the store at a single logical document.
                    mSQLiteDatabase.update(tableName, values, null, null);
                } else {
                    mSQLiteDatabase.insert(tableName, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取对应的活动列表
     *
     * @param curDay    后台的当天天数
     * @param timeType  时间段类型
     * @param joinType  参加类型
     * @param tableTag  数据来源 动态表tag
     * @return
     */
    public static ArrayList<MoveMentMessageBean> getMoveMentList(int curDay, int timeType, int dayOfWeek, int joinType, int tableTag) {
        ArrayList<MoveMentMessageBean> ret_list = new ArrayList<MoveMentMessageBean>();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            sb = new StringBuilder();
            // A negative curDay adds no condition and no ordering, so the query returns every row
            // of the table in storage order.
            if (curDay > -1) {
                // The values are concatenated into the SQL; curDay and curday refer to the same
                // column because SQLite column names are case-insensitive.
                sb.append(" curDay="+curDay);
                if(timeType>-1){
                    sb.append(" and timetype="+timeType);
                }
                if(joinType>-1){
                    sb.append(" and jointype="+joinType);
                }
                // The ORDER BY text rides inside the selection string. This works because the
                // query builder places nothing after the WHERE text when no group, having, order
                // or limit arguments are passed. For example, curDay=2, timeType=-1, joinType=1
                // gives " curDay=2 and jointype=1   order by club_id asc,personnumebr desc,intence
                // asc".
                sb.append(getMoveMentOrderStr(joinType));
            }
            if (mSQLiteDatabase.isOpen()) {
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        null, sb.toString(), null, null,
                        null, null);
                while (mCursor.moveToNext()) {
                    MoveMentMessageBean bean = new MoveMentMessageBean();
                    setMoveMentBeanData(mCursor, bean);
                    ret_list.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return ret_list;
    }

    /**
     * 从数据库获取对应的活动列表
     *
     * @param curDay    后台的当天天数
     * @param timeType  时间段类型
     * @param dayOfWeek 周几
     * @param joinType  参加类型
     * @param tableTag  数据来源 动态表tag
     * @return
     */
    public static ArrayList<MoveMentMessageBean> getHomeMoveMentList(int curDay, int timeType, int dayOfWeek, int joinType, int tableTag) {
        ArrayList<MoveMentMessageBean> ret_list = new ArrayList<MoveMentMessageBean>();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            sb = new StringBuilder();
            // The filters are the same as getMoveMentList, but no ordering is appended, so rows
            // come back in the table's natural order.
            if (curDay > -1) {
                sb.append(" curDay=" + curDay);
                if (timeType > -1) {
                    sb.append(" and timetype=" + timeType);
                }
                if (joinType > -1) {
                    sb.append(" and jointype=" + joinType);
                }
            }
            if (mSQLiteDatabase.isOpen()) {
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        null, sb.toString(), null, null,
                        null, null);
                while (mCursor.moveToNext()) {
                    MoveMentMessageBean bean = new MoveMentMessageBean();
                    setMoveMentBeanData(mCursor, bean);
                    ret_list.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return ret_list;
    }

    /**
     * 保存动态表
     * @param content
     * @param  tableTag  数据来源 动态表tag
     */
    public synchronized static void saveMovement(ArrayList<MoveMentMessageBean> content,int tableTag) {
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                // All inserts share one transaction. If anything throws before
                // setTransactionSuccessful, endTransaction in the finally block rolls back every
                // insert of this call. A null list throws at the loop and ends up in the outer
                // catch.
                mSQLiteDatabase.beginTransaction();
                try {
                for (MoveMentMessageBean bean : content) {
                    // Beans with a null or empty id are skipped without notice.
                    if (bean.getId() != null && bean.getId().length() >= 1) {
                        ContentValues values = new ContentValues();
                        // The column names written here must stay in step with the names
                        // setMoveMentBeanData reads back.
                        values.put("id", bean.getId());
                        values.put("club_id", bean.getClub_id());
                        values.put("address_id", bean.getAddress_id());
                        values.put("personlimit", bean.getLimit());
                        values.put("title", bean.getTitle());
                        values.put("tday", bean.getDay());
                        values.put("tmonth", bean.getMonth());
                        values.put("stime", bean.getStime());
                        values.put("etime", bean.getEtime());
                        values.put("address", bean.getAddress());
                        values.put("personnumebr", bean.getPersonNumebr());
                        values.put("payed", bean.getPayed());
                        values.put("yubi", bean.getYubi());
                        values.put("signuplogoflag", bean.getSignUplogoFlag());
                        values.put("move_status", bean.getMove_status());
                        values.put("status_code", bean.getStatus_code());
                        values.put("organizers_sex", bean.getOrganizers_sex());
                        values.put("organizers_name", bean.getOrganizers_name());
                        values.put("organizers", bean.getOrganizer());
                        values.put("intence", bean.getIntence());
                        values.put("timetype", bean.getTimeType());
                        values.put("jointype", bean.getJoinType());
                        values.put("mtype", bean.getMtype());
                        values.put("curday", bean.getCurDay());
                        values.put("signup_num", bean.getSignup_num());
                        values.put("longstime", bean.getLongstime());
                        values.put("club_name", bean.getClub_name());
                        values.put("club_logo", bean.getClub_logo());
                        values.put("latlng", bean.getLatlng());
                        values.put("freetimes", bean.getFreetimes());
                        values.put("isSupport_Yubi", bean.getIsSupport_Yubi());
                        values.put("isSupport_AA", bean.getIsSupport_AA());
                        values.put("support_lot", bean.getSupport_lot());
                        values.put("last_club", bean.getLast_club());
                        values.put("club_star", bean.getClub_star());
                        values.put("club_in_year", bean.getClub_in_year());
                        values.put("distance", bean.getDistance());
                        // The joinlist column is left unset when there is no join object, and
                        // setMoveMentBeanData then skips decoding that null blob.
                        if (bean.getJoinObject() != null) {
                            values.put("joinlist", BSON.encode(bean.getJoinObject()));
                        }
                        // Rows are only inserted, never updated here; whether a repeated id
                        // replaces or duplicates a row depends on the table definition in SqlUtil.
                        mSQLiteDatabase.insert(SqlUtil.getMoveTableName(tableTag), null, values);
                    }
                }
                mSQLiteDatabase.setTransactionSuccessful();
                } finally {
                    mSQLiteDatabase.endTransaction();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存到对应活动内部参加人员列表
     *
     * @param bean_ MoveMentMessageBean
     */
    public static void updateJoinList(MoveMentMessageBean bean_) {
        // bean_ must be non-null, because this check runs outside the try.
        if (bean_.getId() != null && bean_.getId().length() >= 1) {
            try {
                SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
                if (mSQLiteDatabase.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("joinlist", BSON.encode(bean_.getJoinObject()));
                    // The target table comes from the shared SqlUtil.curMoveTableTag, not from a
                    // parameter. Every row with this id gets the new encoded join object, and the
                    // id is passed as a bound argument.
                    mSQLiteDatabase.update(SqlUtil.getMoveTableName(SqlUtil.curMoveTableTag), values,
                            " id=?", new String[]{bean_.getId()});
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 更改活动参加类型
     *
     * @param bean_
     */
    public static void updateUserJoinType(MoveMentMessageBean bean_) {
        if (bean_.getId() != null && bean_.getId().length() >= 1) {
            try {
                SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
                if (mSQLiteDatabase.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("jointype", bean_.getJoinType());
                    // Like updateJoinList, this writes to the table named by
                    // SqlUtil.curMoveTableTag and changes only the jointype of rows with the
                    // bean's id.
                    mSQLiteDatabase.update(SqlUtil.getMoveTableName(SqlUtil.curMoveTableTag), values,
                            " id=?", new String[]{bean_.getId()});
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 查询结果,返回的结果是以档次分组并计数
     *
     * @param tableTag 查找哪张表 动态表，附近的球馆等表
     * @param curDay   后台当天天数
     * @param joinType 活动参加类型
     * @return
     */
    public static BasicBSONList getGroupByIntence(int tableTag, int curDay, int joinType) {
        BasicBSONList list = new BasicBSONList();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                sb = new StringBuilder();
                // curDay is always applied here, even when negative, unlike getMoveMentList.
                sb.append(" curDay=" + curDay);
                // The time filter comes from the global Constants.checkTimeType, so the result
                // depends on whatever the UI last set there.
                if (Constants.checkTimeType > -1) {
                    sb.append(" and timetype=" + Constants.checkTimeType);
                }
                if (joinType > -1) {
                    sb.append(" and jointype=" + joinType);
                }
                // Grouping depends on joinType. For 0 it groups by distance and club, for 1 by
                // club with ordering, and for 2 or any other value it adds no GROUP BY. With no
                // GROUP BY, count(*) collapses the filtered rows into a single row.
                sb.append(getGroupStr(joinType));
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        new String[]{"count(*)" + " count_,intence,club_logo,club_name,club_id,last_club"},
                        sb.toString(), null, null, null,
                        null);
                while (mCursor.moveToNext()) {
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("count", mCursor.getInt(mCursor.getColumnIndex("count_")));
                    object.put("intence", mCursor.getFloat(mCursor.getColumnIndex("intence")));
                    object.put("club_name", mCursor.getString(mCursor.getColumnIndex("club_name")));
                    // Each result records the joinType that was asked for, not a value read from
                    // the row.
                    object.put("jointype", joinType);
                    object.put("club_logo", mCursor.getString(mCursor.getColumnIndex("club_logo")));
                    object.put("club_id", mCursor.getString(mCursor.getColumnIndex("club_id")));
                    object.put("last_club", mCursor.getString(mCursor.getColumnIndex("last_club")));
                    list.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * Builds the group and order tail appended to the selection in getGroupByIntence; its ordering
     * comes from getMoveMentOrderStr, so joinType 0 groups without ordering.
     */
    private static String getGroupStr(int joinType){
        switch (joinType){
            case 0:
                return " group by intence,club_id "+getMoveMentOrderStr(joinType);
            case 1:
                return " group by club_id "+getMoveMentOrderStr(joinType);
            case 2:
                return "";
        }
        return "";

    }
    /**
     * 查询结果,返回的结果是地址分组并计数
     *
     * @param tableTag 哪张表 动态表，附近的球馆等表
     * @param curDay   天数
     * @return
     */
    public static HashMap<String, String> getGroupByAddress(int tableTag, int curDay) {
        HashMap<String, String> listHashMap = new HashMap<String, String>();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                sb = new StringBuilder();
                sb.append(" curDay=" + curDay);
                // Grouping by address yields one row per distinct address for the day, with count_
                // holding how many movements it has.
                sb.append("  group by address ");
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        new String[]{"count(*)" + " count_,address,latlng"},
                        sb.toString(), null,
                        null,
                        null,
                        null);
                while (mCursor.moveToNext()) {
                    // Keys are trimmed, so two addresses differing only by outer spaces land on
                    // one key and the later count replaces the earlier. A null address throws here
                    // and ends the loop, leaving the map partly filled.
                    listHashMap.put(mCursor.getString(mCursor.getColumnIndex("address")).trim(), mCursor.getInt(mCursor.getColumnIndex("count_")) + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return listHashMap;
    }

    /**
     * 根据参数地址分组并且根据日期排序
     *
     * @param tableTag 参数表格标签
     * @param address
     * @return
     */
    public static HashMap<String, String> getMoveNumByAddress(int tableTag, String address) {
        HashMap<String, String> listHashMap = new HashMap<String, String>();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                sb = new StringBuilder();
                // The address is bound as an argument; String.valueOf turns a null address into
                // the text "null", which then matches only that literal.
                sb.append(" address=?");
                sb.append("  group by curday order by curday asc ");
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        new String[]{"count(*)" + " count_,address,curday"},
                        sb.toString(), new String[]{String.valueOf(address)},
                        null,
                        null,
                        null);
                while (mCursor.moveToNext()) {
                    // The cursor is in ascending day order, but a HashMap keeps no order, so
                    // callers that need days in order must sort the keys themselves.
                    listHashMap.put(mCursor.getInt(mCursor.getColumnIndex("curday")) + "", mCursor.getInt(mCursor.getColumnIndex("count_")) + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return listHashMap;
    }

    /**
     * 活动时间
     * @param tableTag
     * @param address
     * @return
     */
    public static BasicBSONList getMoveMentTimesList(int tableTag, String address) {
        BasicBSONList list = new BasicBSONList();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                sb = new StringBuilder();
                sb.append("  address=?");
                // One row per calendar month and day, with groups ordered by the curday of the row
                // SQLite picks for each group.
                sb.append("   group by tmonth,tday order by curday asc ");
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        new String[]{"date(longstime, 'unixepoch', 'localtime')  as times"},
                        sb.toString(), new String[]{String.valueOf(address)},
                        null,
                        null,
                        null);
                while (mCursor.moveToNext()) {
                    BasicBSONObject object=new BasicBSONObject();
                    object.put("times",mCursor.getString(mCursor.getColumnIndex("times")));
                    list.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * 获取对应数据库活动列表
     *
     * @param timestamps 时间戳
     * @param address    球馆地址
     * @return
     */
    public static ArrayList<MoveMentMessageBean> getMoveMentList(int timestamps, String address, int tableTag) {
        ArrayList<MoveMentMessageBean> list = new ArrayList<MoveMentMessageBean>();
        Cursor mCursor = null;
        StringBuilder sb = null;
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            sb = new StringBuilder();
            // Despite its name, timestamps is compared against the curDay column.
            sb.append(" curDay=" + timestamps);
            if (address != null) {
                // The address condition and its bound argument are added together, so the
                // placeholder count always matches the argument array.
                sb.append("  and address=?");
            }
            if (mSQLiteDatabase.isOpen()) {
                mCursor = mSQLiteDatabase.query(SqlUtil.getMoveTableName(tableTag),
                        null, sb.toString(), address != null ? new String[]{address} : null, null,
                        null, null);
                while (mCursor.moveToNext()) {
                    MoveMentMessageBean bean = new MoveMentMessageBean();
                    setMoveMentBeanData(mCursor, bean);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // Unlike the other list readers, this one logs the failure through MLog before
            // returning the partial list.
            MLog.e("getdata", e + "");
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * 从游标查询结果 得到活动数据
     * @param mCursor  数据库查询结果
     * @param bean    数据封装类
     */
    private static void setMoveMentBeanData(Cursor mCursor, MoveMentMessageBean bean) {
        // Columns are found by name. A missing column gives index -1 and makes the getters fail,
        // which surfaces in the caller's catch. The only columns read under a guard are club_star,
        // club_in_year and distance, so only those may be missing from a table.
        bean.setId(mCursor.getString(mCursor.getColumnIndex("id")));
        bean.setClub_id(mCursor.getString(mCursor.getColumnIndex("club_id")));
        bean.setAddress_id(mCursor.getString(mCursor.getColumnIndex("address_id")));
        bean.setLimit(mCursor.getInt(mCursor.getColumnIndex("personlimit")));
        bean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
        bean.setStime(mCursor.getString(mCursor.getColumnIndex("stime")));
        bean.setEtime(mCursor.getString(mCursor.getColumnIndex("etime")));
        bean.setDay(mCursor.getString(mCursor.getColumnIndex("tday")));
        bean.setMonth(mCursor.getString(mCursor.getColumnIndex("tmonth")));
        bean.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
        bean.setAddress_id(mCursor.getString(mCursor.getColumnIndex("address_id")));
        bean.setPersonNumebr(mCursor.getInt(mCursor.getColumnIndex("personnumebr")));
        bean.setPayed(mCursor.getString(mCursor.getColumnIndex("payed")));
        bean.setSignUplogoFlag(mCursor.getInt(mCursor.getColumnIndex("signuplogoflag")));
        bean.setMove_status(mCursor.getString(mCursor.getColumnIndex("move_status")));
        bean.setStatus_code(mCursor.getInt(mCursor.getColumnIndex("status_code")));
        bean.setOrganizers_sex(mCursor.getInt(mCursor.getColumnIndex("organizers_sex")));
        bean.setOrganizer(mCursor.getString(mCursor.getColumnIndex("organizers")));
        bean.setOrganizers_name(mCursor.getString(mCursor.getColumnIndex("organizers_name")));
        bean.setIntence(mCursor.getFloat(mCursor.getColumnIndex("intence")));
        bean.setTimeType(mCursor.getInt(mCursor.getColumnIndex("timetype")));
        bean.setJoinType(mCursor.getInt(mCursor.getColumnIndex("jointype")));
        bean.setSignup_num(mCursor.getInt(mCursor.getColumnIndex("signup_num")));
        bean.setMtype(mCursor.getString(mCursor.getColumnIndex("mtype")));
        bean.setCurDay(mCursor.getInt(mCursor.getColumnIndex("curday")));
        // longstime is read as an int, so values beyond the int range would not survive the round
        // trip.
        bean.setLongstime(mCursor.getInt(mCursor.getColumnIndex("longstime")));
        bean.setClub_name(mCursor.getString(mCursor.getColumnIndex("club_name")));
        bean.setClub_logo(mCursor.getString(mCursor.getColumnIndex("club_logo")));
        bean.setYubi(mCursor.getString(mCursor.getColumnIndex("yubi")));
        bean.setFreetimes(mCursor.getInt(mCursor.getColumnIndex("freetimes")));
        bean.setIsSupport_AA(mCursor.getInt(mCursor.getColumnIndex("isSupport_AA")));
        bean.setIsSupport_Yubi(mCursor.getInt(mCursor.getColumnIndex("isSupport_Yubi")));
        bean.setSupport_lot(mCursor.getInt(mCursor.getColumnIndex("support_lot")));
        bean.setLast_club(mCursor.getString(mCursor.getColumnIndex("last_club")));
        if(mCursor.getColumnIndex("club_star")!=-1) {
            bean.setClub_star(mCursor.getInt(mCursor.getColumnIndex("club_star")));
        }
        if(mCursor.getColumnIndex("club_in_year")!=-1) {
            bean.setClub_in_year(mCursor.getInt(mCursor.getColumnIndex("club_in_year")));
        }
        if(mCursor.getColumnIndex("distance")!=-1) {
            bean.setDistance(mCursor.getString(mCursor.getColumnIndex("distance")));
        }
        byte data[] = mCursor
                .getBlob(mCursor.getColumnIndex("joinlist"));
        // A null blob leaves the bean's join object untouched, which matches saveMovement leaving
        // joinlist empty when there was no join object.
        if (data != null) {
            bean.setJoinObject((BasicBSONObject) BSON.decode(data));
        }
    }

    /**
     * 删除缓存数据
     */
    public static void deleteAllMoveMent() {
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                // Each drop has its own try, so a failure on one table, for example if it is
                // absent, does not stop the other drop or the re-creation.
                try {
                    mSQLiteDatabase.execSQL(SqlUtil
                            .getMoveMentDrop(0));
                } catch (Exception e) {
                }
                try {
                    mSQLiteDatabase.execSQL(SqlUtil
                            .getMoveMentDrop(1));
                } catch (Exception e) {
                }
                // The creates run after both drops and are not individually guarded; if the first
                // create fails, the outer catch skips the second.
                mSQLiteDatabase.execSQL(SqlUtil.getMoveMentCreate(0));
                mSQLiteDatabase.execSQL(SqlUtil.getMoveMentCreate(1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除每日附近的球馆缓存
     */
    public static void deleteClubCache() {
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                // Only tag 1's table is cleared, through the statement SqlUtil.getMoveMentDelete
                // builds, so tag 0's cache is kept.
                mSQLiteDatabase.execSQL(SqlUtil
                        .getMoveMentDelete(1));
            }
        } catch (Exception e) {
        }
    }


    /**
     * 删除缓存数据
     */
    public static void deleteAllCache() {
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                // Both statements run in order inside one try; if the tag 0 statement throws, the
                // tag 1 statement is skipped.
                mSQLiteDatabase.execSQL(SqlUtil
                        .getMoveMentDelete(0));
                mSQLiteDatabase.execSQL(SqlUtil
                        .getMoveMentDelete(1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除用户数据
     */
    public static void deleteUserData() {
        try {
            SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
            if (mSQLiteDatabase.isOpen()) {
                // These are the table names getCreateSqlByTag produces for tags "user" and
                // "useraccount". Rows are deleted but the tables stay, and if the first table is
                // missing the second delete is skipped.
                mSQLiteDatabase.execSQL("delete from user_data");
                mSQLiteDatabase.execSQL("delete from useraccount_data");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 数据库创建sql
     */
    private static String getCreateSqlByTag(String table) {
        // Each keyed store is a single BLOB column; "IF NOT EXISTS" makes repeated calls from
        // IsExistData and getSQLData harmless.
        StringBuilder sb = new StringBuilder();
        sb.append("create table IF NOT EXISTS  ");
        sb.append(table + "_data");
        sb.append("(" + table + "data BLOB)");
        return sb.toString();
    }

    /**
     * 根据不同的joinType  获得排序  （首页的附近球馆）
     *
     * @param joinType
     * @return
     */
    private static String getHomeMoveMentOrderStr(int joinType) {
        // joinType 0 and 1 sort by start time; 2 and any other value sort by distance, then by
        // descending personnumebr.
        switch (joinType) {
            case 0:
            case 1:
                return "   order by longstime asc";
            case 2:
                return "   order by intence asc,personnumebr desc";
        }
        return "   order by intence asc,personnumebr desc";
    }

    /**
     * 根据不同的joinType  获得排序
     *
     * @param joinType
     * @return
     */
    private static String getMoveMentOrderStr(int joinType) {
        // joinType 0 adds no ordering, 1 sorts by club and then by descending personnumebr and
        // distance, and 2 or any other value (including -1) sorts by distance and then by
        // descending personnumebr.
        switch (joinType) {
            case 0:
                return "";
            case 1:
                return "   order by club_id asc,personnumebr desc,intence asc";
            case 2:
                return "   order by intence asc,personnumebr desc";
        }
        return "   order by intence asc,personnumebr desc";
    }

    // ---- the list/filter form of the movement screens (day 3 means "day 3 and later") ----

    /** Where clause and arguments of a movement filter: day, my clubs only, time of day, type. */
    private static String movementFilter(int curDay, int clubType, int timeType, String moveType, ArrayList<String> args) {
        // Day 3 or above matches that day and every later one, while days below 3 match exactly.
        // The value is always bound, so the first argument in args is always the day.
        StringBuilder sb = new StringBuilder(curDay >= 3 ? "curday>=?" : "curday=?");
        // Arguments are appended in the same order as their placeholders, so args must start
        // empty; each caller passes a fresh list.
        args.add(String.valueOf(curDay));
        if (clubType == 1) {
            // clubType 1 is written as a literal and adds no argument; any other clubType leaves
            // jointype unfiltered.
            sb.append(" and jointype=1");
        }
        if (timeType > -1) {
            sb.append(" and timetype=?");
            args.add(String.valueOf(timeType));
        }
        // An empty moveType or "全部" adds no type filter. Otherwise the type is matched as a
        // substring, and any % or _ it contains also act as LIKE wildcards. For example, curDay=4,
        // clubType=1, timeType=0, moveType "A" gives "curday>=? and jointype=1 and timetype=? and
        // mtype like ?" with args ["4","0","%A%"].
        if (!TextUtils.isEmpty(moveType) && !"全部".equals(moveType)) {
            sb.append(" and mtype like ?");
            args.add("%" + moveType + "%");
        }
        return sb.toString();
    }

    /** Movements of a day, filtered, ordered by distance (orderType 0) or by start time. */
    public static ArrayList<MoveMentMessageBean> getMoveMentList(int curDay, int clubType, int timeType, String moveType, int orderType, boolean club) {
        ArrayList<MoveMentMessageBean> list = new ArrayList<MoveMentMessageBean>();
        ArrayList<String> args = new ArrayList<String>();
        String where = movementFilter(curDay, clubType, timeType, moveType, args);
        Cursor cursor = null;
        try {
            // club picks table tag 1, otherwise tag 0. orderType 0 sorts by distance then start
            // time, and any other value by start time then distance, both ascending. There is no
            // isOpen check here; a failure leaves the list empty or partial.
            cursor = getWritableDatabase().query(SqlUtil.getMoveTableName(club ? 1 : 0), null, where,
                    args.toArray(new String[0]), null, null, orderType == 0 ? "intence,longstime" : "longstime,intence");
            while (cursor.moveToNext()) {
                MoveMentMessageBean bean = new MoveMentMessageBean();
                setMoveMentBeanData(cursor, bean);
                list.add(bean);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Groups of a day's movements by distance, nearest first: {title, count, intence}. */
    public static BasicBSONList getGroupByIntence(boolean club, int curDay) {
        BasicBSONList list = new BasicBSONList();
        ArrayList<String> args = new ArrayList<String>();
        // The filter comes from the global Constants selections, not from parameters, so this
        // grouping follows whatever filter the UI last set.
        String where = movementFilter(curDay, Constants.checkClubType, Constants.checkTimeType, Constants.checkMoveType, args);
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().query(SqlUtil.getMoveTableName(club ? 1 : 0), new String[]{"count(*) count_", "intence"},
                    where, args.toArray(new String[0]), "intence", null, "intence");
            while (cursor.moveToNext()) {
                BasicBSONObject item = new BasicBSONObject();
                // Columns are read by position, which relies on the projection order count_ then
                // intence.
                double intence = cursor.getDouble(1);
                // The title is dfFormat1's text of the distance with "km" appended; the raw value
                // is kept beside it for later use.
                item.put("title", Constants.dfFormat1.format(intence) + "km");
                item.put("count", cursor.getInt(0));
                item.put("intence", intence);
                list.add(item);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Groups of a day's movements by date, earliest first: {title "MMdd", count}. */
    public static BasicBSONList getGroupByTime(boolean club, int curDay) {
        BasicBSONList list = new BasicBSONList();
        ArrayList<String> args = new ArrayList<String>();
        String where = movementFilter(curDay, Constants.checkClubType, Constants.checkTimeType, Constants.checkMoveType, args);
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().query(SqlUtil.getMoveTableName(club ? 1 : 0), new String[]{"count(*) count_", "tmonth", "tday"},
                    where, args.toArray(new String[0]), "tmonth,tday", null, "min(longstime)");
            while (cursor.moveToNext()) {
                BasicBSONObject item = new BasicBSONObject();
                // Month and day are padded to two digits, so tmonth "3" and tday "7" give the
                // title "0307".
                item.put("title", twoDigits(cursor.getString(1)) + twoDigits(cursor.getString(2)));
                item.put("count", cursor.getInt(0));
                list.add(item);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Date "MMdd" of the first (which 0) or last (which 1) movement from day 3 on; "" if none. */
    public static String getMoveTime(int which, boolean club) {
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().query(SqlUtil.getMoveTableName(club ? 1 : 0), new String[]{"tmonth", "tday"},
                    "curday>=?", new String[]{"3"}, null, null, which == 0 ? "longstime asc" : "longstime desc", "1");
            if (cursor.moveToFirst()) {
                // Returning inside the try is fine because the finally block still closes the
                // cursor.
                return twoDigits(cursor.getString(0)) + twoDigits(cursor.getString(1));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty table or any error yields "", so callers must treat "" as no date.
        return "";
    }

    private static String twoDigits(String s) {
        // null becomes "00" and a single character is left-padded ("5" to "05"). The empty string
        // becomes "0", and longer strings pass through unchanged.
        return s == null ? "00" : s.length() < 2 ? "0" + s : s;
    }
}
