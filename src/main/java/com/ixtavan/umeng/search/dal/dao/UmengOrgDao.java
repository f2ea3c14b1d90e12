/*
 * Contract for looking up UmengOrgPo records for a list of org ids.
 */
package com.ixtavan.umeng.search.dal.dao;

import com.ixtavan.umeng.search.dal.po.UmengOrgPo;

import java.util.List;

public interface UmengOrgDao {
    List<UmengOrgPo> findByOrgIds(List<Integer> ids);
}
