/*
 * Open-system handler that runs the inherited default search: a match-all query with no filter and
 * no sort from the base hooks. Validation is passed unchanged to the superclass agent-id check.
 */
package com.ixtavan.umeng.search.selector.handler.open;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;

import org.springframework.stereotype.Service;

@Service("branchCompanyUkeCourseSearchHandler")
public class BranchCompanyUkeCourseSearchHandler extends OpenSystemUmengCourseQueryHandler {

	@Override
	protected UmengSearchResponse doQuery(UmengCourseQuery query) {
		return queryAllCourses(query);
	}

	@Override
	protected boolean doValidateQuery(UmengCourseQuery query) {
		return super.doValidateQuery(query);
	}

}
