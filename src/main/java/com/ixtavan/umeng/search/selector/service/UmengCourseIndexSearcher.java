/*
 * Spring service that answers course searches. It takes a generic query and asks the course query
 * strategy for the handler that matches the query's search type. It then returns that handler's
 * response. Queries of any other type, and course queries with no matching handler, get a response
 * with code -2 and no search is run.
 */
package com.ixtavan.umeng.search.selector.service;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.api.query.UmengQuery;
import com.ixtavan.umeng.search.api.service.UmengIndexSearcher;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexSearcher;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.ixtavan.umeng.search.selector.strategy.UmengCourseQueryStrategy;
import com.google.gson.Gson;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("umengCourseIndexSearcher")
public class UmengCourseIndexSearcher implements UmengIndexSearcher {

    private static final Logger log = LoggerFactory.getLogger(UmengCourseIndexSearcher.class);

    @Resource(name = "luceneCourseIndexSearcher")
    private LuceneCourseIndexSearcher luceneCourseIndexSearcher;

    @Resource(name = "umengCourseQueryStrategy")
    private UmengCourseQueryStrategy umengCourseQueryStrategy;

    private Gson json = new Gson();

    @Override
    public UmengSearchResponse search(UmengQuery query) {
        // Only course queries are routed, and the cast below relies on this check.
        if (query instanceof UmengCourseQuery) {
            UmengCourseQueryHandler umengCourseQueryHandler = umengCourseQueryStrategy.getHandler((UmengCourseQuery)query);
            // The strategy returns null when the query has no course search type, and that ends
            // here as a -2 parameter-error response.
            if (umengCourseQueryHandler == null) {
                log.warn("have not find course query handler for query");
                return UmengSearchResponse.createResponse(-2, "参数错误");
            }
            return umengCourseQueryHandler.query(query);

        } else {
            // The query is serialised to JSON only so that the rejected input shows up in the log.
            log.error("no query type:" + json.toJson(query));
            return UmengSearchResponse.createResponse(-2);
        }
    }

}
