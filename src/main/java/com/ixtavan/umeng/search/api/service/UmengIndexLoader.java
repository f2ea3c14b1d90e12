/*
 * Contract for rebuilding the course index; the boolean reports whether the rebuild succeeded.
 */
package com.ixtavan.umeng.search.api.service;

public interface UmengIndexLoader {

    boolean loadIndex();
}
