/*
 * Rebuilds the course search index from scratch. Courses are fetched using the cached regions and
 * subjects and turned into Lucene documents. They are written into a new in-memory directory,
 * merged into one segment and committed, and the searcher then gets a fresh reader. Searches keep
 * using the previous reader until that final swap. Only the JSON copy of each course is stored,
 * while the other fields exist only for matching, sorting and filtering.
 */
package com.ixtavan.umeng.search.core.lucene.course;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.core.biz.RegionService;
import com.ixtavan.umeng.search.core.biz.SubjectService;
import com.ixtavan.umeng.search.core.biz.UmengCourseService;
import com.ixtavan.umeng.search.core.model.UmengCourseModel;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatField;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 从数据库读取课程, 建立新的课程索引并交给检索器
 */
@Service("luceneCourseIndexLoader")
public class LuceneCourseIndexLoader {

    private static final Logger log = LoggerFactory.getLogger(LuceneCourseIndexLoader.class);

    @Resource(name = "regionService")
    private RegionService regionService;

    @Resource(name = "subjectService")
    private SubjectService subjectService;

    @Resource(name = "umengCourseService")
    private UmengCourseService umengCourseService;

    /**
     * Receives the new reader once a build completes; this is the only place the loader hands off
     * its work.
     */
    @Resource(name = "luceneCourseIndexSearcher")
    private LuceneCourseIndexSearcher luceneCourseIndexSearcher;

    /**
     * The same analyzer should be used when parsing text queries, or tokens in NAME and the other
     * text fields will not line up with the query terms.
     */
    @Resource
    private Analyzer analyzer;

    /**
     * Synchronized so that two reload calls cannot build at the same time. A second call waits and
     * then builds again from a fresh fetch.
     */
    public synchronized boolean loadIndex() {
        List<UmengCourseModel> courses = umengCourseService.getUmengCourseModels(regionService.getRegionCache(),
                subjectService.getSubjectCache());
        // null means the fetch failed, and the current index is kept. An empty list is not null,
        // so it still produces and installs an empty index.
        if (courses == null) {
            log.error("have not load courses, the index is not changed");
            return false;
        }
        subjectService.cleanCache();
        try {
            // A new RAMDirectory per load leaves the live index untouched while this one is built.
            Directory directory = new RAMDirectory();
            IndexWriter indexWriter = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_4_9, analyzer));
            for (UmengCourseModel course : courses) {
                indexWriter.addDocument(buildDocument(course));
            }
            // Merging to a single segment means the per-segment filter work happens once per
            // search.
            indexWriter.forceMerge(1);
            // close commits the added documents; DirectoryReader.open would not see them without a
            // commit.
            indexWriter.close();
            luceneCourseIndexSearcher.setIndexReader(DirectoryReader.open(directory));
        } catch (IOException e) {
            log.error("build course index failed", e);
            return false;
        }
        log.info("course index loaded, courses:{}", courses.size());
        return true;
    }

    private Document buildDocument(UmengCourseModel course) {
        Document doc = new Document();
        // StringField indexes the value as one exact, unstored term. Only COURSE is stored, so
        // search hits are rebuilt from its JSON.
        addTerm(doc, UmengCourseField.NUMBER, course.getNumber());
        addText(doc, UmengCourseField.NAME, course.getName());
        // Organisation and teacher are optional. When one is missing its fields are simply absent,
        // and term queries on them will not match that course.
        if (course.getOrgModel() != null) {
            addTerm(doc, UmengCourseField.ORG_ID, course.getOrgModel().getId());
            addText(doc, UmengCourseField.ORG_NAME, course.getOrgModel().getName());
        }
        if (course.getTeacherModel() != null) {
            addTerm(doc, UmengCourseField.TEACHER_ID, course.getTeacherModel().getId());
            addText(doc, UmengCourseField.TEACHER_NAME, course.getTeacherModel().getName());
            addText(doc, UmengCourseField.TEACHER_NICKNAME, course.getTeacherModel().getNickname());
        }
        // getIsInternal() is unboxed by the ternary, so it must be non-null here.
        addTerm(doc, UmengCourseField.IS_INTERNAL, course.getIsInternal() ? 1 : 0);
        // Every course must carry a subject model at this point; only its id may be null.
        Integer subjectId = course.getSubjectModel().getId();
        if (subjectId != null) {
            // 科目及其所有父科目
            addTerm(doc, UmengCourseField.SUBJECT_ID, subjectId);
            // Each ancestor id becomes another SUBJECT_ID term on the same document. For example,
            // subject 30 with parents 3 and 1 yields terms "30", "3" and "1", so a query for
            // subject 1 also finds this course.
            for (Integer parentId : subjectService.getParentIds(subjectId)) {
                addTerm(doc, UmengCourseField.SUBJECT_ID, parentId);
            }
        }
        addTerm(doc, UmengCourseField.TYPE, course.getType());
        addTerm(doc, UmengCourseField.LESSON_WAY, course.getLessonWay());
        // Numeric trie fields support range queries and numeric sorting on price and buy count.
        // Both values are unboxed, so they must be non-null.
        doc.add(new FloatField(UmengCourseField.PRICE, course.getPrice(), Field.Store.NO));
        doc.add(new IntField(UmengCourseField.HAVE_BUY, course.getHaveBuy(), Field.Store.NO));
        if (course.getCourseCreateTime() != null) {
            // Stored as epoch milliseconds and indexed only when a creation time exists.
            doc.add(new LongField(UmengCourseField.COURSE_CREATE_TIME, course.getCourseCreateTime().getTime(), Field.Store.NO));
        }
        // The whole model is stored as JSON; this is the one field search results read back.
        doc.add(new StoredField(UmengCourseField.COURSE, course.toJson()));
        return doc;
    }

    /**
     * Null values are skipped, and any other value is indexed by its toString. For example,
     * Integer 5 becomes the term "5" and the enum-free type code 2 becomes "2".
     */
    private void addTerm(Document doc, String field, Object value) {
        if (value != null) {
            doc.add(new StringField(field, value.toString(), Field.Store.NO));
        }
    }

    /**
     * TextField is tokenized by the writer's analyzer, so these fields match on words rather than
     * on the whole string.
     */
    private void addText(Document doc, String field, String value) {
        if (value != null) {
            doc.add(new TextField(field, value, Field.Store.NO));
        }
    }
}
