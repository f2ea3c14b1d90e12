/*
 * Field names shared by the code that writes course documents into the Lucene index and the code
 * that queries or filters them. A value written under one name is only found by a query that uses
 * the same constant.
 */
package com.ixtavan.umeng.search.api.constant;

/**
 * 课程索引字段
 */
public class UmengCourseField {
    /**
     * Indexed as an exact, untokenized term holding the decimal course number;
     * CourseNumberSetFilter looks courses up by this field.
     */
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String ORG_ID = "orgId";
    public static final String ORG_NAME = "orgName";
    public static final String TEACHER_ID = "teacherId";
    public static final String TEACHER_NAME = "teacherName";
    public static final String TEACHER_NICKNAME = "teacherNickname";
    /**
     * Indexed as the term "1" or "0", not as a boolean.
     */
    public static final String IS_INTERNAL = "isInternal";
    public static final String SUBJECT_ID = "subjectId";
    public static final String TYPE = "type";
    public static final String LESSON_WAY = "lessonWay";
    public static final String PRICE = "price";
    public static final String HAVE_BUY = "haveBuy";
    public static final String COURSE_CREATE_TIME = "courseCreateTime";
    /** 课程的存储值(JSON) */
    public static final String COURSE = "course";
}
