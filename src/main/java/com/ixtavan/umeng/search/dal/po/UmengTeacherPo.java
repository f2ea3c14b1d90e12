/*
 * Row object for a teacher: id, name and nickname.
 */
package com.ixtavan.umeng.search.dal.po;

import lombok.Data;

/**
 * 老师, cdb.teacher
 */
@Data
public class UmengTeacherPo {
    private Integer id;
    private String name;
    private String nickname;
}
