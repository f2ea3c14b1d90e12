/*
 * Thread-safe in-memory key-value cache that delegates to a synchronized HashMap. Key and value
 * listings are returned as snapshots.
 */
package com.ixtavan.umeng.search.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地内存缓存, key可以为null
 */
public class LocalCacheImpl<K, V> implements Cache<K, V> {

    /**
     * Each single call is atomic under the wrapper's lock. HashMap allows null keys and values, so
     * a null from get does not tell a missing key from a stored null; contains does.
     */
    private final Map<K, V> map = Collections.synchronizedMap(new HashMap<K, V>());

    @Override
    public V get(K key) {
        return map.get(key);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V remove(K key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Enumeration<K> getKeys() {
        // Iterating a synchronized map's views requires holding its lock, so the keys are copied
        // inside the block. The copy can then be walked without the lock and without
        // ConcurrentModificationException.
        synchronized (map) {
            return Collections.enumeration(new ArrayList<>(map.keySet()));
        }
    }

    @Override
    public Collection<V> getValues() {
        // Same snapshot rule as getKeys. Later puts and removes do not show in the returned list.
        synchronized (map) {
            return new ArrayList<>(map.values());
        }
    }

    @Override
    public boolean contains(K key) {
        return map.containsKey(key);
    }
}
