/*
 * Shiro token that uses the openId as its principal and the Integer adminId as its credential,
 * plus a boxed remember-me flag.
 */
package com.ixtavan.umeng.acs.core.authc;

import org.apache.shiro.authc.RememberMeAuthenticationToken;

public class QunURoleAuthenticationToken implements RememberMeAuthenticationToken {

  private String openId;

  private Integer adminId;

  private Boolean isRememberMe;

  public QunURoleAuthenticationToken() {
  }

  public QunURoleAuthenticationToken(String openId, Integer adminId, Boolean isRememberMe) {
    this.openId = openId;
    this.adminId = adminId;
    this.isRememberMe = isRememberMe;
  }

  /**
   * This unboxes the Boolean. After the no-arg constructor the field is null, so this throws
   * NullPointerException.
   */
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
    return adminId;
  }

}
