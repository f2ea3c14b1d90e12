package com.ixtavan.umeng.search.selector.handler;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;

import org.springframework.stereotype.Service;

@Service("commonCourseSearchHandler")
public class CommonCourseSearchHandler extends UmengCourseQueryHandler {


    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery query) {
        return null;
    }
}
