/*
 * Looks up user-role link records for one admin id.
 */
package com.ixtavan.umeng.acs.core.data.dal;

import com.ixtavan.umeng.acs.core.data.po.AcsQunUserRoleRelPo;

import java.util.List;

public interface QunUserRoleRelDao {
    List<AcsQunUserRoleRelPo> findByAdminId(int adminId);
}
