/*
 * Row object holding one role id from the admin-role relation.
 */
package com.ixtavan.umeng.acs.core.data.po;

import lombok.Data;

/**
 * 管理员与角色关系, ad.am_admin_role
 */
@Data
public class AcsQunUserRoleRelPo {
    private Integer roleId;
}
