/*
 * Checks the owner-first comparator source on the Lucene course index. After the index is loaded
 * from search-data.sql, a match-all search sorted on an owner field is expected to put that
 * owner's courses ahead of the rest. This holds for full and paged results and for an organisation
 * or a teacher.
 */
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
import java.util.List;

import javax.annotation.Resource;

import org.apache.lucene.document.Document;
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

    /**
     * Sorts on the given field through a comparator source keyed by the user type's code and the
     * user id; true reverses the order the comparator yields.
     */
    private Sort ownerFirst(UmengUserType userType, int userId, String field) {
        return new Sort(new SortField(field, new CourseOwnerCamparatorSource(userType.getCode(), userId), true));
    }

    /**
     * Turns the hit documents into course models and keeps their numbers in hit order.
     */
    private List<Long> numbers(List<Document> docs) {
        List<Long> numbers = new ArrayList<>();
        for (UmengCourseModel course : UmengCourseModel.transfer2UmengCourse(docs)) {
            numbers.add(course.getNumber());
        }
        return numbers;
    }

    @Test
    public void ownersCoursesComeFirst() {
        // The index must be built before searching; loadIndex reports success as true.
        assertTrue(luceneCourseIndexLoader.loadIndex());
        Sort org = ownerFirst(UmengUserType.ORG, 200, UmengCourseField.ORG_ID);
        // Courses 1003 and 1005 of org 200 lead, and the other three follow as 1001, 1002, 1004.
        assertEquals(Arrays.asList(1003L, 1005L, 1001L, 1002L, 1004L),
                numbers(luceneCourseIndexSearcher.search(new MatchAllDocsQuery(), null, org)));
        // Page 1 of size 2 holds the first two of the full order, so paging keeps the sort.
        assertEquals(Arrays.asList(1003L, 1005L), numbers(luceneCourseIndexSearcher.pageSearch(new MatchAllDocsQuery(), null, org, 1, 2)));
        // Sorted for teacher 300, course 1004 comes first.
        assertEquals(Long.valueOf(1004), numbers(luceneCourseIndexSearcher.search(new MatchAllDocsQuery(), null,
                ownerFirst(UmengUserType.TEACHER, 300, UmengCourseField.TEACHER_ID))).get(0));
    }
}
