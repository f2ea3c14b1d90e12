/*
 * Stand-in for the panama data layer (another product's, not available here): JDBC over the
 * tables of stubs/schema/panama.sql in the same MariaDB, with only the members Umeng calls.
 */
package com.ixtavan.panama.dal.po;

import lombok.Data;

@Data
public class ShopCourseSnapshotPo {
    private Long courseNumber;
}
