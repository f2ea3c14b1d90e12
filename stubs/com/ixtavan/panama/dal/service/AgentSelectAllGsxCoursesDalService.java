/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.service;

import com.ixtavan.panama.dal.po.AgentSelectAllGsxCoursesPo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service("agentSelectAllGsxCoursesDalService")
public class AgentSelectAllGsxCoursesDalService {

    @Resource(name = "jdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    public AgentSelectAllGsxCoursesPo getByAgentId(int agentId) {
        List<AgentSelectAllGsxCoursesPo> pos = jdbcTemplate.query(
                "select is_del from panama.agent_select_all_gsx_courses where agent_id = :agentId",
                Collections.singletonMap("agentId", agentId), new BeanPropertyRowMapper<>(AgentSelectAllGsxCoursesPo.class));
        return pos.isEmpty() ? null : pos.get(0);
    }
}
