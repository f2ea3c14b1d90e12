/*
 * Entry point every handler exposes: one generic query in, one search response out.
 */
package com.ixtavan.umeng.search.selector.handler;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengQuery;

public interface QueryHandler {
    // 对外的统一接口
    UmengSearchResponse query(UmengQuery umengQuery);
}
