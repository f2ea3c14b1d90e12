/*
 * Response envelope holding a status code, a message and an optional result. The result carries a
 * hit count and the page of course models.
 */
package com.ixtavan.umeng.search.api.constant;

import com.ixtavan.umeng.search.core.model.UmengCourseModel;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * Umeng 搜索结果
 */
@Data
public class UmengSearchResponse {
    private int code;
    private String msg;
    private UmengCourseSearchResult result;

    /**
     * The result is null here, so the response reports status only.
     */
    public static UmengSearchResponse createResponse(int code) {
        return createResponse(code, null, null);
    }

    public static UmengSearchResponse createResponse(int code, String msg) {
        return createResponse(code, msg, null);
    }

    /**
     * All three values are stored exactly as given. The shorter overloads pass null for whatever
     * they omit.
     */
    public static UmengSearchResponse createResponse(int code, String msg, UmengCourseSearchResult result) {
        UmengSearchResponse response = new UmengSearchResponse();
        response.setCode(code);
        response.setMsg(msg);
        response.setResult(result);
        return response;
    }

    @Data
    @Builder
    public static class UmengCourseSearchResult {
        private int count;
        private List<UmengCourseModel> courses;
    }
}
