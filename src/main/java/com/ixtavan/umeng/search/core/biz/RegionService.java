/*
 * Declares how to build a cache that maps each region id to its name.
 */
package com.ixtavan.umeng.search.core.biz;

import com.ixtavan.umeng.search.core.util.Cache;

public interface RegionService {

    public Cache<Long, String> getRegionCache();
}
