/*
 * Searches courses for a shop in one of two modes chosen by the query's haveSelected flag, and
 * passes what it builds to the shared base course search handler. In the selected mode it looks up
 * the shop's chosen courses for the requested category and searches only those course numbers,
 * with no agent lookup. In the other mode it lists courses the shop could still add. These are the
 * top agent's own organization or teacher courses plus the courses that agent selected, or every
 * course when the top agent has an active select-all record. The shop's already-chosen courses in
 * the category are then removed. doValidateQuery requires the shop section and shop id.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.ad.mapper.AgentSelectedCourseMapper;
import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.po.AgentSelectAllGsxCoursesPo;
import com.ixtavan.panama.dal.po.ShopCoursePo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.panama.dal.service.AgentSelectAllGsxCoursesDalService;
import com.ixtavan.panama.dal.service.ShopCourseDalService;
import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexSearcher;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.ixtavan.umeng.search.selector.util.AgentUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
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

@Service("ukeShopSearchHandler")
public class UkeShopSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UkeShopSearchHandler.class);

    @Resource(name = "agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;
    @Resource(name = "shopCourseDalService")
    private ShopCourseDalService shopCourseDalService;
    @Resource(name="agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;
    @Resource(name = "luceneCourseIndexSearcher")
    private LuceneCourseIndexSearcher luceneCourseIndexSearcher;
    @Resource(name="baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    @Resource(name="agentSelectAllGsxCoursesDalService")
    private AgentSelectAllGsxCoursesDalService agentSelectAllGsxCoursesDalService;
    /**
     * One shared Gson instance, used only to render the course number list into the log line.
     */
    private static final Gson json = new Gson();


    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
        // Rejecting a missing shop section or shop id keeps doQuery from dereferencing or unboxing
        // them.
        if(queryForShop == null || queryForShop.getShopId() == null){
            log.warn("have not find shop id");
            return false;
        }
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        //1.找到对应shopId的信息，判断
        UmengCourseQuery.QueryForShop queryForShop = umengCourseQuery.getQueryForShop();
        // The agent id is read before the mode switch but only used in the branch that lists
        // courses the shop has not yet chosen.
        int agentId = queryForShop.getAgentId();
        //isHaveSelected为1，只搜索自己选的课程
        if (queryForShop.getHaveSelected()) {
            int shopId = queryForShop.getShopId();
            List<ShopCoursePo> shopCourses = shopCourseDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, queryForShop.getCategoryId());
            List<Long> courseNumbers = new ArrayList<>();
            // A null or empty lookup leaves courseNumbers empty, and the search still runs with
            // that empty list.
            if (CollectionUtils.isNotEmpty(shopCourses)) {
                for (ShopCoursePo shopCoursePo : shopCourses) {
                    courseNumbers.add(shopCoursePo.getCourseNumber());
                }
            }
            log.info("courseNumbers:{}", json.toJson(courseNumbers));
            // In this mode the restriction is passed as the filter argument over a match-all
            // query, so no ownership or agent rules apply.
            return baseCourseSearchHandler.doQuery(umengCourseQuery, new MatchAllDocsQuery(), new CourseNumberSetFilter(true, courseNumbers), null);
        }
        //isHaveSelected为0，搜索店铺尚未选择的课程
        AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(agentId);
        if(agentPo == null){
            log.warn("have not find agent info by agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        int shopId = queryForShop.getShopId();
        // Same shop lookup as the selected mode; here the resulting numbers become the exclusion
        // list applied at the end.
        List<ShopCoursePo> shopCoursePos = shopCourseDalService.findShopSelectedCoursesByShopIdAndCatalogId(shopId, queryForShop.getCategoryId());
        List<Long> shopCourseNumbers = new ArrayList<>();
        if(!CollectionUtils.isEmpty(shopCoursePos)){
            for(ShopCoursePo shopCoursePo : shopCoursePos){
                shopCourseNumbers.add(shopCoursePo.getCourseNumber());
            }
        }
        AgentPo topAgentPo = agentInfoDalService.getAgentBaseInfoById(AgentUtil.getTopAgentId(agentPo));
        //2.从agentId中找到user_id, usr_role
        //3.从user_role中分到，属于机构查机构，属于老师查老师
        if (topAgentPo == null || topAgentPo.getUserId() == 0 || (topAgentPo.getUserRole() != UmengUserType.ORG.getCode() && topAgentPo.getUserRole() != UmengUserType.TEACHER.getCode())) {
            log.warn("agent have not bind genshuixue user info, agentId:" + queryForShop.getAgentId());
            return UmengSearchResponse.createResponse(-2, "该分销商未绑定user信息,或者绑定信息有误");
        }
        BooleanQuery booleanQuery = new BooleanQuery();

        TermQuery termQuery = null;
        // The check above leaves only ORG and TEACHER roles, so the else branch is the teacher
        // case.
        if (topAgentPo.getUserRole() == UmengUserType.ORG.getCode()) {
            termQuery = new TermQuery(new Term(UmengCourseField.ORG_ID, topAgentPo.getUserId() + ""));
            booleanQuery.add(termQuery, BooleanClause.Occur.SHOULD);
        } else {
            termQuery = new TermQuery(new Term(UmengCourseField.TEACHER_ID, topAgentPo.getUserId() + ""));
            booleanQuery.add(termQuery, BooleanClause.Occur.SHOULD);
        }

        //2.2组建u shang选租的课程(用filter查询)
        List<Long> selectedCourseNumbers = null;
        // With an active select-all record a MUST match-all clause is added; in a Lucene
        // BooleanQuery that has a MUST clause, SHOULD clauses no longer decide matching, so every
        // course matches and the ownership term only adds to the score.
        if (ushangHaveSelectedAllCourses(topAgentPo.getId())) {
            booleanQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
        } else {
            // Otherwise the top agent's selected numbers become a second SHOULD clause, so a
            // course matches if it is owned by the top agent or passes the selected-numbers
            // filter.
            selectedCourseNumbers = agentSelectedCourseMapper.findSelectedCourseNumbersByAgentId(topAgentPo.getId());
            FilteredQuery filteredQuery = new FilteredQuery(new MatchAllDocsQuery(), new CourseNumberSetFilter(true, selectedCourseNumbers));
            booleanQuery.add(filteredQuery, BooleanClause.Occur.SHOULD);
        }


        BooleanQuery lastedBooleanQuery = new BooleanQuery();
        // The candidate set is wrapped as a required clause so the MUST_NOT exclusion below can be
        // set beside it.
        lastedBooleanQuery.add(new BooleanClause(booleanQuery, BooleanClause.Occur.MUST));

        FilteredQuery shopCourseQuery = new FilteredQuery(new MatchAllDocsQuery(), new CourseNumberSetFilter(true, shopCourseNumbers));
        // MUST_NOT removes whatever the shop-course filter matches; e.g. with candidates 1, 2 and
        // 3 and a filter that admits only course 2 from the shop list, the search returns 1 and 3.
        lastedBooleanQuery.add(shopCourseQuery, BooleanClause.Occur.MUST_NOT);

        // No extra filter is passed, because the exclusion already lives in the query.
        return baseCourseSearchHandler.doQuery(umengCourseQuery, lastedBooleanQuery, null, null);
    }

    /**
     * Same rule as in the course handler: a record that exists and whose isDel is not 1 means the
     * top agent has selected all courses.
     */
    private boolean ushangHaveSelectedAllCourses(int topAgentId) {
        AgentSelectAllGsxCoursesPo agentSelectAllGsxCoursesPo = agentSelectAllGsxCoursesDalService.getByAgentId(topAgentId);
        if (agentSelectAllGsxCoursesPo == null || agentSelectAllGsxCoursesPo.getIsDel().byteValue() == 1) {
            return false;
        }
        return true;
    }
}
