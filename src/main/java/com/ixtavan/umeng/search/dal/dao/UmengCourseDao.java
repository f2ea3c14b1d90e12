/*
 * Contract for listing course records as UmengCoursePo objects.
 */
package com.ixtavan.umeng.search.dal.dao;

import com.ixtavan.umeng.search.dal.po.UmengCoursePo;

import java.util.List;

public interface UmengCourseDao {

    List<UmengCoursePo> listAll();

}
