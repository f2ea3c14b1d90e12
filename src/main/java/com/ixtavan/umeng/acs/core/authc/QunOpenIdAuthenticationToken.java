/*
 * Shiro remember-me token whose principal and credentials are both the openId. Lombok @Data adds
 * accessors, equals, hashCode and toString over the openId and flag fields.
 */
package com.ixtavan.umeng.acs.core.authc;

import lombok.Data;

import org.apache.shiro.authc.RememberMeAuthenticationToken;

@Data
public class QunOpenIdAuthenticationToken implements RememberMeAuthenticationToken {

  private String openId;

  private boolean isRememberMe;

  public QunOpenIdAuthenticationToken(String openId, boolean isRememberMe) {
    this.openId = openId;
    this.isRememberMe = isRememberMe;
  }

  @Override
  public boolean isRememberMe() {
    return this.isRememberMe;
  }

  @Override
  public Object getPrincipal() {
    return openId;
  }

  @Override
  public Object getCredentials() {
    return openId;
  }

}
