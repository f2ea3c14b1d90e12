/*
 * Declares how course records become search models, using region and subject name caches supplied
 * by the caller.
 */
package com.ixtavan.umeng.search.core.biz;

import com.ixtavan.umeng.search.core.model.UmengCourseModel;
import com.ixtavan.umeng.search.core.util.Cache;

import java.util.List;

public interface UmengCourseService {
    public List<UmengCourseModel> getUmengCourseModels(Cache<Long, String> regionCache, Cache<Integer, String> subjectCache);
}
