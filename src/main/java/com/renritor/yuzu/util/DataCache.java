/*
 * Holds two static caches shared across the process. Nothing here sets them, so each stays null
 * until it is assigned.
 */
package com.renritor.yuzu.util;

import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class DataCache {
    /**
     * 论坛列表加载数据缓存
     */
    public static BasicBSONList forum_data_cache;

    /**
     * 比赛队伍成员信息缓存
     */
    public static HashMap<String, BasicBSONObject> competitionTeamMemberCache;
}
