package com.ixtavan.umeng.search.core.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengUserType;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexLoader;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexSearcher;
import com.ixtavan.umeng.search.core.model.UmengCourseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Sql("classpath:search-data.sql")
public class CourseOwnerCamparatorSourceTest {

    @Resource
    private LuceneCourseIndexLoader luceneCourseIndexLoader;

    @Resource
    private LuceneCourseIndexSearcher luceneCourseIndexSearcher;

    private List<Long> ownerFirst(UmengUserType userType, int userId, String field) {
        Sort sort = new Sort(new SortField(field, new CourseOwnerCamparatorSource(userType.getCode(), userId), true));
        List<Long> numbers = new ArrayList<>();
        for (UmengCourseModel course : UmengCourseModel.transfer2UmengCourse(
                luceneCourseIndexSearcher.search(new MatchAllDocsQuery(), null, sort))) {
            numbers.add(course.getNumber());
        }
        return numbers;
    }

    @Test
    public void ownersCoursesComeFirst() {
        assertTrue(luceneCourseIndexLoader.loadIndex());
        List<Long> numbers = ownerFirst(UmengUserType.ORG, 200, UmengCourseField.ORG_ID);
        List<Long> owners = new ArrayList<>(numbers.subList(0, 2));
        Collections.sort(owners);
        assertEquals(Arrays.asList(1003L, 1005L), owners);
        assertEquals(5, numbers.size());
        assertEquals(Long.valueOf(1004), ownerFirst(UmengUserType.TEACHER, 300, UmengCourseField.TEACHER_ID).get(0));
    }
}
