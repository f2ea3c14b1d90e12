/*
 * Fetches teacher names from cdb.teacher for a list of user ids, querying in batches of 1000 ids
 * and concatenating each batch's rows in batch order. user_id is aliased to id and realname to
 * name, and nickname keeps its column name, so BeanPropertyRowMapper fills UmengTeacherPo's id,
 * name and nickname properties.
 */
package com.ixtavan.umeng.search.dal.dao.impl;

import com.ixtavan.umeng.search.dal.dao.UmengTeacherDao;
import com.ixtavan.umeng.search.dal.po.UmengTeacherPo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("umengTeacherDao")
public class UmengTeacherDaoImpl implements UmengTeacherDao {
    private final static Logger log = LoggerFactory.getLogger(UmengTeacherDaoImpl.class);
    @Resource(name = "jdbcTemplate_cdb")
    private NamedParameterJdbcTemplate jdbcTemplate;
    private static Integer perHandle = 1000;

    @Override
    public List<UmengTeacherPo> findByTeacherIds(List<Integer> teacherIds) {
        int index = 0;
        // Null or empty input is logged and returns the immutable empty list with no query.
        if (CollectionUtils.isEmpty(teacherIds)) {
            log.info("teacher id list is empty");
            return Collections.emptyList();
        }
        String sql = "select user_id as id, realname as name, nickname from cdb.teacher where user_id in (:subList)";

        // The first batch runs from index 0 up to toIndex, clamped to the list size, so 1001 ids
        // give indices 0 to 999 here.
        int toIndex = (index + 1) * perHandle;
        int idLastIndex = teacherIds.size();
        List<Integer> subList = teacherIds.subList(index * perHandle, toIndex > idLastIndex ? idLastIndex : toIndex);
        Map<String, Object> params = new HashMap<>();
        params.put("subList", subList);
        List<UmengTeacherPo> umengTeacherPos = new LinkedList<>();
        List<UmengTeacherPo> subUmengTeacherPos = jdbcTemplate.query(sql, params,
                new BeanPropertyRowMapper<>(UmengTeacherPo.class));
        umengTeacherPos.addAll(subUmengTeacherPos);
        index++;

        // Continuing that example, 1001 is greater than 1000, so the loop runs once with index
        // 1000 alone and then stops because toIndex becomes 2000.
        while (idLastIndex > toIndex) {
            toIndex = (index + 1) * perHandle;
            // subList returns a view backed by the caller's list, so structural changes to that
            // list during the call invalidate the batch.
            params.put("subList", teacherIds.subList(index * perHandle, toIndex > idLastIndex ? idLastIndex : toIndex));
            subUmengTeacherPos = jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(UmengTeacherPo.class));
            umengTeacherPos.addAll(subUmengTeacherPos);
            index++;
        }
        return umengTeacherPos;
    }
}
