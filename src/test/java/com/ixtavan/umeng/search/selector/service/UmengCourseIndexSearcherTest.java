/*
 * Runs the course searcher end to end on the index loaded from search-data.sql, with queries
 * written as short JSON fragments that Gson turns into UmengCourseQuery objects. The tests cover
 * the error code -2 for rejected queries, text matching and the client-IP rule. They also cover
 * subject, type, lesson-way and price filters, sort orders and paging, plus one test per
 * courseSearchType checking which course numbers an agent, shop or circle query yields. Most
 * results are compared as sorted number lists, so order matters only where numbers is used
 * directly.
 */
package com.ixtavan.umeng.search.selector.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.api.service.UmengIndexLoader;
import com.ixtavan.umeng.search.api.service.UmengIndexSearcher;
import com.ixtavan.umeng.search.core.model.UmengCourseModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Sql("classpath:search-data.sql")
public class UmengCourseIndexSearcherTest {

    /**
     * Empty base condition; most queries end with it so that only the type-specific part differs.
     */
    private static final String BASE = "queryForBaseCondition:{}";
    /**
     * Search type 0 with a trailing comma, ready to be followed by another field such as BASE.
     */
    private static final String COMM = "courseSearchType:0, ";

    @Resource
    private UmengIndexLoader umengCourseIndexLoader;

    @Resource
    private UmengIndexSearcher umengCourseIndexSearcher;

    /**
     * Reloads the index before each test so every test starts from the same five courses.
     */
    @Before
    public void loadIndex() {
        assertTrue(umengCourseIndexLoader.loadIndex());
    }

    private UmengSearchResponse search(String query) {
        // Gson parses leniently here, so fragments may use unquoted keys and single-quoted
        // strings.
        return umengCourseIndexSearcher.search(new Gson().fromJson("{" + query + "}", UmengCourseQuery.class));
    }

    /** course numbers in the order found */
    private List<Long> numbers(String query) {
        UmengSearchResponse response = search(query);
        // Code 0 marks success; any other code fails the test before numbers are read.
        assertEquals(0, response.getCode());
        List<Long> numbers = new ArrayList<>();
        for (UmengCourseModel course : response.getResult().getCourses()) {
            numbers.add(course.getNumber());
        }
        return numbers;
    }

    private void assertFound(String query, Long... expected) {
        List<Long> found = numbers(query);
        // Sorting the hits means only the set counts, and expected must be written in ascending
        // order.
        Collections.sort(found);
        assertEquals(Arrays.asList(expected), found);
    }

    @Test
    public void loadIndexesSaleCoursesWithOrgTeacherRegionAndSubject() {
        List<UmengCourseModel> courses = search(COMM + BASE).getResult().getCourses();
        assertEquals(5, courses.size());
        // Index 1 of the newest-first list 1005, 1004, 1003, 1002, 1001 is 1004.
        UmengCourseModel course = courses.get(1);
        assertEquals(Long.valueOf(1004), course.getNumber());
        assertEquals("张三", course.getTeacherModel().getName());
        assertEquals("上海", course.getRegionModel().getName());
        assertEquals("英语", course.getSubjectModel().getName());
        assertNotNull(course.getCourseCreateTime());
        // Index 4 is the oldest course, 1001, which also carries its org model.
        assertEquals("新东方", search(COMM + BASE).getResult().getCourses().get(4).getOrgModel().getName());
    }

    @Test
    public void badQueryAnswersMinusTwo() {
        // Without courseSearchType the query is rejected with -2.
        assertEquals(-2, search(BASE).getCode());
        // Each of these queries lacks a field its search type needs or gives a value that type
        // does not accept, and each gets -2 rather than an empty result.
        assertEquals(-2, search("courseSearchType:14, queryForShop:{shopId:7}, " + BASE).getCode());
        assertEquals(-2, search("courseSearchType:14, queryForShop:{agentId:10, haveSelected:true}, " + BASE).getCode());
        assertEquals(-2, search("courseSearchType:14, queryForShop:{agentId:10, shopId:7}, " + BASE).getCode());
        assertEquals(-2, search("courseSearchType:2, queryForAgent:{agentId:20, tgStatus:0}, " + BASE).getCode());
        assertEquals(-2, search("courseSearchType:10, queryForAgent:{agentId:99}, " + BASE).getCode());
        // A query string Lucene cannot parse, ending in a bare AND, also answers -2.
        assertEquals(-2, search(COMM + "queryForBaseCondition:{query:'数学 AND'}").getCode());
    }

    @Test
    public void textQueryMatchesCourseOrgAndTeacherNames() {
        // One word matches course, org or teacher names alike, as these three cases show.
        assertFound(COMM + "queryForBaseCondition:{query:'数学'}", 1001L, 1003L);
        assertFound(COMM + "queryForBaseCondition:{query:'新东方'}", 1001L, 1002L);
        assertFound(COMM + "queryForBaseCondition:{query:'张三'}", 1004L);
    }

    @Test
    public void internalCoursesAreHiddenOutsideTheWhiteList() {
        assertFound(COMM + "queryForBaseCondition:{clientIp:'10.0.0.9'}", 1001L, 1002L, 1003L, 1004L);
        assertFound(COMM + "queryForBaseCondition:{clientIp:'127.0.0.1'}", 1001L, 1002L, 1003L, 1004L, 1005L);
    }

    @Test
    public void subjectsWithTheirChildrenTypesAndLessonWaysNarrow() {
        // Subject 1 also matches courses under its child subjects; each further filter narrows the
        // set, from three courses to two to one.
        assertFound(COMM + "queryForBaseCondition:{subjectIds:[1]}", 1001L, 1003L, 1005L);
        assertFound(COMM + "queryForBaseCondition:{subjectIds:[1], types:[1]}", 1001L, 1003L);
        assertFound(COMM + "queryForBaseCondition:{subjectIds:[1], types:[1], lessonWays:[2]}", 1003L);
    }

    @Test
    public void sortsByBizSortOrNewestFirst() {
        // Without bizSort the order is newest first, 1005 down to 1001.
        assertEquals(Arrays.asList(1005L, 1004L, 1003L, 1002L, 1001L), numbers(COMM + BASE));
        assertEquals(Arrays.asList(1005L, 1004L, 1001L, 1002L, 1003L), numbers(COMM + "queryForBaseCondition:{bizSort:3}"));
        assertEquals(Arrays.asList(1002L, 1003L, 1001L, 1004L, 1005L), numbers(COMM + "queryForBaseCondition:{bizSort:2}"));
        // An unlisted bizSort value gives an order of its own, unlike the default.
        assertEquals(Arrays.asList(1003L, 1002L, 1001L, 1004L, 1005L), numbers(COMM + "queryForBaseCondition:{bizSort:99}"));
    }

    @Test
    public void priceFilterKeepsTheRange() {
        // 50 is kept and 200 is not; courses 1001 and 1004 fall in that range.
        assertFound(COMM + "queryForBaseCondition:{priceFilter:{minPrice:50, minInclude:true, maxPrice:200, maxInclude:false}}",
                1001L, 1004L);
    }

    @Test
    public void pagesCountAllAndReturnOnePage() {
        // count is the total of all five matches, while page 2 of size 2 is the third and fourth
        // of 1005, 1004, 1003, 1002, 1001, that is 1003 and 1002.
        UmengSearchResponse response = search(COMM + "queryForBaseCondition:{pageNum:2, pageSize:2}");
        assertEquals(5, response.getResult().getCount());
        assertEquals(Arrays.asList(1003L, 1002L), numbers(COMM + "queryForBaseCondition:{pageNum:2, pageSize:2}"));
    }

    @Test
    public void ushangSelectCenterShowsSelectedCoursesOfOthers() {
        // haveSelected splits the select-center results for agent 10 into 1003 and 1004 on one
        // side and 1005 on the other.
        assertFound("courseSearchType:1, queryForAgent:{agentId:10, haveSelected:true}, " + BASE, 1003L, 1004L);
        assertFound("courseSearchType:1, queryForAgent:{agentId:10, haveSelected:false}, " + BASE, 1005L);
    }

    @Test
    public void ushangUmengSaleShowsOwnCourses() {
        // tgStatus 1 is accepted for type 2, where 0 was rejected above.
        assertFound("courseSearchType:2, queryForAgent:{agentId:20, tgStatus:1}, " + BASE, 1003L, 1005L);
    }

    @Test
    public void ushangShopShowsShopCoursesOrTheOnesNotInTheShop() {
        // For shop 7, haveSelected true gives 1001 and 1003, adding havePublished false gives
        // 1002, and haveSelected false with is2Grade false gives 1002 and 1004.
        assertFound("courseSearchType:3, queryForShop:{agentId:10, shopId:7, haveSelected:true}, " + BASE, 1001L, 1003L);
        assertFound("courseSearchType:3, queryForShop:{agentId:10, shopId:7, haveSelected:true, havePublished:false}, "
                + BASE, 1002L);
        assertFound("courseSearchType:3, queryForShop:{agentId:10, shopId:7, haveSelected:false, is2Grade:false}, "
                + BASE, 1002L, 1004L);
    }

    @Test
    public void ushangCourseSettleShowsOwnAndSelectedCourses() {
        assertFound("courseSearchType:4, queryForAgent:{agentId:10}, " + BASE, 1001L, 1002L, 1003L, 1004L);
    }

    @Test
    public void ushangCircleShowsOwnAndSelectedCourses() {
        assertFound("courseSearchType:5, queryForCircle:{agentId:30}, " + BASE, 1001L, 1004L);
    }

    @Test
    public void udaiCourseCommissionShowsTheAgentsOwnCourses() {
        assertFound("courseSearchType:6, queryForAgent:{agentId:30}, " + BASE, 1004L);
    }

    @Test
    public void ukeSearchFollowsTheTopAgent() {
        // Agent 11 sees four courses and agent 20 all five, so the result depends on the agent.
        assertFound("courseSearchType:7, queryForAgent:{agentId:11}, " + BASE, 1001L, 1002L, 1003L, 1004L);
        assertFound("courseSearchType:7, queryForAgent:{agentId:20}, " + BASE, 1001L, 1002L, 1003L, 1004L, 1005L);
    }

    @Test
    public void ukeShopShowsTopAgentCoursesNotInTheShop() {
        assertFound("courseSearchType:8, queryForShop:{agentId:11, shopId:7, haveSelected:false}, " + BASE, 1002L, 1004L);
    }

    @Test
    public void everyBodySaleShowsSharedCoursesTheTopAgentSelectedOrOwns() {
        assertFound("courseSearchType:9, queryForEveryBodyShare:{agentId:11}, " + BASE, 1002L, 1003L);
    }

    @Test
    public void systemCourseShowsTheTopAgentsCourses() {
        assertFound("courseSearchType:10, queryForAgent:{agentId:11}, " + BASE, 1001L, 1002L);
    }

    @Test
    public void openBranchAndDirectChildSearchesShowAllCourses() {
        // Types 11, 12 and 13 all return every course for agent 10.
        for (int type : new int[] {11, 12, 13}) {
            assertFound("courseSearchType:" + type + ", queryForShop:{agentId:10}, " + BASE,
                    1001L, 1002L, 1003L, 1004L, 1005L);
        }
    }

    @Test
    public void openShopSearchShowsTheShopsCourses() {
        assertFound("courseSearchType:14, queryForShop:{agentId:10, shopId:7, haveSelected:true}, " + BASE, 1001L, 1003L);
        // Shop 8 has no courses, so the result is empty rather than an error.
        assertFound("courseSearchType:14, queryForShop:{agentId:10, shopId:8, haveSelected:true}, " + BASE);
    }

    @Test
    public void exShopSearchShowsTheCatalogsCourses() {
        // Category 2 of shop 7 with havePublished true yields only 1003.
        assertFound("courseSearchType:15, queryForShop:{shopId:7, categoryId:2, havePublished:true}, " + BASE, 1003L);
    }

    @Test
    public void commonAndUnknownTypesShowAllCourses() {
        assertFound("courseSearchType:0, " + BASE, 1001L, 1002L, 1003L, 1004L, 1005L);
        // The unknown type 99 behaves like type 0 and returns all five courses.
        assertFound("courseSearchType:99, " + BASE, 1001L, 1002L, 1003L, 1004L, 1005L);
    }
}
