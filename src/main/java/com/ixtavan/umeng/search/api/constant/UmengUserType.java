/*
 * Owner types of a course, organisation or teacher, with their integer codes.
 */
package com.ixtavan.umeng.search.api.constant;

/**
 * 课程所有者的用户类型
 */
public enum UmengUserType {
    ORG(1),
    TEACHER(2);

    private final int code;

    UmengUserType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
