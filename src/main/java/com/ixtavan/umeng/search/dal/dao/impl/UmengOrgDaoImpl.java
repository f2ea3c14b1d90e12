/*
 * Looks up org names in yunying.org_info for a list of org ids, splitting the ids into batches of
 * 1000 so that each query's IN list stays bounded. The batches are queried in order and their rows
 * appended into one list. org_id is aliased to id so that BeanPropertyRowMapper fills UmengOrgPo's
 * id property.
 */
package com.ixtavan.umeng.search.dal.dao.impl;

import com.ixtavan.umeng.search.dal.dao.UmengOrgDao;
import com.ixtavan.umeng.search.dal.po.UmengOrgPo;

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

@Service("umengOrgDao")
public class UmengOrgDaoImpl implements UmengOrgDao {
    private final static Logger log = LoggerFactory.getLogger(UmengOrgDaoImpl.class);

    @Resource(name = "jdbcTemplate_yunying")
    private NamedParameterJdbcTemplate jdbcTemplate;
    private static Integer perHandle = 1000;

    @Override
    public List<UmengOrgPo> findByOrgIds(List<Integer> orgIds) {

        // A null or empty id list returns the immutable empty list without querying the database.
        if (CollectionUtils.isEmpty(orgIds)) {
            log.info("org id list is empty");
            return Collections.emptyList();
        }
        int index = 0;
        String sql = "select org_id as id, name from yunying.org_info where org_id in (:subList)";

        // toIndex is clamped to the list size, so 300 ids give a single batch covering indices 0
        // to 299.
        int toIndex = (index + 1) * perHandle;
        int idLastIndex = orgIds.size();
        List<Integer> subList = orgIds.subList(index * perHandle, toIndex > idLastIndex ? idLastIndex : toIndex);
        Map<String, Object> params = new HashMap<>();
        params.put("subList", subList);
        List<UmengOrgPo> umengOrgPos = new LinkedList<>();
        List<UmengOrgPo> subUmengOrgPos = jdbcTemplate.query(sql, params,
                new BeanPropertyRowMapper<>(UmengOrgPo.class));
        umengOrgPos.addAll(subUmengOrgPos);
        index++;

        // Another batch runs while ids remain past toIndex: 2500 ids give batches 0 to 999, 1000
        // to 1999 and 2000 to 2499, and exactly 1000 ids never enter the loop.
        while (idLastIndex > toIndex) {
            toIndex = (index + 1) * perHandle;
            // Each batch is a separate IN query, so an id repeated in two different batches
            // returns its row once per batch in the combined result.
            params.put("subList", orgIds.subList(index * perHandle, toIndex > idLastIndex ? idLastIndex : toIndex));
            subUmengOrgPos = jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(UmengOrgPo.class));
            umengOrgPos.addAll(subUmengOrgPos);
            index++;
        }
        return umengOrgPos;
    }
}
