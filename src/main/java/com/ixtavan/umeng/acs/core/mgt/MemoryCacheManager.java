/*
 * Supplies Shiro caches held in process memory. Each named cache is a MapCache over a SoftHashMap,
 * whose entries the garbage collector may reclaim.
 */
package com.ixtavan.umeng.acs.core.mgt;

import org.apache.shiro.cache.AbstractCacheManager;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;
import org.apache.shiro.cache.MapCache;
import org.apache.shiro.util.SoftHashMap;

public class MemoryCacheManager extends AbstractCacheManager {

    @Override
    protected Cache createCache(String name) throws CacheException {
        return new MapCache(name, new SoftHashMap());
    }
}
