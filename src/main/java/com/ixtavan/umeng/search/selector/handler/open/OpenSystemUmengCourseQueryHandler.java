/*
 * Base class for open-system course searches. Validation requires a shop section carrying an agent
 * id. queryAllCourses builds a match-all Boolean query, takes the filter and sort from the
 * overridable hooks, and passes all three to baseCourseSearchHandler. Subclasses change the search
 * by overriding getQueryFilter or getSort, both of which return null here.
 */
package com.ixtavan.umeng.search.selector.handler.open;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;

import javax.annotation.Resource;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Sort;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OpenSystemUmengCourseQueryHandler extends UmengCourseQueryHandler {

	private static final Logger log = LoggerFactory.getLogger(OpenSystemUmengCourseQueryHandler.class);

	@Resource(name = "baseCourseSearchHandler")
	private BaseCourseSearchHandler baseCourseSearchHandler;

	@Override
	protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
		UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
		if (queryForShop != null && queryForShop.getAgentId() != null) {
			return true;
		}
		log.warn("have not find agentId for open system");
		return false;
	}

	/**
	 * The hooks are called in order (query, filter, sort), each with the same query object, so a
	 * subclass filter that reads the database does so on every call.
	 */
	protected UmengSearchResponse queryAllCourses(UmengCourseQuery umengCourseQuery) {
		BooleanQuery query = getQuery(umengCourseQuery);
		Filter filter = getQueryFilter(umengCourseQuery);
		Sort sort = getSort(umengCourseQuery);
		return baseCourseSearchHandler.doQuery(umengCourseQuery, query, filter, sort);
	}

	protected Sort getSort(UmengCourseQuery umengCourseQuery) {
		return null;
	}

	protected Filter getQueryFilter(UmengCourseQuery umengCourseQuery) {
		return null;
	}

	/**
	 * Private, so subclasses cannot replace it. The single MUST clause on MatchAllDocsQuery
	 * matches every document, which leaves all narrowing to the filter.
	 */
	private BooleanQuery getQuery(UmengCourseQuery umengCourseQuery) {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
		return booleanQuery;
	}

}
