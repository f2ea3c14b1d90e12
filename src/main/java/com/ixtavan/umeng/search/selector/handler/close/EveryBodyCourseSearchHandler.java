/*
 * Searches the shared course list as seen through an agent's top-level agent. doQuery loads the
 * globally shared course numbers and resolves the agent and its top agent. Unless the top agent
 * has an active select-all record, it keeps only the shared courses that the top agent selected.
 * It then adds courses owned by the top agent's user and passes the resulting number set as a
 * filter to BaseCourseSearchHandler over all documents, so the request's base conditions apply on
 * top.
 */
package com.ixtavan.umeng.search.selector.handler.close;

import com.ixtavan.panama.dal.ad.mapper.AgentSelectedCourseMapper;
import com.ixtavan.panama.dal.ad.mapper.EveryBodyShareCourseMapper;
import com.ixtavan.panama.dal.po.AgentPo;
import com.ixtavan.panama.dal.po.AgentSelectAllGsxCoursesPo;
import com.ixtavan.panama.dal.po.EveryBodyShareCoursePo;
import com.ixtavan.panama.dal.service.AgentInfoDalService;
import com.ixtavan.panama.dal.service.AgentSelectAllGsxCoursesDalService;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.filter.CourseNumberSetFilter;
import com.ixtavan.umeng.search.selector.handler.BaseCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.ixtavan.umeng.search.selector.util.AgentUtil;
import com.beust.jcommander.internal.Lists;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("everyBodyCourseSearchHandler")
public class EveryBodyCourseSearchHandler extends UmengCourseQueryHandler {

    private static final Logger log = LoggerFactory.getLogger(EveryBodyCourseSearchHandler.class);

    @Resource(name = "everyBodyShareCourseMapper")
    private EveryBodyShareCourseMapper everyBodyShareCourseMapper;

    @Resource(name = "agentInfoDalService")
    private AgentInfoDalService agentInfoDalService;

    @Resource(name = "agentSelectedCourseMapper")
    private AgentSelectedCourseMapper agentSelectedCourseMapper;

    @Resource(name = "baseCourseSearchHandler")
    private BaseCourseSearchHandler baseCourseSearchHandler;

    @Resource(name = "agentSelectAllGsxCoursesDalService")
    private AgentSelectAllGsxCoursesDalService agentSelectAllGsxCoursesDalService;

    /**
     * Valid only when the share sub-query carries an agent id.
     */
    @Override
    protected boolean doValidateQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForEveryBodyShare queryForEveryBodyShare = umengCourseQuery.getQueryForEveryBodyShare();
        if (queryForEveryBodyShare.getAgentId() == null) {
            log.warn("have not find u ke agentId");
            return false;
        }
        return true;
    }

    @Override
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery) {
        UmengCourseQuery.QueryForEveryBodyShare queryForEveryBodyShare = umengCourseQuery.getQueryForEveryBodyShare();
        List<Long> everyBodyShareCourseNumbers = everyBodyShareCourseMapper.findSelectedCourseNumbers();
        // An empty shared list returns success with zero courses before any agent lookup.
        if (CollectionUtils.isEmpty(everyBodyShareCourseNumbers)) {
            log.warn("have no every body shard course");
            return UmengSearchResponse.createResponse(0, null, UmengSearchResponse.UmengCourseSearchResult.builder()
                    .count(0)
                    .courses(Collections.emptyList())
                    .build()
            );
        }
        int agentId = queryForEveryBodyShare.getAgentId();
        // Both the agent and its top agent must exist; if either is missing, the response has code
        // -2.
        AgentPo agentPo = agentInfoDalService.getAgentBaseInfoById(agentId);
        if (agentPo == null) {
            log.warn("have not find agent info by agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }
        AgentPo topAgentPo = agentInfoDalService.getAgentBaseInfoById(AgentUtil.getTopAgentId(agentPo));
        if (topAgentPo == null) {
            log.warn("have not find top agent info by child agentId:{}", agentId);
            return UmengSearchResponse.createResponse(-2, "have not find agent info");
        }

        int topAgentId = topAgentPo.getId();
        // Example: shared [1, 2, 3] with top-agent selection [2, 3, 4] leaves [2, 3], and an empty
        // selection clears the list. retainAll changes the mapper's returned list in place.
        if (!ushangHaveSelectedAllCourses(topAgentId)) {        // 优课清单需要根据上层的选课情况进行分发
            List<Long> courseNumbers = agentSelectedCourseMapper.findSelectedCourseNumbersByAgentId(topAgentId);
            if (!CollectionUtils.isEmpty(courseNumbers)) {
                everyBodyShareCourseNumbers.retainAll(courseNumbers);
            } else {
                everyBodyShareCourseNumbers = Lists.newArrayList();
            }
        }

        // Courses owned by the top agent's user are appended even when the step above cleared
        // everything, skipping numbers already present: [2, 3] plus owned [3, 5] gives [2, 3, 5].
        int userId = topAgentPo.getUserId();
        int userRole = topAgentPo.getUserRole();
        List<EveryBodyShareCoursePo> everyBodyShareCoursePos = everyBodyShareCourseMapper.findCoursesByUserIdAndUserRole(userId, userRole);
        if (!CollectionUtils.isEmpty(everyBodyShareCoursePos)) {
            for (EveryBodyShareCoursePo everyBodyShareCoursePo:everyBodyShareCoursePos) {
                if (!everyBodyShareCourseNumbers.contains(everyBodyShareCoursePo.getCourseNumber())) {
                    everyBodyShareCourseNumbers.add(everyBodyShareCoursePo.getCourseNumber());
                }
            }
        }

        // The number set restricts MatchAllDocsQuery, and no sort is passed, so the base handler
        // chooses it.
        return baseCourseSearchHandler.doQuery(umengCourseQuery,
                new MatchAllDocsQuery(),
                new CourseNumberSetFilter(true, everyBodyShareCourseNumbers),
                null);
    }

    /**
     * True only when a select-all record exists for the top agent and its isDel flag is not 1. A
     * missing or deleted record means the agent's own selection applies.
     */
    private boolean ushangHaveSelectedAllCourses(int topAgentId) {
        AgentSelectAllGsxCoursesPo agentSelectAllGsxCoursesPo = agentSelectAllGsxCoursesDalService.getByAgentId(topAgentId);
        if (agentSelectAllGsxCoursesPo == null || agentSelectAllGsxCoursesPo.getIsDel() == 1) {
            return false;
        }
        return true;
    }
}
