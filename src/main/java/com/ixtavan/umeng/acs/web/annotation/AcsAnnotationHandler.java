/*
 * Passes an annotation to the injected resolver only when it is an AuthRequired, and ignores every
 * other kind. The resolver must be set before such a call.
 */
package com.ixtavan.umeng.acs.web.annotation;

import com.ixtavan.umeng.acs.core.annotation.AnnotationResolver;
import com.ixtavan.umeng.acs.core.annotation.AuthRequired;

public class AcsAnnotationHandler implements AnnotationHandler {

    private AnnotationResolver authResolver;

    public void setAuthResolver(AnnotationResolver resolver) {
        authResolver = resolver;
    }

    public AnnotationResolver getAuthResolver() {
        return authResolver;
    }

    @Override
    public void handle(Object annotation) {
        if (annotation instanceof AuthRequired) {
            authResolver.resolve(annotation);
        }
    }

}
