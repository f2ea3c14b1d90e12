/*
 * Row object holding one permission resource string.
 */
package com.ixtavan.umeng.acs.core.data.po;

import lombok.Data;

/**
 * 角色权限, ad.am_role_permission
 */
@Data
public class AcsQunPermissionPo {
    private String resource;
}
