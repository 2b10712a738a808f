package com.renritor.yuzu.util;

import java.util.HashMap;

/**
 * Keeps data in memory under a key, shared between screens of one run.
 */
public class CacheDataUtils {

    private static final HashMap<String, Object> cache = new HashMap<>();

    public static synchronized Object getDataFromCache(String key) {
        return cache.get(key);
    }

    public static synchronized void coverDataToCache(String key, Object data) {
        cache.put(key, data);
    }
}
