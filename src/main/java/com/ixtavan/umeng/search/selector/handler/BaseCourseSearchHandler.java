/*
 * Builds and runs a Lucene course search for handlers that supply a starting query, an optional
 * filter and an optional sort. doQuery adds the request's base conditions to that query as
 * required clauses: free text over the course, organisation and teacher fields, an exclusion of
 * internal courses for callers outside the IP whitelist, subject, type and lesson-way lists, and a
 * price range. It then chooses the sort from the business sort code or from whether text was
 * given. Finally it runs either a counted page search or a full search on the injected searcher
 * and turns the hit documents into course models for the response.
 */
package com.ixtavan.umeng.search.selector.handler;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengCourseSortType;
import com.ixtavan.umeng.search.api.constant.UmengSearchResponse;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.core.conf.IPwhiteListConfig;
import com.ixtavan.umeng.search.core.lucene.course.LuceneCourseIndexSearcher;
import com.ixtavan.umeng.search.core.model.UmengCourseModel;
import com.google.gson.Gson;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.NumericRangeFilter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("baseCourseSearchHandler")
public class BaseCourseSearchHandler {

    private static final Logger log = LoggerFactory.getLogger(BaseCourseSearchHandler.class);

    /**
     * Runs every search; the paged branch calls it twice, once for the total count and once for
     * the page.
     */
    @Resource(name = "luceneCourseIndexSearcher")
    private LuceneCourseIndexSearcher luceneCourseIndexSearcher;

    @Resource
    private IPwhiteListConfig iPwhiteListConfig;

    /**
     * Shared by every QueryParser below, so the query text is tokenised by this analyzer; the
     * fuzzy clauses do not use it.
     */
    @Resource
    private Analyzer analyzer;

    /**
     * Used only to render the filter as JSON in the entry log.
     */
    private static final Gson json = new Gson();

    /**
     * Every condition is added with MUST, so hits must match the caller's query and each condition
     * the request sets, while null or empty conditions add nothing. Returns code 0 with results,
     * or -2 when the text cannot be parsed.
     */
    public UmengSearchResponse doQuery(UmengCourseQuery umengCourseQuery, Query query, Filter filter, Sort sort) {
        log.info("enter base query handler, query:{}, filter:{}, sort:{}",
                umengCourseQuery, json.toJson(filter), sort);
        UmengCourseQuery.QueryForBaseCondition queryForBaseCondition = umengCourseQuery.getQueryForBaseCondition();
        Integer pageSize = queryForBaseCondition.getPageSize();
        Integer pageNum = queryForBaseCondition.getPageNum();

        BooleanQuery booleanQuery = null;
        // A BooleanQuery from the caller is extended in place, so the caller's object gains these
        // clauses; any other query, such as MatchAllDocsQuery, is wrapped as a single required
        // clause.
        if (query instanceof BooleanQuery) {
            booleanQuery = (BooleanQuery) query;
        } else {
            booleanQuery = new BooleanQuery();
            booleanQuery.add(query, BooleanClause.Occur.MUST);
        }

        // 查询串检索
        String contentQuery = queryForBaseCondition.getQuery();
        // The text matches if any one SHOULD clause hits: parsed text against course name,
        // organisation name, teacher name and nickname, plus fuzzy matches on the last three. The
        // whole group is one MUST clause, so at least one of them must match.
        if (StringUtils.isNotBlank(contentQuery)) {
            BooleanQuery queryBooleanQuery = new BooleanQuery();
            QueryParser queryParser = null;
            try {
                // 课程名称
                queryParser = new QueryParser(Version.LUCENE_4_9, UmengCourseField.NAME, analyzer);
                queryBooleanQuery.add(queryParser.parse(contentQuery), BooleanClause.Occur.SHOULD);

                // 机构名称
                queryParser = new QueryParser(Version.LUCENE_4_9, UmengCourseField.ORG_NAME, analyzer);
                queryBooleanQuery.add(queryParser.parse(contentQuery), BooleanClause.Occur.SHOULD);
                // FuzzyQuery takes the whole raw string as one term without the analyzer, so it
                // compares against indexed terms as typed, allowing small edit distances.
                queryBooleanQuery.add(new FuzzyQuery(new Term(UmengCourseField.ORG_NAME, contentQuery)), BooleanClause.Occur.SHOULD);

                // teacher name
                queryParser = new QueryParser(Version.LUCENE_4_9, UmengCourseField.TEACHER_NAME, analyzer);
                queryBooleanQuery.add(queryParser.parse(contentQuery), BooleanClause.Occur.SHOULD);
                queryBooleanQuery.add(new FuzzyQuery(new Term(UmengCourseField.TEACHER_NAME, contentQuery)), BooleanClause.Occur.SHOULD);

                // teacher nickname
                queryParser = new QueryParser(Version.LUCENE_4_9, UmengCourseField.TEACHER_NICKNAME, analyzer);
                queryBooleanQuery.add(queryParser.parse(contentQuery), BooleanClause.Occur.SHOULD);
                queryBooleanQuery.add(new FuzzyQuery(new Term(UmengCourseField.TEACHER_NICKNAME, contentQuery)), BooleanClause.Occur.SHOULD);

                // Added only after all four parses succeed, so a parse failure leaves booleanQuery
                // without a partial text group.
                booleanQuery.add(queryBooleanQuery,BooleanClause.Occur.MUST);
            } catch (ParseException e) {
                e.printStackTrace();
                // Returns the -2 parameter-error response before any further condition or search
                // is applied.
                return UmengSearchResponse.createResponse(-2, "参数错误");
            }
        }

        // 白名单
        if (StringUtils.isNotBlank(queryForBaseCondition.getClientIp()) &&
                !iPwhiteListConfig.contains(queryForBaseCondition.getClientIp())) {
            // Runs only when a client IP is given and the whitelist lacks it; a blank IP keeps
            // internal courses. Excluded docs are those whose IS_INTERNAL term is "1".
            booleanQuery.add(new TermQuery(new Term(UmengCourseField.IS_INTERNAL, "1")), BooleanClause.Occur.MUST_NOT);
        }

        // 学科
        List<Integer> subjectIds = queryForBaseCondition.getSubjectIds();
        // Ids become string terms and are ORed within the list, while this group, like the type
        // and lesson-way groups, is ANDed with the rest. Example: subjects [3, 7] and types [1]
        // give (subject 3 OR subject 7) AND type 1.
        if (CollectionUtils.isNotEmpty(subjectIds)) {
            BooleanQuery queryBooleanQuery = new BooleanQuery();
            for (Integer subjectId : subjectIds) {
                queryBooleanQuery.add(new TermQuery(new Term(UmengCourseField.SUBJECT_ID, subjectId + "")), BooleanClause.Occur.SHOULD);
            }
            booleanQuery.add(queryBooleanQuery, BooleanClause.Occur.MUST);
        }

        // 课程类型
        List<Integer> types = queryForBaseCondition.getTypes();
        if (CollectionUtils.isNotEmpty(types)) {
            BooleanQuery queryBooleanQuery = new BooleanQuery();
            for (Integer type:types) {
                queryBooleanQuery.add(new TermQuery(new Term(UmengCourseField.TYPE, type + "")), BooleanClause.Occur.SHOULD);
            }
            booleanQuery.add(queryBooleanQuery, BooleanClause.Occur.MUST);
        }

        // 授课方式限制
        List<Integer> lessonWays = queryForBaseCondition.getLessonWays();
        if (CollectionUtils.isNotEmpty(lessonWays)) {
            BooleanQuery queryBooleanQuery = new BooleanQuery();
            for (Integer lessonWay:lessonWays) {
                queryBooleanQuery.add(new TermQuery(new Term(UmengCourseField.LESSON_WAY, lessonWay + "")), BooleanClause.Occur.SHOULD);
            }
            booleanQuery.add(queryBooleanQuery, BooleanClause.Occur.MUST);
        }

        // An empty Sort orders by relevance unless a field is set below.
        if (sort == null) {
            sort = new Sort();
        }
        // setSort replaces every field of the sort, including one passed by the caller. BUY_COUNT
        // sorts read HAVE_BUY as int and PRICE sorts read a float; true means descending, and
        // codes not listed fall back to price descending.
        if (queryForBaseCondition.getBizSort() != null) {
            int bizSort = queryForBaseCondition.getBizSort();
            switch (UmengCourseSortType.getByCode(bizSort)) {
                case BUY_COUNT_ASC:
                    sort.setSort(new SortField(UmengCourseField.HAVE_BUY, SortField.Type.INT, false));
                    break;
                case BUY_COUNT_DESC:
                    sort.setSort(new SortField(UmengCourseField.HAVE_BUY, SortField.Type.INT, true));
                    break;
                case PRICE_ASC:
                    sort.setSort(new SortField(UmengCourseField.PRICE, SortField.Type.FLOAT, false));
                    break;
                case PRICE_DESC:
                    sort.setSort(new SortField(UmengCourseField.PRICE, SortField.Type.FLOAT, true));
                    break;
                default:
                    sort.setSort(new SortField(UmengCourseField.PRICE, SortField.Type.FLOAT, true));
                    break;

            }
        } else if (StringUtils.isBlank(contentQuery)) {
            // With no business sort and no text, the newest courses come first by creation time;
            // with text and no business sort, the caller's sort or relevance ordering is kept.
            sort.setSort(new SortField(UmengCourseField.COURSE_CREATE_TIME, SortField.Type.LONG, true));
        }

        // The price range is a FilteredQuery over all docs added as MUST, so only docs whose PRICE
        // lies in range pass, with each end inclusive or exclusive as the request says.
        if (queryForBaseCondition.getPriceFilter() != null) {
            UmengCourseQuery.PriceFilter priceFilter = queryForBaseCondition.getPriceFilter();
            booleanQuery.add(new FilteredQuery(
                    new MatchAllDocsQuery(),
                    NumericRangeFilter.newFloatRange(UmengCourseField.PRICE,
                            priceFilter.getMinPrice(),
                            priceFilter.getMaxPrice(),
                            priceFilter.getMinInclude(),
                            priceFilter.getMaxInclude())
            ), BooleanClause.Occur.MUST);
        }
        // Paging needs both pageNum and pageSize, and if either is missing every hit is returned.
        // The total comes from a separate count search with the same query, filter and sort, so it
        // covers all matches, not just the page.
        if (pageSize != null && pageNum != null) {
            log.info("enter page query, query:{}, filter:{}, sort:{}",
                    booleanQuery, filter, sort);
            int totalCount = luceneCourseIndexSearcher.totalCountSearch(booleanQuery, filter, sort);
            List<Document> docs = luceneCourseIndexSearcher.pageSearch(booleanQuery, filter, sort, pageNum, pageSize);
            return UmengSearchResponse.createResponse(0, null, UmengSearchResponse.UmengCourseSearchResult.builder()
                    .count(totalCount)
                    .courses(UmengCourseModel.transfer2UmengCourse(docs))
                    .build()
            );
        } else {
            log.info("enter no page query, query:{}, filter:{}, sort:{}",
                    booleanQuery, filter, sort);
            // Here the count is simply the number of returned docs.
            List<Document> docs = luceneCourseIndexSearcher.search(booleanQuery, filter, sort);
            return UmengSearchResponse.createResponse(0, null, UmengSearchResponse.UmengCourseSearchResult.builder()
                    .count(docs.size())
                    .courses(UmengCourseModel.transfer2UmengCourse(docs))
                    .build()
            );
        }
    }
}
