/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.ad.mapper;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository("agentSelectedCourseMapper")
public class AgentSelectedCourseMapper {

    @Resource(name = "jdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    public List<Long> findSelectedCourseNumbersByAgentId(int agentId) {
        return jdbcTemplate.queryForList("select course_number from panama.agent_selected_course where agent_id = :agentId",
                Collections.singletonMap("agentId", agentId), Long.class);
    }
}
