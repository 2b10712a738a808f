/*
 * Process-wide singleton cache of customer-service contact lists keyed by integer; get, put and
 * remove go straight to one LruCache, which drops the least recently used list once it reaches its
 * limit.
 */
package com.renritor.yuzu.lrccache;

import android.util.LruCache;

import com.renritor.yuzu.bean.setting.ContactUsInfo;

import java.util.ArrayList;

/**
 * 联系客服信息缓存
 */
public class ServiceLrcCache implements Cache<Integer, ArrayList<ContactUsInfo>> {

    private static ServiceLrcCache serviceLrcCache = null;

    //最大内存
    private final int maxMemory =(int) (Runtime.getRuntime().maxMemory()/1024);

    //缓存大小
    private final int cacheSize = maxMemory /8;

    //缓存
    private LruCache<Integer, ArrayList<ContactUsInfo>> lruCache= null;

    //获取单例
    public static ServiceLrcCache get() {

        if(serviceLrcCache == null) {

            serviceLrcCache = new ServiceLrcCache();

        }
        return serviceLrcCache;

    }

    private ServiceLrcCache() {

        // The limit is one eighth of the heap cap in KiB; for example, a 256 MiB heap is 262144
        // KiB and gives 32768.
        lruCache = new LruCache<Integer, ArrayList<ContactUsInfo>>(cacheSize);

    }

    @Override
    public ArrayList<ContactUsInfo> get(Integer key) {
        return lruCache.get(key);
    }

    @Override
    public void put(Integer key, ArrayList<ContactUsInfo> value) {

        lruCache.put(key, value);

    }

    @Override
    public void remove(Integer key) {

        lruCache.remove(key);

    }
}
