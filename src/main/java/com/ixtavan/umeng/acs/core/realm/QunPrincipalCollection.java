/*
 * Subclasses Shiro's SimplePrincipalCollection without new behaviour, adding only a fixed
 * serialVersionUID for serialization.
 */
package com.ixtavan.umeng.acs.core.realm;

import org.apache.shiro.subject.SimplePrincipalCollection;

/** 
 * 权限/认证信息
 */
public class QunPrincipalCollection extends SimplePrincipalCollection {

	private static final long serialVersionUID = -8137585448165370612L;
	
}
