/*
 * Loads the resource column of the role-permission rows for a list of role ids. Each row becomes
 * one AcsQunPermissionPo, filled by a bean-property row mapper over a named-parameter JDBC
 * template.
 */
package com.ixtavan.umeng.acs.core.data.dal.impl;

import com.ixtavan.umeng.acs.core.data.dal.QunPermissionDao;
import com.ixtavan.umeng.acs.core.data.po.AcsQunPermissionPo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class QunPermissionDaoImpl implements QunPermissionDao {

    /**
     * Injected by bean name, so the context must define a template called umengAcsJdbcTemplate.
     */
    @Resource(name = "umengAcsJdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<AcsQunPermissionPo> findByRoleIds(List<Integer> roleIds) {
        // The template expands :roleIds into one placeholder per list element. There is no
        // DISTINCT, so a resource granted to two of the roles comes back twice.
        String sql = "select resource from ad.am_role_permission where role_id in (:roleIds)";
        return jdbcTemplate.query(sql, Collections.singletonMap("roleIds", roleIds),
                new BeanPropertyRowMapper<>(AcsQunPermissionPo.class));
    }
}
