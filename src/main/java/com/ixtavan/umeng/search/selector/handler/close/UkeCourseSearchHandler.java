/*
 * Answers a course search for an agent by resolving it to its top agent, building a Lucene query
 * of the courses that top agent may show, and handing that query to the shared base course search
 * handler. doValidateQuery rejects requests without an agent section or agent id, and doQuery
 * unboxes that id, so doQuery relies on that check. If the top agent has an active select-all
 * record, every indexed course matches. Otherwise a course matches when it belongs to the top
 * agent's organization or teacher id, or when its number is in the top agent's selected list. A
 * missing agent or top agent gives a response with code -2 instead of a search.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.ad.mapper.AgentSelectedCourseMapper;
import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.po.AgentSelectAllGsxCoursesPo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.panama.dal.service.AgentSelectAllGsxCoursesDalService;
import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.ixtavan.umeng.search.selector.util.AgentUtil;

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

@Service("ukeCourseSearchHandler")
public class UkeCourseSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UkeCourseSearchHandler.class);

    @Resource(name="agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;
    @Resource(name="agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;
    @Resource(name="baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    @Resource(name="agentSelectAllGsxCoursesDalService")
    private AgentSelectAllGsxCoursesDalService agentSelectAllGsxCoursesDalService;

    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        // Both the agent section and its id must be present; returning false here keeps doQuery
        // from unboxing a null agent id.
        if(queryForAgent == null || queryForAgent.getAgentId() == null){
            log.warn("have not find u ke agentId");
            return false;
        }
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        int agentId = queryForAgent.getAgentId();
        //1.根据agentId获取agent，以及agenttop的信息
        AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(agentId);
        if(agentPo == null){
            log.warn("have not find agent info by agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        // Results are decided by the top agent, and the requesting agent only serves to find it,
        // so both lookups must succeed; either one missing returns code -2.
        AgentPo topAgentPo = agentInfoDalService.getAgentBaseInfoById(AgentUtil.getTopAgentId(agentPo));
        if (topAgentPo == null) {
            log.warn("have not find top agent info by childAgentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        // All three values come from the top agent, so a child agent sees the same course set as
        // its top agent.
        int userId = topAgentPo.getUserId();
        int userRole = topAgentPo.getUserRole();
        int topAgentId = topAgentPo.getId();
        //2.组建Booleanquery
        BooleanQuery lastedBooleanQuery = new BooleanQuery();
        // Without an active select-all record, the search is narrowed to the top agent's own and
        // selected courses; with one, the else branch matches every course.
        if (!ushangHaveSelectedAllCourses(topAgentPo.getId())) {
            BooleanQuery booleanQuery = new BooleanQuery();
            //2.1 组建自己的课程（机构和老师的id对应的课程）
            if (userId != 0) {
                if (userRole == UmengUserType.ORG.getCode()) {
                    // Index fields are matched as exact string terms, so the int id is turned into
                    // text, e.g. userId 1024 becomes ORG_ID term "1024".
                    TermQuery orgIdQuery = new TermQuery(new Term(UmengCourseField.ORG_ID, userId + ""));
                    booleanQuery.add(orgIdQuery, BooleanClause.Occur.SHOULD);
                } else if (userRole == UmengUserType.TEACHER.getCode()) {
                    TermQuery teacherIdQuery = new TermQuery(new Term(UmengCourseField.TEACHER_ID, userId + ""));
                    booleanQuery.add(teacherIdQuery, BooleanClause.Occur.SHOULD);
                }
            }
            //2.2组建u shang选租的课程(用filter查询)
            List<Long> courseNumbers = agentSelectedCourseMapper.findSelectedCourseNumbersByAgentId(topAgentId);
            // Wraps match-all in a CourseNumberSetFilter built from the top agent's selected
            // numbers, so this clause matches whatever documents that filter lets through.
            FilteredQuery filteredQuery = new FilteredQuery(new MatchAllDocsQuery(), new CourseNumberSetFilter(true,courseNumbers));
            booleanQuery.add(filteredQuery, BooleanClause.Occur.SHOULD);

            // The inner query holds only SHOULD clauses, so a course must satisfy at least one of
            // them; adding it as MUST makes that the required condition of the final query.
            lastedBooleanQuery.add(new BooleanClause(booleanQuery, BooleanClause.Occur.MUST));
        } else {
            MatchAllDocsQuery matchAllDocsQuery = new MatchAllDocsQuery();
            lastedBooleanQuery.add(matchAllDocsQuery, BooleanClause.Occur.MUST);
        }
        // No separate filter is passed (third argument null), so all narrowing is carried by the
        // boolean query itself.
        return baseCourseSearchHandler.doQuery(umengCourseQuery, lastedBooleanQuery, null, null);
    }

    /**
     * True only when a select-all record exists for the top agent and its isDel flag is not 1; a
     * missing record or one flagged 1 counts as not having selected all courses.
     */
    private boolean ushangHaveSelectedAllCourses(int topAgentId) {
        AgentSelectAllGsxCoursesPo agentSelectAllGsxCoursesPo = agentSelectAllGsxCoursesDalService.getByAgentId(topAgentId);
        if (agentSelectAllGsxCoursesPo == null || agentSelectAllGsxCoursesPo.getIsDel().byteValue() == 1) {
            return false;
        }
        return true;
    }
}
