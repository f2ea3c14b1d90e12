/*
 * Row object for an organisation: id and name.
 */
package com.ixtavan.umeng.search.dal.po;

import lombok.Data;

/**
 * 机构, yunying.org_info
 */
@Data
public class UmengOrgPo {
    private Integer id;
    private String name;
}
