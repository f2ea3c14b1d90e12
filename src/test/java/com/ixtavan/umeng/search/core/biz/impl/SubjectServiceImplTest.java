/*
 * Checks the service's subject-tree lookups against search-data.sql: level-3 ids of a subject,
 * parent ids by number or by string, ids by subject name, and an expanded comma list. A second
 * test then races two threads on an emptied cache.
 */
package com.ixtavan.umeng.search.core.biz.impl;

import static org.junit.Assert.assertEquals;

import com.ixtavan.umeng.search.core.biz.SubjectService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CyclicBarrier;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Sql("classpath:search-data.sql")
public class SubjectServiceImplTest {

    @Resource
    private SubjectService subjectService;

    @Test
    public void subjectTreeLookUps() {
        // Drops cached data so lookups load from the freshly inserted rows instead of what an
        // earlier test left.
        subjectService.cleanCache();
        assertEquals(Arrays.asList(1), subjectService.getLevel3Ids(11));
        assertEquals(Collections.emptyList(), subjectService.getLevel3Ids(404));
        // Parents of 111 are 11 and 1, the whole chain upward, without the id itself.
        assertEquals(new HashSet<>(Arrays.asList(11, 1)), subjectService.getParentIds(111));
        assertEquals(new HashSet<>(Arrays.asList("11", "1", "2")), subjectService.getParentIds(new String[] {"111", "21"}));
        // A subject with no parents in the data yields an empty set, not null.
        assertEquals(Collections.emptySet(), subjectService.getParentIds(new String[] {"31"}));
        assertEquals(new HashSet<>(Arrays.asList(12, 22)), new HashSet<>(subjectService.getSubjectId("写作")));
        // Each id is expanded with its parents, while the non-number x and the unknown 404 add
        // nothing.
        assertEquals(new HashSet<>(Arrays.asList("111", "11", "1", "21", "2")),
                new HashSet<>(Arrays.asList(subjectService.getSubjectList("111,x,21,404").split(","))));
    }

    @Test
    public void concurrentLoadsFillTheCachesOnce() throws Exception {
        // Repeating the race five times, each time from an empty cache, gives the overlap more
        // chances to happen.
        for (int i = 0; i < 5; i++) {
            subjectService.cleanCache();
            // Both threads wait at the barrier so that their first lookups on the emptied cache
            // start together.
            CyclicBarrier start = new CyclicBarrier(2);
            Thread other = new Thread(() -> {
                try {
                    start.await();
                    subjectService.getSubjectId("写作");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            other.start();
            start.await();
            subjectService.getSubjectId("写作");
            other.join();
            // Still two ids after the race, the same as a single lookup gives, so two loads at
            // once must not add duplicates.
            assertEquals(2, subjectService.getSubjectId("写作").size());
        }
    }
}
