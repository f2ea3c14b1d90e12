/*
 * HTTP entry points for the course index. The search endpoint passes a JSON-bound query to the
 * searcher bean and returns its response as JSON. The reload endpoint runs the loader and reports
 * the outcome as code 0 or -1.
 */
package com.ixtavan.umeng.server;

import com.ixtavan.umeng.acs.core.annotation.AuthRequired;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.api.service.UmengIndexLoader;
import com.ixtavan.umeng.search.api.service.UmengIndexSearcher;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 课程搜索和索引重新加载
 */
@Controller
public class CourseSearchController {

    /**
     * Both collaborators are injected by bean name through their interfaces, so the bean names in
     * the context must match these.
     */
    @Resource(name = "umengCourseIndexSearcher")
    private UmengIndexSearcher umengIndexSearcher;

    @Resource(name = "umengCourseIndexLoader")
    private UmengIndexLoader umengIndexLoader;

    @RequestMapping(value = "/search", method = RequestMethod.POST)
    @ResponseBody
    public UmengSearchResponse search(@RequestBody UmengCourseQuery query) {
        // The JSON request body is bound to UmengCourseQuery. This endpoint carries no
        // AuthRequired annotation.
        return umengIndexSearcher.search(query);
    }

    /**
     * Only this endpoint is annotated with requestRoles "admin"; the search endpoint has no such
     * annotation.
     */
    @AuthRequired(requestRoles = "admin")
    @RequestMapping(value = "/index/load", method = RequestMethod.POST)
    @ResponseBody
    public UmengSearchResponse loadIndex() {
        // Returns code 0 with "loaded" on success, and -1 with "load failed" otherwise. The result
        // field stays null either way.
        return umengIndexLoader.loadIndex() ? UmengSearchResponse.createResponse(0, "loaded")
                : UmengSearchResponse.createResponse(-1, "load failed");
    }
}
