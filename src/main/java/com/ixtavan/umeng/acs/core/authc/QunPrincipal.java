/*
 * Serializable pair of openId and adminId that names one administrator.
 */
package com.ixtavan.umeng.acs.core.authc;

import java.io.Serializable;

import lombok.Data;

/**
 * 选定角色登陆的群管理员
 */
@Data
public class QunPrincipal implements Serializable {
    private String openId;
    private Integer adminId;
}
