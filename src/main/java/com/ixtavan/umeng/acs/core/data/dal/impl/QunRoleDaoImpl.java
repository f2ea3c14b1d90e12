/*
 * Loads the names of the role rows whose ids appear in the given list. Each row is mapped onto an
 * AcsQunRolePo, the same way the other DAOs here work.
 */
package com.ixtavan.umeng.acs.core.data.dal.impl;

import com.ixtavan.umeng.acs.core.data.dal.QunRoleDao;
import com.ixtavan.umeng.acs.core.data.po.AcsQunRolePo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class QunRoleDaoImpl implements QunRoleDao {

    @Resource(name = "umengAcsJdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<AcsQunRolePo> findByIds(List<Integer> roleIds) {
        // Only name is selected. The result has one entry per matching id, in whatever order the
        // database returns them; ids with no row are simply absent.
        String sql = "select name from ad.am_role where id in (:roleIds)";
        return jdbcTemplate.query(sql, Collections.singletonMap("roleIds", roleIds),
                new BeanPropertyRowMapper<>(AcsQunRolePo.class));
    }
}
