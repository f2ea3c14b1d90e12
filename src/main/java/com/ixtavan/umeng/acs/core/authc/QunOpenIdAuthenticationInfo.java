/*
 * Shiro authentication result identified only by an openId. The principal collection holds the
 * openId under the given realm name, and the same openId is returned as the credential.
 */
package com.ixtavan.umeng.acs.core.authc;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class QunOpenIdAuthenticationInfo implements AuthenticationInfo {

    private String openId;

    private String realmName;

    public QunOpenIdAuthenticationInfo() {
    }

    public QunOpenIdAuthenticationInfo(String openId, String realmName) {
        this.openId = openId;
        this.realmName = realmName;
    }

    @Override
    public PrincipalCollection getPrincipals() {

        return new SimplePrincipalCollection(openId, realmName);
    }

    /**
     * QunOpenIdAuthenticationToken also returns the openId as its credentials. An equality-based
     * credentials matcher therefore accepts a token whose openId equals this one.
     */
    @Override
    public Object getCredentials() {
        return openId;
    }

}
