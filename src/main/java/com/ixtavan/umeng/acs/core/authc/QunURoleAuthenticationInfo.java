/*
 * Shiro authentication result that carries one QunPrincipal object. The object serves both as the
 * principal, tagged with the given realm name, and as the credential.
 */
package com.ixtavan.umeng.acs.core.authc;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class QunURoleAuthenticationInfo implements AuthenticationInfo {

    private QunPrincipal qunPrincipal;
    private String realmName;

    public QunURoleAuthenticationInfo() {
    }

    public QunURoleAuthenticationInfo(QunPrincipal qunPrincipal, String realmName) {
        this.qunPrincipal = qunPrincipal;
        this.realmName = realmName;
    }

    /**
     * Each call builds a fresh SimplePrincipalCollection holding only the QunPrincipal under
     * realmName.
     */
    @Override
    public PrincipalCollection getPrincipals() {

        return new SimplePrincipalCollection(qunPrincipal, realmName);
    }

    @Override
    public Object getCredentials() {
        return qunPrincipal;
    }
}
