package com.ixtavan.umeng.search.api.query;

/**
 * Umeng 搜索请求
 */
public interface UmengQuery {
}
