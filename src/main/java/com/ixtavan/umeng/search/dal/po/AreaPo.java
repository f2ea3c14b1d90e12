/*
 * Row object for an area: id and name.
 */
package com.ixtavan.umeng.search.dal.po;

import lombok.Data;

/**
 * 地区, cdb.area
 */
@Data
public class AreaPo {
    private Long id;
    private String name;
}
