/*
 * Course record that the index stores and the search returns. toJson produces the stored JSON of a
 * document, and transfer2UmengCourse turns documents from a search back into models with the same
 * Gson setup.
 */
package com.ixtavan.umeng.search.core.model;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import org.apache.lucene.document.Document;

/**
 * 索引中的课程
 */
@Data
@Builder
public class UmengCourseModel {

    /**
     * Shared by writing and reading so that dates round-trip in one pattern. The pattern has no
     * milliseconds, so 12:00:00.750 comes back as 12:00:00.
     */
    private static final Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private Long number;
    private String name;
    private Float price;
    private String title;
    private String summary;
    private Integer lessonWay;
    private Date courseCreateTime;
    private Date startTime;
    private Date endTime;
    private Date lastedSearchTime;
    private Integer type;
    private OrgModel orgModel;
    private TeacherModel teacherModel;
    private String clickUrl;
    private String photoUrl;
    private Integer haveBuy;
    private Integer totalStudent;
    private RegionModel regionModel;
    private SubjectModel subjectModel;
    private Boolean isInternal;
    private Boolean isVip;
    private Boolean isValid;

    /** 存入索引的课程 */
    public String toJson() {
        // Gson skips the static json field and by default leaves null fields out of the output.
        return json.toJson(this);
    }

    /** 索引文档转成课程 */
    public static List<UmengCourseModel> transfer2UmengCourse(List<Document> docs) {
        List<UmengCourseModel> courses = new ArrayList<>();
        for (Document doc : docs) {
            // doc.get returns the stored JSON string. A document without COURSE gives null, and
            // Gson maps a null string to null, so a null entry is added.
            courses.add(json.fromJson(doc.get(UmengCourseField.COURSE), UmengCourseModel.class));
        }
        return courses;
    }
}
