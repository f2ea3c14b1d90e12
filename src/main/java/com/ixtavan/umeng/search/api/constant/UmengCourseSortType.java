/*
 * Course sort orders with integer codes, plus a code lookup.
 */
package com.ixtavan.umeng.search.api.constant;

/**
 * 课程排序方式
 */
public enum UmengCourseSortType {
    DEFAULT(0),
    BUY_COUNT_ASC(1),
    BUY_COUNT_DESC(2),
    PRICE_ASC(3),
    PRICE_DESC(4);

    private final int code;

    UmengCourseSortType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** 未知的code返回DEFAULT */
    public static UmengCourseSortType getByCode(int code) {
        // For example, getByCode(4) returns PRICE_DESC, while 5 or -1 find no match.
        for (UmengCourseSortType sortType : values()) {
            if (sortType.code == code) {
                return sortType;
            }
        }
        return DEFAULT;
    }
}
