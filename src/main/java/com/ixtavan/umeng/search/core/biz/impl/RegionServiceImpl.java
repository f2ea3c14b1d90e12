/*
 * Loads every area row through the region DAO and copies it into a new local cache that maps area
 * id to area name. Each call rebuilds the cache from the database, and nothing is kept between
 * calls.
 */
package com.ixtavan.umeng.search.core.biz.impl;

import com.ixtavan.umeng.search.core.biz.RegionService;
import com.ixtavan.umeng.search.core.util.Cache;
import com.ixtavan.umeng.search.core.util.LocalCacheImpl;
import com.ixtavan.umeng.search.dal.dao.RegionDao;
import com.ixtavan.umeng.search.dal.po.AreaPo;
import com.google.gson.Gson;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("regionService")
public class RegionServiceImpl implements RegionService {

    private static final Logger log = LoggerFactory.getLogger(RegionServiceImpl.class);

    @Resource(name = "regionDao")
    private RegionDao regionDao;

    private static Gson json = new Gson();

    @Override
    public Cache<Long, String> getRegionCache() {
        List<AreaPo> allRegion = regionDao.getAll();
        // A null or empty result returns null rather than an empty cache, so callers must check
        // for null before use.
        if(CollectionUtils.isEmpty(allRegion)) {
            log.error("load area info from db failed");
            return null;
        }

        Cache<Long, String> regionCache = new LocalCacheImpl<>();
        for(AreaPo areaPo : allRegion) {
            // Each row is serialised to JSON twice, once for the debug log and once for standard
            // output, whatever the log level.
            log.debug("load area po:" + json.toJson(areaPo));
            System.out.println("load area po:" + json.toJson(areaPo));
            regionCache.put(areaPo.getId(), areaPo.getName());
        }

        return regionCache;
    }
}
