/*
 * Checks an AuthRequired annotation against the current Shiro subject. Every listed role must be
 * held first, then every listed permission must be granted. A failed check throws
 * AuthorizationException rather than returning false, so resolve yields true whenever it returns
 * normally.
 */
package com.ixtavan.umeng.acs.core.annotation;

import java.util.Arrays;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.AuthorizationException;

public class QunAuthRequiredResolver implements AnnotationResolver<AuthRequired> {

    @Override
    public boolean resolve(AuthRequired authRequiredAnnotation) {
        String[] requiredRoles = authRequiredAnnotation.requestRoles();
        String[] requiredPermissions = authRequiredAnnotation.requestPermissions();
        if (requiredRoles == null && requiredPermissions == null) {
            return true;
        }

        // An empty array, which is the annotation default, skips its check, so a bare
        // @AuthRequired passes without consulting the subject.
        if (requiredRoles != null && requiredRoles.length > 0) {
            for (String role : requiredRoles) {
                System.out.println("required role:"+role);
            }
            // hasAllRoles needs the whole list. With roles {admin, editor}, a subject holding only
            // admin fails here, and the permission check is never reached.
            if (!SecurityUtils.getSubject().hasAllRoles(Arrays.asList(requiredRoles)))
                throw new AuthorizationException("角色验证失败");
        }

        if (requiredPermissions != null && requiredPermissions.length > 0) {
            // isPermittedAll treats each string as a permission expression and runs only after any
            // role check has passed.
            if (!SecurityUtils.getSubject().isPermittedAll(requiredPermissions))
                throw new AuthorizationException("权限验证失败");
            for (String permission : requiredPermissions) {
                System.out.println("required permission:"+permission);
            }
        }
        return true;
    }


    public static void main(String[] args) {
        String str = "a:";
        if (str.split(":")[1] == null) {
            System.out.println("hello");
        }
    }
}
