/*
 * Contract for running one course query and wrapping the outcome in a UmengSearchResponse.
 */
package com.ixtavan.umeng.search.api.service;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengQuery;

public interface UmengIndexSearcher {

    UmengSearchResponse search(UmengQuery query);
}
