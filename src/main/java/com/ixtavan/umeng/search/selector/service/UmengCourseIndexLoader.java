/*
 * Spring service that loads the course index by delegating to the Lucene course loader and
 * returning its success flag unchanged.
 */
package com.ixtavan.umeng.search.selector.service;

import com.ixtavan.umeng.search.api.service.UmengIndexLoader;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexLoader;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("umengCourseIndexLoader")
public class UmengCourseIndexLoader implements UmengIndexLoader {

    @Resource(name = "luceneCourseIndexLoader")
    private LuceneCourseIndexLoader luceneCourseIndexLoader;

    @Override
    public boolean loadIndex() {
        // Exceptions from the Lucene loader are not caught here and reach the caller.
        return luceneCourseIndexLoader.loadIndex();
    }
}
