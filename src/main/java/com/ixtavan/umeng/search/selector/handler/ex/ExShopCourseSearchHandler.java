/*
 * Searches the course index for the courses a shop has selected, taking the course numbers from
 * either the published shop-course table or the snapshot table. doValidateQuery requires a shop
 * section with a shop id. doQuery then picks the table from the havePublished flag and collects
 * the course numbers for the shop and optional category. It hands a match-all query and a
 * CourseNumberSetFilter over those numbers to baseCourseSearchHandler, with no sort.
 */
package com.ixtavan.umeng.search.selector.handler.ex;

import com.ixtavan.panama.dal.po.ShopCoursePo;
import com.ixtavan.panama.dal.po.ShopCourseSnapshotPo;
import com.ixtavan.panama.dal.service.ShopCourseDalService;
import com.ixtavan.panama.dal.service.ShopCourseSnapshotDalService;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("exShopCourseSearchHandler")
public class ExShopCourseSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(ExShopCourseSearchHandler.class);

    /**
     * Shared executor that runs the final Lucene search; the two DAL services below supply the
     * course numbers.
     */
    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    @Resource(name = "shopCourseDalService")
    private ShopCourseDalService shopCourseDalService;
    @Resource(name = "shopCourseSnapshotDalService")
    private ShopCourseSnapshotDalService shopCourseSnapshotDalService;

    @Override
    protected UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();

        // The shop id is unboxed to int, so getShopId must be non-null, which doValidateQuery
        // checks. categoryId stays boxed, may be null and is passed to the lookup as is.
        int shopId = queryForShop.getShopId();
        Integer categoryId = queryForShop.getCategoryId();

        List<Long> courseNumbers = new ArrayList<Long>();
        // 已发布课程
        if(queryForShop.getHavePublished()){
            courseNumbers = getSelectedCourseNumberList(shopId, categoryId);
        }else{
            // 快照课程
            courseNumbers = getSelectedSnapshotCourseNumberList(shopId, categoryId);
        }
        // The match-all query is narrowed only by the filter: with selections 101 and 205 the
        // filter receives [101, 205], and with no selections it receives an empty list.
        return baseCourseSearchHandler.doQuery(umengCourseQuery, new MatchAllDocsQuery(),
                                               new CourseNumberSetFilter(true, courseNumbers), null);
    }

    // 获取快照表课程编号
    private List<Long> getSelectedSnapshotCourseNumberList(Integer shopId, Integer categoryId) {
        if(null == shopId){
            return Collections.emptyList();
        }
        List<ShopCourseSnapshotPo> shopCourses = shopCourseSnapshotDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, categoryId);
        List<Long> courseNumbers = new ArrayList<Long>();
        // Each row adds its course number in the order the DAL returns it, and duplicates are
        // kept. A null or empty result yields an empty mutable list.
        if(CollectionUtils.isNotEmpty(shopCourses)){
            for(ShopCourseSnapshotPo shopCoursePo:shopCourses){
                courseNumbers.add(shopCoursePo.getCourseNumber());
            }
        }
        return courseNumbers;
    }

    // 获取最新发布的课程编号
    private List<Long> getSelectedCourseNumberList(Integer shopId, Integer categoryId) {
        if(null == shopId){
            return Collections.emptyList();
        }
        List<ShopCoursePo> shopCourses = shopCourseDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, categoryId);
        List<Long> courseNumbers = new ArrayList<Long>();
        if(CollectionUtils.isNotEmpty(shopCourses)){
            for(ShopCoursePo shopCoursePo:shopCourses){
                courseNumbers.add(shopCoursePo.getCourseNumber());
            }
        }
        return courseNumbers;
    }

    /**
     * Rejects a query with no shop section or no shop id and logs a warning; this check is what
     * lets doQuery unbox the shop id.
     */
    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
        if(queryForShop != null && queryForShop.getShopId() != null){
            return true;
        }
        log.warn("have no shop id for ex shop course search");
        return false;
    }

}
