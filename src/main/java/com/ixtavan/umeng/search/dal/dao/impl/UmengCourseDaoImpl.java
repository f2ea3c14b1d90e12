/*
 * Loads the courses in ad.cps_course with join_sale = 1 whose lasted_search_time is later than the
 * database's current time, through the jdbcTemplate bean. listAll pages through them 1000 rows at
 * a time and gathers every page in order. It then hands the combined list to zipList, which
 * removes repeated entries before the list is returned.
 */
package com.ixtavan.umeng.search.dal.dao.impl;

import com.ixtavan.umeng.search.dal.dao.UmengCourseDao;
import com.ixtavan.umeng.search.dal.po.UmengCoursePo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("umengCourseDao")
public class UmengCourseDaoImpl implements UmengCourseDao {
    @Resource(name = "jdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Page size shared by the offset and the limit; a page that comes back with this many rows
     * means another query is made.
     */
    private static Integer perHandle = 1000;

    @Override
    public List<UmengCoursePo> listAll() {
        int index = 0;
        // now() is evaluated by the database at each page query, not once for the whole listing.
        String sql = "select number," +
                "name, " +
                "price, " +
                "title, " +
                "summary, " +
                "lesson_way, " +
                "area_id, " +
                "course_create_time, " +
                "start_time, " +
                "end_time, " +
                "type," +
                "org_id, " +
                "teacher_id, " +
                "subject_id, " +
                "click_url, " +
                "photo_url, " +
                "have_buy, " +
                "total_student, " +
                "is_internal, " +
                "is_vip, " +
                "is_valid " +
                "from ad.cps_course where join_sale = 1 and lasted_search_time > now() " +
                "limit :start, :cnt";
        Map<String, Object> params = new HashMap<>();
        params.put("start", perHandle * index);
        params.put("cnt", perHandle);
        List<UmengCoursePo> umengCoursePos = new LinkedList<>();
        List<UmengCoursePo> subUmengCoursePos = jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(UmengCoursePo.class));
        umengCoursePos.addAll(subUmengCoursePos);
        index++;

        // Stops on an empty or short page: 2300 matching rows give queries at offsets 0, 1000 and
        // 2000, and the last one returns 300 rows.
        while (!CollectionUtils.isEmpty(subUmengCoursePos) && subUmengCoursePos.size() >= perHandle) {
            params.put("start", perHandle * index);
            subUmengCoursePos = jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(UmengCoursePo.class));
            umengCoursePos.addAll(subUmengCoursePos);
            index++;
        }
        return zipList(umengCoursePos);
    }

    // drops duplicates, keeping the first occurrence of each course
    private List<UmengCoursePo> zipList(List<UmengCoursePo> umengCoursePos) {
        List<UmengCoursePo> umengCoursePoList = new LinkedList<>();
        // An empty result returns the immutable Collections.emptyList, so callers must not add to
        // the returned list.
        if (CollectionUtils.isEmpty(umengCoursePos)) {
            return Collections.emptyList();
        }
        for (UmengCoursePo umengCoursePo : umengCoursePos) {
            // contains walks the kept list and compares with UmengCoursePo.equals, so that class
            // decides what counts as a duplicate; without an equals override, only the same object
            // instance would match.
            if (!umengCoursePoList.contains(umengCoursePo)) {
                umengCoursePoList.add(umengCoursePo);
            }
        }
        return umengCoursePoList;
    }
}
