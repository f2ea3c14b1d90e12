/*
 * Lists the role ids assigned to one administrator. The admin-role relation is queried by admin_id
 * through the shared named-parameter template.
 */
package com.ixtavan.umeng.acs.core.data.dal.impl;

import com.ixtavan.umeng.acs.core.data.dal.QunUserRoleRelDao;
import com.ixtavan.umeng.acs.core.data.po.AcsQunUserRoleRelPo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class QunUserRoleRelDaoImpl implements QunUserRoleRelDao {

    @Resource(name = "umengAcsJdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<AcsQunUserRoleRelPo> findByAdminId(int adminId) {
        // BeanPropertyRowMapper matches column role_id to property roleId by its
        // underscore-to-camel-case rule. An admin with no roles yields an empty list rather than
        // null.
        String sql = "select role_id from ad.am_admin_role where admin_id = :adminId";
        return jdbcTemplate.query(sql, Collections.singletonMap("adminId", adminId),
                new BeanPropertyRowMapper<>(AcsQunUserRoleRelPo.class));
    }
}
