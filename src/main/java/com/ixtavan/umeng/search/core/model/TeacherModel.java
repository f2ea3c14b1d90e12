/*
 * Teacher id, name and nickname as embedded in a course model.
 */
package com.ixtavan.umeng.search.core.model;

import lombok.Builder;
import lombok.Data;

/**
 * 老师
 */
@Data
@Builder
public class TeacherModel {
    private Integer id;
    private String name;
    private String nickname;
}
