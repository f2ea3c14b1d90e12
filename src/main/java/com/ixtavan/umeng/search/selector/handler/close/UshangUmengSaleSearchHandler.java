/*
 * Lists the courses an agent can sell while promotion is active. Validation accepts only queries
 * with an agent id and a promotion status equal to TG_ING. doQuery loads the agent and, when it is
 * bound to a nonzero ORG or TEACHER user, uses createQuery to restrict results to that user's
 * courses. Other agents get code -2.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengCourseTgStatus;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;

import javax.annotation.Resource;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ushangUmengSaleSearchHandler")
public class UshangUmengSaleSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UshangUmengSaleSearchHandler.class);

    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    @Resource(name = "agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;
    
    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        if (queryForAgent == null || queryForAgent.getAgentId() == null){
            log.warn("have not find u shang agentId");
            return false;
        }
        // A null status and any value other than TG_ING are both rejected before doQuery runs.
        if (queryForAgent.getTgStatus() == null || UmengCourseTgStatus.TG_ING != queryForAgent.getTgStatus().intValue()){
          log.warn("course tuiguang status is not tuiguang ing");
          return false;
        }
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        
        int agentId = queryForAgent.getAgentId();
        AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(agentId);
        if (agentPo == null) {
            log.warn("have not find agent info by agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        int userId = agentPo.getUserId();
        int userRole = agentPo.getUserRole();
        // createQuery is reached only for a nonzero user whose role is ORG or TEACHER, which its
        // else branch relies on.
        if (userId != 0 && (userRole == UmengUserType.ORG.getCode() || userRole == UmengUserType.TEACHER.getCode())){
          BooleanQuery booleanQuery = createQuery(agentPo, umengCourseQuery);
          // The owner clause is the whole query; no course-number filter is applied.
          return baseCourseSearchHandler.doQuery(umengCourseQuery, booleanQuery, null, null);
        }
        log.warn("agent have not bind genshuixue user info, agentId:" + agentId);
        return UmengSearchResponse.createResponse(-2, "该分销商未绑定user信息,或者绑定信息有误");
    }
    
    /**
     * Builds one required owner term. For example, teacher user 7 gives MUST TEACHER_ID:"7", and
     * org user 7 gives MUST ORG_ID:"7".
     */
    private BooleanQuery createQuery(AgentPo agentPo,UmengCourseQuery umengCourseQuery){
        BooleanQuery booleanQuery = new BooleanQuery();
        int userId = agentPo.getUserId();
        int userRole = agentPo.getUserRole();
        Term term = null;
        if (userRole == UmengUserType.ORG.getCode()) {
            term = new Term(UmengCourseField.ORG_ID, userId + "");
        } else {
            term = new Term(UmengCourseField.TEACHER_ID, userId + "");
        }
        TermQuery termQuery = new TermQuery(term);
        booleanQuery.add(termQuery, BooleanClause.Occur.MUST);
        return booleanQuery;
    }
}
