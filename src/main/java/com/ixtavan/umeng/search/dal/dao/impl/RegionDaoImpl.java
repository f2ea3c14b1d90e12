/*
 * Reads every row of cdb.area into AreaPo objects through the jdbcTemplate_cdb template, fetching
 * 1000 rows per query with a limit offset, count clause. Each page's rows are appended in query
 * order, and paging ends at the first page that comes back with fewer rows than the page size.
 */
package com.ixtavan.umeng.search.dal.dao.impl;

import com.ixtavan.umeng.search.dal.dao.RegionDao;
import com.ixtavan.umeng.search.dal.po.AreaPo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service("regionDao")
public class RegionDaoImpl implements RegionDao {

    @Resource(name = "jdbcTemplate_cdb")
    private NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Page size, used both as the row count per query and as the step between offsets, so a page
     * of exactly this many rows always triggers one more query.
     */
    private int perSelectCnt = 1000;

    @Override
    public List<AreaPo> getAll() {
        int index = 0;
        List<AreaPo> allRegions = new LinkedList<>();

        String sql = "select id, name, display_order, level, hidden, bid, bname, tid " +
                "from cdb.area limit :start, :cnt";
        Map<String, Object> params = new HashMap<>();
        params.put("start", perSelectCnt * index);
        params.put("cnt", perSelectCnt);
        List<AreaPo> subAreaPoList = jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(AreaPo.class));
        allRegions.addAll(subAreaPoList);
        index++;

        // keep paging while the last page came back full
        while (subAreaPoList != null && subAreaPoList.size() >= perSelectCnt) {
            sql = "select id, name, display_order, level, hidden, bid, bname, tid " +
                    "from cdb.area limit :start, :cnt";
            // The offset grows by one page each pass: with 2500 rows the queries start at 0, 1000
            // and 2000, and the 500-row third page ends the loop; with exactly 2000 rows a third,
            // empty query is still made.
            params.put("start", perSelectCnt * index);
            subAreaPoList = jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(AreaPo.class));
            allRegions.addAll(subAreaPoList);
            index++;
        }
        return allRegions;
    }
}
