/*
 * Lists the courses owned by the requesting agent's top-level agent. It loads the agent, resolves
 * its top agent through AgentUtil.getTopAgentId, and restricts ORG_ID or TEACHER_ID to that top
 * agent's bound user. The query then goes to baseCourseSearchHandler with no filter. If the agent
 * or its top agent is missing, the response carries code -2.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.ad.mapper.AgentSelectedCourseMapper;
import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.ixtavan.umeng.search.selector.util.AgentUtil;

import javax.annotation.Resource;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ushangSelfCourseSearchHandler")
public class UshangSelfCourseSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UshangSelfCourseSearchHandler.class);
    
    @Resource(name = "agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;
    
    @Resource(name = "agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;
    
    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;

    @Override
    protected UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        int agentId = queryForAgent.getAgentId();
        AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(agentId);
        if (agentPo == null) {
            log.warn("have not find agent info by agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        // Ownership comes from the top agent, not the requester, so every child agent under one
        // top agent gets the same owner clause.
        AgentPo topAgentPo = agentInfoDalService.getAgentBaseInfoById(AgentUtil.getTopAgentId(agentPo));
        if (topAgentPo == null) {
            log.warn("have not find top agent info by child agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        int userId = topAgentPo.getUserId();
        int userRole = topAgentPo.getUserRole();

        BooleanQuery booleanQuery = new BooleanQuery();
        // When userId is 0, or the role is neither ORG nor TEACHER, no clause is added and an
        // empty BooleanQuery is passed on.
        if (userId != 0) {
            if (userRole == UmengUserType.ORG.getCode()) {
                booleanQuery.add(new TermQuery(new Term(UmengCourseField.ORG_ID, userId + "")), BooleanClause.Occur.MUST);
            } else if (userRole == UmengUserType.TEACHER.getCode()) {
                booleanQuery.add(new TermQuery(new Term(UmengCourseField.TEACHER_ID, userId + "")), BooleanClause.Occur.MUST);
            }
        }

        // There is no course-number filter here, so selection state plays no part in this search.
        return baseCourseSearchHandler.doQuery(umengCourseQuery, booleanQuery, null, null);
    }

    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        // Validation passes only when both the QueryForAgent object and its agent id are present.
        if (queryForAgent != null && queryForAgent.getAgentId() != null) {
        } else {
            log.error("have no agent id");
            return false;
        }

        return true;
    }
}
