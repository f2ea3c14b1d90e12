/*
 * Contract exposing a principal and a credential as untyped objects.
 */
package com.ixtavan.umeng.acs.core.authc;

public interface AuthenticationToken {

    Object getPrincipal();

    Object getCredential();
}
