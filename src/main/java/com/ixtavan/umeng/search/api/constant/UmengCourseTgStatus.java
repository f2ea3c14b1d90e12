package com.ixtavan.umeng.search.api.constant;

/**
 * 课程推广状态
 */
public class UmengCourseTgStatus {
    /** 推广中 */
    public static final int TG_ING = 1;
}
