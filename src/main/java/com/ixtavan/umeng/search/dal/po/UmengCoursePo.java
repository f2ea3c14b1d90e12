/*
 * Holds one course record as a serializable bean whose accessors come from Lombok's @Data, with
 * equality and hashing overridden to depend only on the course number, which must be set first.
 */
package com.ixtavan.umeng.search.dal.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class UmengCoursePo implements Serializable {
    private Long number;//课程ID
    private String name;
    private Float price;
    private String title;
    private String summary;
    private Integer lessonWay;
    private Long areaId;
    private Date courseCreateTime;//课程创建时间
    private Date startTime;
    private Date endTime;//课程结束时间
    private Date lastedSearchTime;//最近一次爬取的时间
    private Integer type;
    private Integer orgId;
    private Integer teacherId;
    private Integer subjectId;
    private String clickUrl;
    private String photoUrl;
    // 其它字段
    private Integer haveBuy;
    private Integer totalStudent;
    private Integer isInternal;
    private Integer isVip;
    private Integer isValid;

    @Override
    public boolean equals(Object obj) {
        // Records with the same number are equal even when every other field differs; the
        // argument's number must be non-null.
        if (obj instanceof UmengCoursePo) {
            return ((UmengCoursePo) obj).getNumber().equals(number);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so a HashSet keeps only one record per number.
        return getNumber().hashCode();
    }
}
