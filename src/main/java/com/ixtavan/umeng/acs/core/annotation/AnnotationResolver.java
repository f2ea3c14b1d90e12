/*
 * Contract for checking an annotation instance and reporting whether access passes.
 */
package com.ixtavan.umeng.acs.core.annotation;

public interface AnnotationResolver<T> {

    boolean resolve(T t);

}
