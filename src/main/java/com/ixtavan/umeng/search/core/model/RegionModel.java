/*
 * Region id and name as embedded in a course model.
 */
package com.ixtavan.umeng.search.core.model;

import lombok.Builder;
import lombok.Data;

/**
 * 地区
 */
@Data
@Builder
public class RegionModel {
    private Long id;
    private String name;
}
