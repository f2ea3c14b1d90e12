/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.ad.mapper;

import com.ixtavan.panama.dal.po.EveryBodyShareCoursePo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository("everyBodyShareCourseMapper")
public class EveryBodyShareCourseMapper {

    @Resource(name = "jdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    /** 人人分享选中的课程 */
    public List<Long> findSelectedCourseNumbers() {
        return jdbcTemplate.queryForList("select course_number from panama.every_body_share_course where selected = 1",
                Collections.<String, Object>emptyMap(), Long.class);
    }

    /** 某个用户(机构或老师)的人人分享课程 */
    public List<EveryBodyShareCoursePo> findCoursesByUserIdAndUserRole(int userId, int userRole) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userRole", userRole);
        return jdbcTemplate.query("select course_number from panama.every_body_share_course"
                + " where user_id = :userId and user_role = :userRole", params, new BeanPropertyRowMapper<>(EveryBodyShareCoursePo.class));
    }
}
