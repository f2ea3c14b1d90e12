/*
 * Loads admin authorization data. The admin row comes from a direct SQL query through a
 * named-parameter JdbcTemplate. Role links, roles and permissions are passed through unchanged
 * from their DAOs. All four collaborators are injected by bean name through @Resource, so beans
 * with exactly those names must exist in the container.
 */
package com.ixtavan.umeng.acs.core.data.service;

import com.ixtavan.umeng.acs.core.data.dal.QunPermissionDao;
import com.ixtavan.umeng.acs.core.data.dal.QunRoleDao;
import com.ixtavan.umeng.acs.core.data.dal.QunUserRoleRelDao;
import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunPermissionPo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunRolePo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunUserRoleRelPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class QunUserServiceImpl implements QunUserService {

    @Resource(name = "umengAcsJdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Resource(name = "qunUserRoleRelDao")
    private QunUserRoleRelDao qunUserRoleRelDao;

    @Resource(name = "qunRoleDao")
    private QunRoleDao qunRoleDao;

    @Resource(name = "qunPermissionDao")
    private QunPermissionDao qunPermissionDao;

    @Override
    public AcsQunAdminPo getByAdminId(final Integer adminId) {
        String sql = "select * from ad.am_admin where id = :id";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", adminId);
        // BeanPropertyRowMapper fills AcsQunAdminPo properties from columns with matching names,
        // mapping underscored columns to camel-case properties. For example, adminId 7 binds :id
        // to 7. An empty result returns null, and if several rows match, only the first is used.
        List<AcsQunAdminPo> acsQunAdminPos = jdbcTemplate.query(sql, paramMap, new BeanPropertyRowMapper<>(AcsQunAdminPo.class));
        return acsQunAdminPos.isEmpty() ? null : acsQunAdminPos.get(0);
    }

    @Override
    public List<AcsQunUserRoleRelPo> findQunUserRoleRelByAdminId(int adminId) {
        return qunUserRoleRelDao.findByAdminId(adminId);
    }

    @Override
    public List<AcsQunRolePo> findQunRolesByIds(List<Integer> roleIds) {
        return qunRoleDao.findByIds(roleIds);
    }

    @Override
    public List<AcsQunPermissionPo> findQunPermissionsByRoleIds(List<Integer> roleIds) {
        return qunPermissionDao.findByRoleIds(roleIds);
    }
}
