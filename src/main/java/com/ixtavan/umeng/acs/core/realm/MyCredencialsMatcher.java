/*
 * Shiro credentials matcher whose check accepts any token against any AuthenticationInfo, so a
 * realm using it succeeds whenever its lookup returns info.
 */
package com.ixtavan.umeng.acs.core.realm;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;

/** 
 * 定义鉴权比对方法
 */
public class MyCredencialsMatcher implements CredentialsMatcher{

	/*
	 * 验证方法直接返回true，去除密码验证
	 */
	@Override
	public boolean doCredentialsMatch(AuthenticationToken token,
			AuthenticationInfo info) {
		return true;
	}

}
