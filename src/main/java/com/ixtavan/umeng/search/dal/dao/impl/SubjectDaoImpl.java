/*
 * Loads the whole cdb.subject table in one unpaged query, mapping each row's columns to SubjectPo
 * properties by name.
 */
package com.ixtavan.umeng.search.dal.dao.impl;

import com.ixtavan.umeng.search.dal.dao.SubjectDao;
import com.ixtavan.umeng.search.dal.po.SubjectPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service("subjectDao")
public class SubjectDaoImpl implements SubjectDao {

    @Resource(name = "jdbcTemplate_cdb")
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<SubjectPo> listAll() {
        String sql = "select id,parent_id,level,name,remark_name from cdb.subject";
        // BeanPropertyRowMapper matches snake_case columns such as parent_id and remark_name to
        // camel-case properties, and the query takes no parameters, so no parameter map is passed.
        return jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(SubjectPo.class));
    }
}
