/*
 * Builds a course search from the query's agent section. A course matches when it belongs to the
 * agent's own organization or teacher id, or is in that agent's selected course list. It works on
 * the given agent directly, without resolving a top agent or checking for a select-all record, and
 * hands the finished Lucene query to the shared base course search handler with no extra filter.
 * doValidateQuery must reject a null agent id, because doQuery unboxes it.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.ad.mapper.AgentSelectedCourseMapper;
import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;

import java.util.List;

import javax.annotation.Resource;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ushangCourseSettleSearchHandler")
public class UshangCourseSettleSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UshangCourseSettleSearchHandler.class);

    @Resource(name="agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;
    @Resource(name="baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    @Resource(name="agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;

    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        // A null agent id is rejected here because doQuery unboxes it to int and would throw.
        if(queryForAgent.getAgentId() == null){
            log.warn("have not find u shang agentId");
            return false;
        }
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        int agentId = queryForAgent.getAgentId();
        //1.根据agentId获取agent信息，拿到userId和userRole
        AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(agentId);
        // A missing agent ends the request with code -2 before any query is built.
        if(agentPo == null){
            log.warn("have not find agent info by agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        int userId = agentPo.getUserId();
        int userRole = agentPo.getUserRole();
        //2.组建Booleanquery
        BooleanQuery booleanQuery = new BooleanQuery();
        //2.1 组建自己的课程（机构和老师的id对应的课程）
        if (userId != 0) {
            if(userRole == UmengUserType.ORG.getCode()){
                // The int id is written as a string term, e.g. user 512 becomes ORG_ID term "512".
                TermQuery orgIdQuery = new TermQuery(new Term(UmengCourseField.ORG_ID, userId+""));
                booleanQuery.add(orgIdQuery, BooleanClause.Occur.SHOULD);
            } else if(userRole == UmengUserType.TEACHER.getCode()){
                TermQuery teacherIdQuery = new TermQuery(new Term(UmengCourseField.TEACHER_ID, userId+""));
                booleanQuery.add(teacherIdQuery, BooleanClause.Occur.SHOULD);
            }
        }
        //2.2组建u shang选租的课程(用filter查询)
        List<Long> courseNumbers = agentSelectedCourseMapper.findSelectedCourseNumbersByAgentId(agentId);
        FilteredQuery filteredQuery = new FilteredQuery(new MatchAllDocsQuery(), new CourseNumberSetFilter(true,courseNumbers));
        // As a SHOULD beside the ownership term, a course qualifies by being owned or by passing
        // the selected-numbers filter.
        booleanQuery.add(filteredQuery, BooleanClause.Occur.SHOULD);

        BooleanQuery lastedBooleanQuery = new BooleanQuery();
        // The SHOULD group is added as one MUST clause, so matching at least one of its clauses is
        // required.
        lastedBooleanQuery.add(new BooleanClause(booleanQuery, BooleanClause.Occur.MUST));

        // The third and fourth arguments are null, so all narrowing is in the boolean query.
        return baseCourseSearchHandler.doQuery(umengCourseQuery, lastedBooleanQuery, null, null);
    }
}
