/*
 * Minimal key-value cache contract: look up, store and remove by key.
 */
package com.renritor.yuzu.lrccache;

/**
 * 缓存接口
 */
public interface Cache<K,V> {
    V get(K k);
    void put(K k,V v);
    void remove(K k);
}
