/*
 * Row object holding one role name.
 */
package com.ixtavan.umeng.acs.core.data.po;

import lombok.Data;

/**
 * 群角色, ad.am_role
 */
@Data
public class AcsQunRolePo {
    private String name;
}
