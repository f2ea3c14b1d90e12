/*
 * Looks up role records for a list of ids.
 */
package com.ixtavan.umeng.acs.core.data.dal;

import com.ixtavan.umeng.acs.core.data.po.AcsQunRolePo;

import java.util.List;

public interface QunRoleDao {
    List<AcsQunRolePo> findByIds(List<Integer> roleIds);
}
