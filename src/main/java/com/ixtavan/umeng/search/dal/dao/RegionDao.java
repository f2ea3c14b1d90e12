/*
 * Contract for loading every area row as a list of AreaPo objects.
 */
package com.ixtavan.umeng.search.dal.dao;

import com.ixtavan.umeng.search.dal.po.AreaPo;

import java.util.List;

public interface RegionDao {
    List<AreaPo> getAll();
}
