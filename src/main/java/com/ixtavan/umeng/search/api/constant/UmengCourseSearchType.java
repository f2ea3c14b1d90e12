/*
 * Course search types, each with a fixed integer code, plus a lookup that turns a code from a
 * request back into a type.
 */
package com.ixtavan.umeng.search.api.constant;

/**
 * 课程检索类型
 */
public enum UmengCourseSearchType {
    COMM(0),
    CLOSE_U_SHANG_SELECT_CENTER(1),
    CLOSE_U_SHANG_UM_SALE(2),
    CLOSE_U_SHANG_SHOP(3),
    CLOSE_U_SHANG_COURSE_SETTLE(4),
    CLOSE_U_SHANG_CIRCLE(5),
    CLOSE_U_DAI_COURSE_COMMISSION(6),
    CLOSE_U_KE_SEARCH(7),
    CLOSE_U_KE_SHOP(8),
    CLOSE_EVERY_BODY_SALE(9),
    CLOSE_SYSTEM_COURSE(10),
    OPEN_BRANCH_U_KE_SEARCH(11),
    OPEN_U_DAI_SEARCH(12),
    OPEN_U_KE_SEARCH(13),
    OPEN_SHOP_SEARCH(14),
    EX_SHOP_SEARCH(15);

    private final int code;

    UmengCourseSearchType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** 未知的code返回COMM */
    public static UmengCourseSearchType getByCode(int code) {
        // Linear scan over values(). For example, getByCode(12) returns OPEN_U_DAI_SEARCH. The
        // codes 0 to 15 are unique, so at most one constant can match.
        for (UmengCourseSearchType searchType : values()) {
            if (searchType.code == code) {
                return searchType;
            }
        }
        return COMM;
    }
}
