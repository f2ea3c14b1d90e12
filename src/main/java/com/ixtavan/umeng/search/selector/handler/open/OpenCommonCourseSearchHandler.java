/*
 * Open-system handler that uses the inherited agent-id validation and runs queryAllCourses with
 * the default query, filter and sort hooks.
 */
package com.ixtavan.umeng.search.selector.handler.open;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;

public class OpenCommonCourseSearchHandler extends OpenSystemUmengCourseQueryHandler {

	@Override
	protected UmengSearchResponse doQuery(UmengCourseQuery query) {
		// 查询条件与默认一致
		return queryAllCourses(query);
	}

}
