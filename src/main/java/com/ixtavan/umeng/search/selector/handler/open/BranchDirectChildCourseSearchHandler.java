/*
 * Open-system handler whose search is the inherited queryAllCourses. It overrides only the filter
 * hook, returning null, so the search runs as match-all with no filter and no sort.
 */
package com.ixtavan.umeng.search.selector.handler.open;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.springframework.stereotype.Service;

@Service("branchDirectChildCourseSearchHandler")
public class BranchDirectChildCourseSearchHandler extends OpenSystemUmengCourseQueryHandler {

	@Override
	protected UmengSearchResponse doQuery(UmengCourseQuery query) {
		return queryAllCourses(query);
	}

	/**
	 * Returning null leaves the base handler without a filter. Validation is inherited, so an
	 * agent id is still required.
	 */
	@Override
	protected Filter getQueryFilter(UmengCourseQuery umengCourseQuery) {
		return null;
	}

	private BooleanQuery getQuery(UmengCourseQuery umengCourseQuery) {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
		return booleanQuery;
	}
}
