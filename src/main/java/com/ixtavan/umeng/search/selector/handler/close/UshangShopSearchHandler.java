/*
 * Searches courses for an agent's shop in two modes chosen by haveSelected. In selected mode it
 * reads the shop's course numbers for a category, from the published table by default or from the
 * snapshot table, and keeps only those courses through an including CourseNumberSetFilter. In
 * unselected mode it builds the candidate set: courses owned by the agent's bound org or teacher,
 * plus the agent's picked courses, or every course under select-all. From that set it removes
 * courses already in the shop category. An agent without a bound ORG or TEACHER user gets code -2.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.ad.mapper.AgentSelectedCourseMapper;
import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.po.AgentSelectAllGsxCoursesPo;
import com.ixtavan.panama.dal.po.ShopCoursePo;
import com.ixtavan.panama.dal.po.ShopCourseSnapshotPo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.panama.dal.service.AgentSelectAllGsxCoursesDalService;
import com.ixtavan.panama.dal.service.ShopCourseDalService;
import com.ixtavan.panama.dal.service.ShopCourseSnapshotDalService;
import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexSearcher;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ushangShopSearchHandler")
public class UshangShopSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UshangShopSearchHandler.class);

    @Resource(name = "shopCourseDalService")
    private ShopCourseDalService shopCourseDalService;

    @Resource(name = "shopCourseSnapshotDalService")
    private ShopCourseSnapshotDalService shopCourseSnapshotDalService;

    @Resource(name = "agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;

    @Resource(name = "agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;

    @Resource(name = "luceneCourseIndexSearcher")
    private LuceneCourseIndexSearcher luceneCourseIndexSearcher;
    
    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    
    @Resource(name="agentSelectAllGsxCoursesDalService")
    private AgentSelectAllGsxCoursesDalService agentSelectAllGsxCoursesDalService;

    private static final Gson json = new Gson();

    /**
     * Both the agent id and the shop id must be present; every later branch reads them.
     */
    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
        if (queryForShop.getAgentId() == null) {
            log.warn("have not find u shang agentId");
            return false;
        }
        if (queryForShop.getShopId() == null) {
            log.warn("have not find shopId");
            return false;
        }
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
        // Selected branch: results are exactly the courses placed in the shop for the requested
        // category.
        if (queryForShop.getHaveSelected()) {
            int shopId = queryForShop.getShopId();
            List<Long> courseNumbers = new ArrayList<Long>();
            // A missing havePublished flag defaults to the published shop courses rather than the
            // snapshot.
            boolean havePublished = true;
            if (queryForShop.getHavePublished() != null) {
                havePublished = queryForShop.getHavePublished();
            }
            if (havePublished) {
                List<ShopCoursePo> shopCourses = shopCourseDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, queryForShop.getCategoryId());
                courseNumbers = buildCourseNumberList(shopCourses);
            } else {
                List<ShopCourseSnapshotPo> shopCourses = shopCourseSnapshotDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, queryForShop.getCategoryId());
                courseNumbers = buildSnapshotCourseNumberList(shopCourses);
            }
            // When the shop has no courses in the category, the filter is built from an empty
            // list.
            return baseCourseSearchHandler.doQuery(umengCourseQuery, new MatchAllDocsQuery(), new CourseNumberSetFilter(true, courseNumbers), null);
        } else {
            AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(queryForShop.getAgentId());
            // The guard admits only a nonzero user id with role ORG or TEACHER, which the branches
            // below rely on.
            if (agentPo != null && agentPo.getUserId() != 0
                    && (agentPo.getUserRole() == UmengUserType.ORG.getCode() || agentPo.getUserRole() == UmengUserType.TEACHER.getCode())) {
                List<Long> shopCourseNumbers = new ArrayList<Long>();
                boolean is2Grade = queryForShop.getIs2Grade();
                // In second-grade mode the shop's courses are not loaded, so the exclusion below
                // is built from an empty list.
                if (!is2Grade) {
                    List<ShopCoursePo> shopCourses = shopCourseDalService.findShopSelectedCoursesByShopIdAndCatalogId(queryForShop.getShopId(),
                            queryForShop.getCategoryId());
                    if (!CollectionUtils.isEmpty(shopCourses)) {
                        for (ShopCoursePo shopCoursePo : shopCourses) {
                            shopCourseNumbers.add(shopCoursePo.getCourseNumber());
                        }
                    }
                }

                BooleanQuery booleanQuery = new BooleanQuery();
                TermQuery termQuery = null;
                // The else branch covers TEACHER only, since the guard above admitted no other
                // role.
                if (agentPo.getUserRole() == UmengUserType.ORG.getCode()) {
                    termQuery = new TermQuery(new Term(UmengCourseField.ORG_ID, agentPo.getUserId() + ""));
                    booleanQuery.add(termQuery, BooleanClause.Occur.SHOULD);
                } else {
                    termQuery = new TermQuery(new Term(UmengCourseField.TEACHER_ID, agentPo.getUserId() + ""));
                    booleanQuery.add(termQuery, BooleanClause.Occur.SHOULD);
                }
                List<Long> selectedCourseNumbers = null;
                // Under select-all, the MUST match-all admits every course and the SHOULD owner
                // clause only affects scoring.
                if(ushangHaveSelectedAllCourses(agentPo.getId())){
                	booleanQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
                }else{
                	selectedCourseNumbers = agentSelectedCourseMapper.findSelectedCourseNumbersByAgentId(queryForShop.getAgentId());
                    FilteredQuery filteredQuery = new FilteredQuery(new MatchAllDocsQuery(), new CourseNumberSetFilter(true, selectedCourseNumbers));
                    booleanQuery.add(filteredQuery, BooleanClause.Occur.SHOULD);
                }

                // The candidate clauses are wrapped as one MUST clause so that the MUST_NOT shop
                // clause can be combined with them. This gives candidates minus the courses
                // already in the shop.
                BooleanQuery lastedBooleanQuery = new BooleanQuery();
                lastedBooleanQuery.add(new BooleanClause(booleanQuery, BooleanClause.Occur.MUST));
                FilteredQuery shopCourseQuery = new FilteredQuery(new MatchAllDocsQuery(), new CourseNumberSetFilter(true, shopCourseNumbers));
                lastedBooleanQuery.add(shopCourseQuery, BooleanClause.Occur.MUST_NOT);

                return baseCourseSearchHandler.doQuery(umengCourseQuery, lastedBooleanQuery, null, null);
            } else {
                log.warn("agent have not bind genshuixue user info, agentId:" + queryForShop.getAgentId());
                return UmengSearchResponse.createResponse(-2, "该分销商未绑定user信息,或者绑定信息有误");
            }
        }
    }

    /**
     * Maps snapshot rows to course numbers in order. A null or empty input returns an immutable
     * empty list.
     */
    private List<Long> buildSnapshotCourseNumberList(List<ShopCourseSnapshotPo> shopCourses) {
        if (CollectionUtils.isEmpty(shopCourses)) {
            return Collections.emptyList();
        }
        List<Long> result = new ArrayList<Long>();
        for (ShopCourseSnapshotPo po : shopCourses) {
            result.add(po.getCourseNumber());
        }
        return result;
    }

    /**
     * Same mapping for published shop rows. A null or empty input returns an immutable empty list.
     */
    private List<Long> buildCourseNumberList(List<ShopCoursePo> shopCourses) {
        if (CollectionUtils.isEmpty(shopCourses)) {
            return Collections.emptyList();
        }
        List<Long> result = new ArrayList<Long>();
        for (ShopCoursePo po : shopCourses) {
            result.add(po.getCourseNumber());
        }
        return result;
    }
    
    /**
     * Same rule as the selection center: select-all holds only when a record exists and its isDel
     * byte is not 1.
     */
    private boolean ushangHaveSelectedAllCourses(int topAgentId) {
        AgentSelectAllGsxCoursesPo agentSelectAllGsxCoursesPo = agentSelectAllGsxCoursesDalService.getByAgentId(topAgentId);
        if(agentSelectAllGsxCoursesPo==null||((agentSelectAllGsxCoursesPo.getIsDel()).byteValue()==1)){
            return false;
        }
        return true;
    }
}
