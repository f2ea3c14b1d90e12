/*
 * Shiro realm that accepts two token kinds: an open-id token authenticates without any lookup,
 * while a role token must match a stored admin record by id, open id and status. A successful role
 * login yields a QunPrincipal holding the open id and admin id. Authorization loads that admin
 * again, collects its role ids and returns role names and permission resource strings from
 * qunUserService. A failed step during authorization returns empty info rather than throwing.
 * qunUserService must be set through its setter before role logins or authorization run.
 */
package com.ixtavan.umeng.acs.core.realm;

import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationInfo;
import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationToken;
import com.ixtavan.umeng.acs.core.authc.QunPrincipal;
import com.ixtavan.umeng.acs.core.authc.QunURoleAuthenticationInfo;
import com.ixtavan.umeng.acs.core.authc.QunURoleAuthenticationToken;
import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunPermissionPo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunRolePo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunUserRoleRelPo;
import com.ixtavan.umeng.acs.core.data.service.QunUserService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/** 
 * 群用户登陆
 */
public class QunUserRealm extends AuthorizingRealm {

	private QunUserService qunUserService;

	private static Log log = LogFactory.getLog(QunUserRealm.class);

	private static Gson json = new Gson();

	public QunUserService getQunUserService() {
		return qunUserService;
	}

	public void setQunUserService(QunUserService qunUserService) {
		this.qunUserService = qunUserService;
	}

	/**
	 * Overrides the single-class default so that both token types are accepted and a null token is
	 * refused.
	 */
	@Override
	public boolean supports(AuthenticationToken token) {
		return token != null && (token instanceof QunURoleAuthenticationToken || token instanceof QunOpenIdAuthenticationToken);

	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {

		Object principal = principals.getPrimaryPrincipal();

		if (principal instanceof QunPrincipal) {
			return getQunUserAuthorizationInfo((QunPrincipal) principal);
		}

		// A principal of any other type gets empty authorization info, so no role or permission
		// check passes.
		return new SimpleAuthorizationInfo();
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {

		if (token instanceof QunOpenIdAuthenticationToken) {
			QunOpenIdAuthenticationToken qunAuthenticationToken = (QunOpenIdAuthenticationToken) token;

			String openId = qunAuthenticationToken.getOpenId();

			// Open-id tokens pass with no record check, and the info is tagged qunURoleUserRealm.
			return new QunOpenIdAuthenticationInfo(openId, "qunURoleUserRealm");
		} else if (token instanceof QunURoleAuthenticationToken) {

			QunURoleAuthenticationToken qunURoleAuthenticationToken = (QunURoleAuthenticationToken) token;

			String openId = (String) qunURoleAuthenticationToken.getPrincipal();

			// The role token carries the admin id as its credentials, so that value must be an
			// Integer here.
			Integer adminId = (Integer) qunURoleAuthenticationToken.getCredentials();

			AcsQunAdminPo acsQunAdminPo = qunUserService.getByAdminId(adminId);

			// Login fails unless the admin exists, its stored open id equals the token's and its
			// status is exactly 1; for example, a matching record with status 0 is rejected.
			if (acsQunAdminPo == null || !acsQunAdminPo.getOpenId().equals(openId) || acsQunAdminPo.getStatus() != 1) {
				throw new UnauthenticatedException("权限验证失败");
			}
			// The QunPrincipal built from the stored record is the type that
			// doGetAuthorizationInfo recognises.
			return new QunURoleAuthenticationInfo(buildQunPrincipal(acsQunAdminPo), "qunURoleUserRealm");

		}

		throw new UnauthenticatedException("无权登陆");
	}

	private QunPrincipal buildQunPrincipal(AcsQunAdminPo acsQunAdminPo) {
		QunPrincipal qunPrincipal = new QunPrincipal();

		qunPrincipal.setOpenId(acsQunAdminPo.getOpenId());
		qunPrincipal.setAdminId(acsQunAdminPo.getId());

		return qunPrincipal;
	}

	/**
	 * 根据principal,寻找用户角色及权限
	 * @param qunPrincipal 群用户principal
	 * @return
	 */
	private AuthorizationInfo getQunUserAuthorizationInfo(QunPrincipal qunPrincipal) {

		String openId = qunPrincipal.getOpenId();

		int adminId = qunPrincipal.getAdminId();

		AcsQunAdminPo acsQunAdminPo = qunUserService.getByAdminId(adminId);

		// The admin is looked up again here, so a deleted record or a changed open id drops all
		// rights instead of relying on data from login time.
		if (acsQunAdminPo == null || !acsQunAdminPo.getOpenId().equals(openId)) {
			log.warn("have not find admin or open id not equal, principal->openId:" + openId + ",principal->adminId:"
					+ adminId + ".");
			return new SimpleAuthorizationInfo();
		}

		List<AcsQunUserRoleRelPo> qunUserRoleRelPoList = qunUserService.findQunUserRoleRelByAdminId(adminId);

		List<Integer> roleIds = new ArrayList<Integer>();
		// With no role links there are no roles, and empty info is returned before any role
		// lookup.
		if (CollectionUtils.isEmpty(qunUserRoleRelPoList)) {
			log.warn("have not find admin role rel info, adminId:" + adminId + ".");
			return new SimpleAuthorizationInfo();
		}

		for (AcsQunUserRoleRelPo qunUserRoleRelPo : qunUserRoleRelPoList) {
			roleIds.add(qunUserRoleRelPo.getRoleId());
		}

		// The sets collapse duplicates; for example, two roles granting the same resource yield
		// one permission string.
		Set<String> roles = new HashSet<String>();
		Set<String> permissions = new HashSet<String>();

		List<AcsQunRolePo> acsQunRolePos = qunUserService.findQunRolesByIds(roleIds);

		// If none of the linked role ids resolves to a role, the admin gets nothing, even if
		// permissions exist for those ids.
		if (CollectionUtils.isEmpty(acsQunRolePos)) {
			log.warn("have not find admin roles, roleIds:" + json.toJson(roleIds) + ".");
			return new SimpleAuthorizationInfo();
		}

		for (AcsQunRolePo acsQunRolePo : acsQunRolePos) {
			roles.add(acsQunRolePo.getName());
		}

		// Permissions are fetched for every linked role id, not only for the ids that resolved to
		// roles.
		List<AcsQunPermissionPo> acsQunPermissionPos = qunUserService.findQunPermissionsByRoleIds(roleIds);

		// A missing permission list still returns the roles, with an empty permission set.
		if (!CollectionUtils.isEmpty(acsQunPermissionPos)) {
			for (AcsQunPermissionPo acsQunPermissionPo : acsQunPermissionPos) {
				permissions.add(acsQunPermissionPo.getResource());
			}
		}

		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		authorizationInfo.setRoles(roles);
		authorizationInfo.setStringPermissions(permissions);

		return authorizationInfo;
	}
}
