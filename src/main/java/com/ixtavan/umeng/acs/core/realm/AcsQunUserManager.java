/*
 * Holds one AcsQunAdminPo per thread in a static ThreadLocal: set stores it for the current
 * thread, get reads it back and remove clears it.
 */
package com.ixtavan.umeng.acs.core.realm;

import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;

/** 
 * 群用户信息保存
 */
public class AcsQunUserManager {

	private static ThreadLocal<AcsQunAdminPo> acsQunAdminPoThreadLocal = new ThreadLocal<AcsQunAdminPo>();

	public static AcsQunAdminPo get() {
		return acsQunAdminPoThreadLocal.get();
	}

	public static void set(AcsQunAdminPo acsQunAdminPo) {
		acsQunAdminPoThreadLocal.set(acsQunAdminPo);
	}

	public static void remove() {
		acsQunAdminPoThreadLocal.remove();
	}
}
