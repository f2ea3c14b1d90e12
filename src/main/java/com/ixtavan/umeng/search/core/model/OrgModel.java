/*
 * Organisation id and name as embedded in a course model.
 */
package com.ixtavan.umeng.search.core.model;

import lombok.Builder;
import lombok.Data;

/**
 * 机构
 */
@Data
@Builder
public class OrgModel {
    private Integer id;
    private String name;
}
