package com.renritor.yuzu.util;

import com.renritor.yuzu.request.SqlBaseHelper;

import java.util.HashMap;

/**
 * In-memory state of the movement lists: per-day download state, whether the list was fetched
 * from the server, and the join counts shown per movement.
 */
public class CacheUtils {

    /** day index -> download state (1 = loaded, lower = not loaded or failed). */
    public static HashMap<Integer, Integer> downLoadMap = new HashMap<>();

    public static boolean IsDownData = false;

    /** key of a movement (MoveMentMessageBean.getAddMoveMentNumsKey) -> join count. */
    public static HashMap<String, Integer> addJoinNumMap = new HashMap<>();

    public static void clearCache() {
        downLoadMap.clear();
    }

    public static void clearData() {
        downLoadMap.clear();
        addJoinNumMap.clear();
        IsDownData = false;
        SqlBaseHelper.deleteAllCache();
    }
}
