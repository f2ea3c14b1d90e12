/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.service;

import com.ixtavan.panama.dal.po.AgentPo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service("agentInfoDalService")
public class AgentInfoDalService {

    @Resource(name = "jdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    public AgentPo getAgentBaseInfoById(int id) {
        List<AgentPo> agentPos = jdbcTemplate.query(
                "select id, agent_path, is_self_system, user_id, user_role from panama.agent where id = :id",
                Collections.singletonMap("id", id), new BeanPropertyRowMapper<>(AgentPo.class));
        return agentPos.isEmpty() ? null : agentPos.get(0);
    }
}
