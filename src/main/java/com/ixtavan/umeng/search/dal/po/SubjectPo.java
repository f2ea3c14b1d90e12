/*
 * Row object for a subject, including its parent id and level in the subject tree.
 */
package com.ixtavan.umeng.search.dal.po;

import lombok.Data;

/**
 * 科目, cdb.subject
 */
@Data
public class SubjectPo {
    private Integer id;
    private Integer parentId;
    private Integer level;
    private String name;
    private String remarkName;
}
