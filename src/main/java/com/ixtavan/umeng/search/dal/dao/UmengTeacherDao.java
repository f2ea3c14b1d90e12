/*
 * Contract for looking up UmengTeacherPo records for a list of teacher ids.
 */
package com.ixtavan.umeng.search.dal.dao;

import com.ixtavan.umeng.search.dal.po.UmengTeacherPo;

import java.util.List;

public interface UmengTeacherDao {
    List<UmengTeacherPo> findByTeacherIds(List<Integer> ids);
}
