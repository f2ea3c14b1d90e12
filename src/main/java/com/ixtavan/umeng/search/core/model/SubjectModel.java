/*
 * Subject id and name as embedded in a course model.
 */
package com.ixtavan.umeng.search.core.model;

import lombok.Builder;
import lombok.Data;

/**
 * 科目
 */
@Data
@Builder
public class SubjectModel {
    private Integer id;
    private String name;
}
