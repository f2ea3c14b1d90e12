/*
 * Looks up permission records for a list of role ids.
 */
package com.ixtavan.umeng.acs.core.data.dal;

import com.ixtavan.umeng.acs.core.data.po.AcsQunPermissionPo;

import java.util.List;

public interface QunPermissionDao {
    List<AcsQunPermissionPo> findByRoleIds(List<Integer> roleIds);
}
