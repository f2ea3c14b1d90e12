/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.service;

import com.ixtavan.panama.dal.po.ShopCoursePo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service("shopCourseDalService")
public class ShopCourseDalService {

    @Resource(name = "jdbcTemplate")
    private NamedParameterJdbcTemplate jdbcTemplate;

    /** catalogId 为null时取店铺的全部课程 */
    public List<ShopCoursePo> findShopSelectedCoursesByShopIdAndCatalogId(int shopId, Integer catalogId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("catalogId", catalogId);
        return jdbcTemplate.query("select course_number from panama.shop_course where shop_id = :shopId"
                + (catalogId == null ? "" : " and catalog_id = :catalogId"), params, new BeanPropertyRowMapper<>(ShopCoursePo.class));
    }
}
