/*
 * Serializable row object for the administrator table: id, openId, wechatId, account, type and
 * status.
 */
package com.ixtavan.umeng.acs.core.data.po;

import java.io.Serializable;

import lombok.Data;

/**
 * 群管理员, ad.am_admin
 */
@Data
public class AcsQunAdminPo implements Serializable {
    private Integer id;
    private String openId;
    private String wechatId;
    private Integer accountId;
    private Integer adminType;
    private Integer status;
}
