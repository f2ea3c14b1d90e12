/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.ixtavan.umeng.acs.core.authc;

public class AuthenticationException extends RuntimeException {

    public AuthenticationException(String message) {
        super(message);
    }
}
