/*
 * Template for course handlers. query accepts a generic UmengQuery, runs doValidateQuery only on
 * UmengCourseQuery instances and calls doQuery only when validation passes. Any other type, or a
 * failed check, returns code -2 with a parameter-error message and no result.
 */
package com.ixtavan.umeng.search.selector.handler;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.api.query.UmengQuery;

public abstract class UmengCourseQueryHandler implements QueryHandler {

    protected boolean validateQuery(UmengQuery umengQuery) {
        if (umengQuery instanceof UmengCourseQuery) {
            return doValidateQuery((UmengCourseQuery) umengQuery);
        }
        return false;
    }

    @Override
    public UmengSearchResponse query(UmengQuery umengQuery) {
        if (validateQuery(umengQuery)) {
            return doQuery((UmengCourseQuery) umengQuery);
        }
        return UmengSearchResponse.createResponse(-2, "参数错误", null);
    }

    protected abstract boolean doValidateQuery(UmengCourseQuery umengCourseQuery);

    protected abstract UmengSearchResponse doQuery(UmengCourseQuery query);
}
