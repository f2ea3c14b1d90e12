/*
 * Runtime-visible marker for classes, fields and methods listing required roles and permissions.
 * QunAuthRequiredResolver reads it, and both lists default to empty.
 */
package com.ixtavan.umeng.acs.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AuthRequired {

    String[] requestRoles()
            default{};

    String[] requestPermissions()
            default{};
}
