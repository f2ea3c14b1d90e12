/*
 * Builds the course query behind an agent's selection center and hands it, with an optional
 * course-number filter, to baseCourseSearchHandler. The query starts from every course. It can be
 * narrowed to the org or teacher of a second agent. It excludes the configured competitor org
 * unless the agent appears in the comma-separated whitelist property. What happens next depends on
 * ushangHaveSelectedAllCourses. Without an active select-all record, the agent's own courses are
 * excluded and the haveSelected flag turns the agent's picked course numbers into a
 * CourseNumberSetFilter. With one, every course counts as selected, so a request for unselected
 * courses returns an empty response.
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
import com.beust.jcommander.internal.Lists;

import java.util.List;

import javax.annotation.Resource;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("ushangSelectCenterSearchHandler")
public class UshangSelectCenterSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(UshangSelectCenterSearchHandler.class);
    
    @Resource(name = "agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;
    
    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;
    
    @Resource(name = "agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;
    
    @Resource(name="agentSelectAllGsxCoursesDalService")
    private AgentSelectAllGsxCoursesDalService agentSelectAllGsxCoursesDalService;
    
    /**
     * Comma-separated agent ids that keep the competitor org's courses; it is re-parsed by
     * drawFromAuthorizationAgentId on every query.
     */
    @Value("${authorization_agent}")
    private String authorizationAgentId;
    
    /**
     * Org user id whose courses are hidden from agents outside the whitelist; it is matched as a
     * string against the ORG_ID field.
     */
    @Value("${compete_agent_user_id}")
    private String competeAgentUserId;

    /**
     * Only the agent id is checked, so the query must already carry a QueryForAgent object.
     */
    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForAgent queryForAgent = umengCourseQuery.getQueryForAgent();
        if (queryForAgent.getAgentId() == null) {
            log.warn("have not find u shang agentId");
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
	     // Both values are unboxed from the agent record; userId 0 is later read as "no bound
	     // user".
	     int userId = agentPo.getUserId();
	     int userRole = agentPo.getUserRole();

	     BooleanQuery booleanQuery = new BooleanQuery();
	     // A MUST match-all clause keeps the query matching when every later clause is MUST_NOT,
	     // because a Lucene BooleanQuery made only of prohibited clauses matches nothing.
	     booleanQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
	     //添加过滤机构或老师
	     if (queryForAgent.getOtherAgentId() != null) {
	            AgentPo otherAgentPo = agentInfoDalService.getAgentBaseInfoById(queryForAgent.getOtherAgentId());
	            if (otherAgentPo == null) {
	                log.warn("have not find agent info by agentId:{}", queryForAgent.getOtherAgentId());
	                return UmengSearchResponse.createResponse(-2, "have not find agent info");
	            }
	            // A second agent whose role is neither ORG nor TEACHER adds no clause, so results
	            // are not narrowed by owner.
	            if (otherAgentPo.getUserRole().equals(UmengUserType.ORG.getCode())) {
	            	booleanQuery.add(new TermQuery(new Term(UmengCourseField.ORG_ID, otherAgentPo.getUserId().toString())), BooleanClause.Occur.MUST);
	            } else if (otherAgentPo.getUserRole().equals(UmengUserType.TEACHER.getCode())) {
	            	booleanQuery.add(new TermQuery(new Term(UmengCourseField.TEACHER_ID, otherAgentPo.getUserId().toString())), BooleanClause.Occur.MUST);
	            }
	      }
	      log.info("authorizationAgentId："+authorizationAgentId+"competeAgentUserIds ："+competeAgentUserId);
	      List<Integer> whiteListAgentIds = drawFromAuthorizationAgentId(authorizationAgentId);
	      //不在白名单中的代理商排除指定机构的课程
	      if (!whiteListAgentIds.contains(agentId)) {
	    	  // For example, with the whitelist "3,8" and agentId 5, documents whose ORG_ID equals
	    	  // the competitor id are removed.
	    	  booleanQuery.add(new TermQuery(new Term(UmengCourseField.ORG_ID,competeAgentUserId+"")), BooleanClause.Occur.MUST_NOT);
	      } 
	      // This stays null on the select-all path, so the base handler gets no course-number
	      // filter there.
	      Filter filter = null;
	      //未全选课程时
	      if(!ushangHaveSelectedAllCourses(agentId)){
	    	  // Own courses are hidden only when the agent has a bound user and is not browsing
	    	  // another agent's courses. For example, org user 42 adds MUST_NOT ORG_ID:"42".
	    	  if (userId != 0 && queryForAgent.getOtherAgentId() == null) {
		            //排除本机构，老师课程
		            if (userRole == UmengUserType.ORG.getCode()) {
		                booleanQuery.add(new TermQuery(new Term(UmengCourseField.ORG_ID, userId + "")), BooleanClause.Occur.MUST_NOT);
		            } else if (userRole == UmengUserType.TEACHER.getCode()) {
		                booleanQuery.add(new TermQuery(new Term(UmengCourseField.TEACHER_ID, userId + "")), BooleanClause.Occur.MUST_NOT);
		            }
		      }
	    	  List<Long> courseNumbers = agentSelectedCourseMapper.findSelectedCourseNumbersByAgentId(agentId);
		        // The haveSelected value goes straight into the filter as its include flag over
		        // the agent's picked numbers. A null haveSelected leaves the filter null, so
		        // selection state does not restrict results.
		        if (queryForAgent.getHaveSelected() != null) {
		            if (queryForAgent.getHaveSelected()) {
		                filter = new CourseNumberSetFilter(true, courseNumbers);
		            } else {
		                filter = new CourseNumberSetFilter(false, courseNumbers);
		            }
		        }
		      return baseCourseSearchHandler.doQuery(umengCourseQuery, booleanQuery, filter, null);
	      }
	      //已全选课程且查询未选课程时返回空结果
	      if((queryForAgent.getHaveSelected()!=null)&&(!queryForAgent.getHaveSelected())){
	    	  return UmengSearchResponse.createResponse(0, "", null);
	      }
	      return baseCourseSearchHandler.doQuery(umengCourseQuery, booleanQuery, filter, null);
	}
	
	/**
	 * Splits on commas, trims each item and skips blank items, so "12, ,34" yields [12, 34]. A
	 * non-numeric item makes Integer.valueOf throw NumberFormatException.
	 */
	private List<Integer> drawFromAuthorizationAgentId(String agentIds){
		List<Integer> result = Lists.newArrayList();
		String[] strAgentIds = agentIds.split(",");
		if(strAgentIds==null){
			return result;
		}
		for(String agentId:strAgentIds){
			// 跳过空项
			if(agentId.trim().isEmpty()){
				continue;
			}
			result.add(Integer.valueOf(agentId.trim()));
		}
		return result;
	}

	/**
	 * Select-all is active only when a record exists for the agent and its isDel byte is not 1. A
	 * missing or deleted record means the agent picks courses one by one.
	 */
	private boolean ushangHaveSelectedAllCourses(int topAgentId) {
        AgentSelectAllGsxCoursesPo agentSelectAllGsxCoursesPo = agentSelectAllGsxCoursesDalService.getByAgentId(topAgentId);
        if(agentSelectAllGsxCoursesPo==null||((agentSelectAllGsxCoursesPo.getIsDel()).byteValue()==1)){
            return false;
        }
        return true;
    }
}
