/*
 * Runs Lucene queries against the most recently installed course index. It can return the full
 * sorted hit list, one page of it, or the hit count. The loader swaps the reader through
 * setIndexReader, and each query works on the searcher that was current when the call started.
 */
package com.ixtavan.umeng.search.core.lucene.course;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TotalHitCountCollector;
import org.springframework.stereotype.Service;

/**
 * 在最近一次加载的课程索引上检索
 */
@Service("luceneCourseIndexSearcher")
public class LuceneCourseIndexSearcher {

    /**
     * Volatile so that a reader installed by the loader thread is seen by search threads. It is
     * null until the first setIndexReader, so a load must happen before any search.
     */
    private volatile IndexSearcher indexSearcher;

    public void setIndexReader(IndexReader indexReader) {
        indexSearcher = new IndexSearcher(indexReader);
    }

    public List<Document> search(Query query, Filter filter, Sort sort) {
        // Read once into a local so that the maxDoc bound and the search use the same index even
        // if a reload swaps it mid-call.
        IndexSearcher searcher = indexSearcher;
        // Lucene requires a positive number of hits, so an empty index still asks for 1 and
        // returns no documents.
        return topDocuments(searcher, query, filter, sort, Math.max(1, searcher.getIndexReader().maxDoc()), 0);
    }

    /** pageNum 从1开始 */
    public List<Document> pageSearch(Query query, Filter filter, Sort sort, int pageNum, int pageSize) {
        // For pageNum 2 and pageSize 10 it fetches the top 20 hits and keeps 10 to 19. A page past
        // the last hit comes back empty.
        return topDocuments(indexSearcher, query, filter, sort, pageNum * pageSize, (pageNum - 1) * pageSize);
    }

    public int totalCountSearch(Query query, Filter filter, Sort sort) {
        try {
            TotalHitCountCollector collector = new TotalHitCountCollector();
            // Counts every hit that passes the filter; sort plays no part in a count.
            indexSearcher.search(query, filter, collector);
            return collector.getTotalHits();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<Document> topDocuments(IndexSearcher searcher, Query query, Filter filter, Sort sort, int top, int from) {
        List<Document> docs = new ArrayList<>();
        try {
            ScoreDoc[] scoreDocs = searcher.search(query, filter, top, sort).scoreDocs;
            // Starting at from drops the earlier pages. If from is at or beyond the number of
            // hits, the list is empty.
            for (int i = from; i < scoreDocs.length; i++) {
                docs.add(searcher.doc(scoreDocs[i].doc));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return docs;
    }
}
