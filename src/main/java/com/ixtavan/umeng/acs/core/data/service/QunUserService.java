/*
 * Read-side lookups for admins: the admin row by id, an admin's role links, roles by id and
 * permissions by role id. QunUserServiceImpl answers the first with SQL and the other three
 * through DAOs.
 */
package com.ixtavan.umeng.acs.core.data.service;

import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunPermissionPo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunRolePo;
import com.ixtavan.umeng.acs.core.data.po.AcsQunUserRoleRelPo;

import java.util.List;

public interface QunUserService {

    public AcsQunAdminPo getByAdminId(final Integer adminId);

    public List<AcsQunUserRoleRelPo> findQunUserRoleRelByAdminId(int adminId);

    public List<AcsQunRolePo> findQunRolesByIds(List<Integer> roleIds);

    public List<AcsQunPermissionPo> findQunPermissionsByRoleIds(List<Integer> roleIds);
}
