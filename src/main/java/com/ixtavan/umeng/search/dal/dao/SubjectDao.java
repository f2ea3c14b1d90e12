/*
 * Contract for loading all subject records as SubjectPo objects.
 */
package com.ixtavan.umeng.search.dal.dao;

import com.ixtavan.umeng.search.dal.po.SubjectPo;

import java.util.List;

public interface SubjectDao {
    List<SubjectPo> listAll();
}
