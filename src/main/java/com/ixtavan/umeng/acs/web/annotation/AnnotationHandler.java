/*
 * Contract for components that act on a single annotation instance.
 */
package com.ixtavan.umeng.acs.web.annotation;

public interface AnnotationHandler {

    public void handle(Object annotation);
}
