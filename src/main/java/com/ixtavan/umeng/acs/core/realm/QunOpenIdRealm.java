/*
 * Shiro realm for open-id logins: it turns a QunOpenIdAuthenticationToken straight into a
 * QunOpenIdAuthenticationInfo carrying the token's open id, without any lookup, and its
 * authorization grants neither roles nor permissions.
 */
package com.ixtavan.umeng.acs.core.realm;

import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationInfo;
import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationToken;
import com.ixtavan.umeng.acs.core.data.service.QunUserService;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.util.StringUtils;

/** 
 * 群openId登陆
 */
public class QunOpenIdRealm extends AuthorizingRealm {

	@Resource(name = "qunUserService")
	private QunUserService qunUserService;
	
	/**
	 * Shiro's default supports check compares each token against this class, so only
	 * QunOpenIdAuthenticationToken and its subtypes reach this realm.
	 */
	@Override
	public Class getAuthenticationTokenClass() {
		return QunOpenIdAuthenticationToken.class;
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		String openId = (String) principals.getPrimaryPrincipal();

		// A null or empty open id yields null instead of an info object.
		if (StringUtils.isEmpty(openId)) {
			return null;
		}

		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();

		// Roles and permissions are both set to null, so a subject authorized here holds none.
		authorizationInfo.setRoles(null);
		authorizationInfo.setStringPermissions(null);

		return authorizationInfo;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		if (token instanceof QunOpenIdAuthenticationToken) {
			QunOpenIdAuthenticationToken qunAuthenticationToken = (QunOpenIdAuthenticationToken) token;

			String openId = qunAuthenticationToken.getOpenId();

			// The info is built from the token's open id and the name qunOpenIdRealm alone.
			return new QunOpenIdAuthenticationInfo(openId, "qunOpenIdRealm");
		}

		// Any other token type is rejected with UnauthenticatedException.
		throw new UnauthenticatedException("无权登陆");
	}

	

}
