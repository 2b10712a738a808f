/*
 * Process-wide singleton cache of advertisement lists keyed by integer; get, put and remove go
 * straight to one LruCache, which drops the least recently used list once it reaches its size
 * limit.
 */
package com.renritor.yuzu.lrccache;

import android.util.LruCache;

import com.renritor.yuzu.bean.ad.AdBean;

import java.util.ArrayList;

/**
 * 广告缓存
 */
public class AdLrcCache implements Cache<Integer, ArrayList<AdBean>> {

    private static AdLrcCache adLrcCache = null;

    //最大内存
    private final int maxMemory =(int) (Runtime.getRuntime().maxMemory()/1024);

    //缓存大小
    private final int cacheSize = maxMemory /8;

    //缓存
    private LruCache<Integer, ArrayList<AdBean>> lruCache= null;

    //获取单例
    public static AdLrcCache get() {

        // Created lazily on the first call; later calls return the same instance.
        if(adLrcCache == null) {

            adLrcCache = new AdLrcCache();

        }
        return adLrcCache;

    }

    private AdLrcCache() {

        lruCache = new LruCache<Integer, ArrayList<AdBean>>(cacheSize);

    }

    @Override
    public ArrayList<AdBean> get(Integer key) {
        // Returns null when the key is absent or was evicted.
        return lruCache.get(key);
    }

    @Override
    public void put(Integer key, ArrayList<AdBean> value) {

        lruCache.put(key, value);

    }

    @Override
    public void remove(Integer key) {

        lruCache.remove(key);

    }
}
