/*
 * Declares subject lookups: an id-to-name cache, searches by name and id, resolving the ancestors
 * of subject ids, and clearing cached data.
 */
package com.ixtavan.umeng.search.core.biz;

import com.ixtavan.umeng.search.core.util.Cache;
import com.ixtavan.umeng.search.dal.po.SubjectPo;

import java.util.List;
import java.util.Set;

public interface SubjectService {
    /**
     * Key prefix the implementation puts before an id, so subject 12 is cached under SUBJECT12.
     */
    public static final String SUBJECT = "SUBJECT";
    public static final String SUBNAME = "SUBNAME";
    public Cache<Integer, String> getSubjectCache();

    public Set<String> getAllSubjectName();

    public Set<SubjectPo> getSubjectsByNames(Set<String> names);
    //根据科目id，获取父科目id
    public Set<String> getParentIds(String[] ids);
    //根据科目id，获取父科目id
    public Set<Integer> getParentIds(int id);

    public List<Integer> getLevel3Ids(int id);

    public void cleanCache();
    //获取一个完整的科目对象，包括名称，父辈关系等
    public SubjectPo getSubject(int id);
    //根据科目名称，获取一个多id的列表
    public List<Integer> getSubjectId(String name);
    //根据子科目id列表，list字符串包含id和它的所有父科目id
    public String getSubjectList(String value);
}
