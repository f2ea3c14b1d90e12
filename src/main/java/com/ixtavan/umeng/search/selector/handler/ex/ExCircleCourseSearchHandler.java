/*
 * Spring bean named exCircleCourseSearchHandler that plugs into the UmengCourseQueryHandler hooks.
 * Validation accepts every query, and doQuery returns null without calling the injected
 * baseCourseSearchHandler.
 */
package com.ixtavan.umeng.search.selector.handler.ex;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("exCircleCourseSearchHandler")
public class ExCircleCourseSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(ExCircleCourseSearchHandler.class);

    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;

    /**
     * Returns null for any query, so no search is run and no response object is built.
     */
    @Override
    protected UmengSearchResponse doQuery(UmengCourseQuery query) {
        return null;
    }

    /**
     * Accepts every query, including one with no shop section, so nothing is rejected at this
     * step.
     */
    @Override
    protected boolean doValidateQuery(UmengCourseQuery query) {
        return true;
    }

}
