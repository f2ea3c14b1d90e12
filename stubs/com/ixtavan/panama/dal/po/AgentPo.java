/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.po;

import lombok.Data;

@Data
public class AgentPo {
    private Integer id;
    private String agentPath;
    private Integer isSelfSystem;
    private Integer userId;
    private Integer userRole;
}
