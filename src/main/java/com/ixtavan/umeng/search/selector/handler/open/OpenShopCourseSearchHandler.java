/*
 * Open-system search limited to a shop's selected courses. Validation first applies the inherited
 * agent-id check, then requires a shop id and a haveSelected flag. The search is the inherited
 * queryAllCourses, but getQueryFilter is replaced so that it builds a CourseNumberSetFilter from
 * every course the shop has selected, across all catalogs.
 */
package com.ixtavan.umeng.search.selector.handler.open;

import com.ixtavan.panama.dal.po.ShopCoursePo;
import com.ixtavan.panama.dal.service.ShopCourseDalService;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.search.Filter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("openShopCourseSearchHandler")
public class OpenShopCourseSearchHandler extends OpenSystemUmengCourseQueryHandler {

	private static final Logger log = LoggerFactory.getLogger(OpenShopCourseSearchHandler.class);

	@Resource(name = "shopCourseDalService")
	private ShopCourseDalService shopCourseDalService;

	@Override
	protected UmengSearchResponse doQuery(UmengCourseQuery query) {
		return queryAllCourses(query);
	}

	/**
	 * The super call has already ensured queryForShop is non-null, so only the shop fields need
	 * checking here; getQueryFilter later unboxes all three values.
	 */
	@Override
	protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
		if (!super.doValidateQuery(umengCourseQuery)) {
			return false;
		}
		UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
		if (queryForShop.getShopId() == null || queryForShop.getHaveSelected() == null) {
			log.warn("have no shop id or haveSelected for open shop course search");
			return false;
		}
		return true;
	}

	@Override
	protected Filter getQueryFilter(UmengCourseQuery umengCourseQuery) {
		UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
		int agentId = queryForShop.getAgentId();
		int shopId = queryForShop.getShopId();
		boolean isSelected = queryForShop.getHaveSelected();
		// A null catalog id is passed, so the lookup is not narrowed by category. haveSelected
		// goes straight into the filter as its flag: true with courses 7 and 9 gives
		// CourseNumberSetFilter(true, [7, 9]).
		List<ShopCoursePo> shopCourses = shopCourseDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, null);
		// agentId is read only for this log line, and the empty list still carries the
		// haveSelected flag.
		if (CollectionUtils.isEmpty(shopCourses)) {
			log.info("have not find shop course selected by agent, id:{}", agentId);
			return new CourseNumberSetFilter(isSelected, new ArrayList<Long>());
		}
		List<Long> courseNumbers = new ArrayList<Long>();
		for (ShopCoursePo shopCoursePo : shopCourses) {
			courseNumbers.add(shopCoursePo.getCourseNumber());
		}
		return new CourseNumberSetFilter(isSelected, courseNumbers);
	}

}
