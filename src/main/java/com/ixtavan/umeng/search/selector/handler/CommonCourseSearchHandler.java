/*
 * Handles course queries that need no extra validation or scoping: every query passes validation,
 * and the search starts from all documents with no filter or sort, so only the request's base
 * conditions in BaseCourseSearchHandler narrow and order the result.
 */
package com.ixtavan.umeng.search.selector.handler;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;

import javax.annotation.Resource;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.springframework.stereotype.Service;

@Service("commonCourseSearchHandler")
public class CommonCourseSearchHandler extends UmengCourseQueryHandler {

    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;


    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery query) {
        // 查询条件与默认一致
        return baseCourseSearchHandler.doQuery(query, new MatchAllDocsQuery(), null, null);
    }
}
