/*
 * Lucene filter that selects documents in one index segment by course number. It marks every
 * document whose NUMBER term equals one of the listed numbers, inverts the mark set when include
 * is false, and then intersects the result with the documents the searcher accepts. Lucene calls
 * it once per segment, so the bit set is rebuilt for each segment on every search.
 */
package com.ixtavan.umeng.search.core.filter;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.index.AtomicReader;
import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.DocsEnum;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.search.BitsFilteredDocIdSet;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.DocIdSetIterator;
import org.apache.lucene.search.Filter;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.FixedBitSet;

/**
 * 课程编号过滤: include为true时只保留列出的课程, 为false时保留其余的课程
 */
public class CourseNumberSetFilter extends Filter {

    private final boolean include;
    private final List<Long> courseNumbers;

    public CourseNumberSetFilter(boolean include, List<Long> courseNumbers) {
        this.include = include;
        this.courseNumbers = courseNumbers;
    }

    @Override
    public DocIdSet getDocIdSet(AtomicReaderContext context, Bits acceptDocs) throws IOException {
        AtomicReader reader = context.reader();
        // Sized to maxDoc so every document id in the segment fits, including deleted ones;
        // deleted documents are removed at the end through acceptDocs.
        FixedBitSet docs = new FixedBitSet(reader.maxDoc());
        Terms terms = reader.terms(UmengCourseField.NUMBER);
        // A segment with no NUMBER terms marks nothing, so include keeps no documents and exclude
        // keeps every document.
        if (terms != null) {
            TermsEnum termsEnum = terms.iterator(null);
            DocsEnum docsEnum = null;
            for (Long courseNumber : courseNumbers) {
                // Numbers are sought as their decimal text, the same form the loader writes with
                // Long.toString. For example, 1024L is looked up as "1024". Numbers absent from
                // the segment are skipped.
                if (termsEnum.seekExact(new BytesRef(String.valueOf(courseNumber)))) {
                    // Passes the previous DocsEnum back in so Lucene can reuse it for the next
                    // term. A null liveDocs makes it list deleted documents too.
                    docsEnum = termsEnum.docs(null, docsEnum, DocsEnum.FLAG_NONE);
                    for (int doc = docsEnum.nextDoc(); doc != DocIdSetIterator.NO_MORE_DOCS; doc = docsEnum.nextDoc()) {
                        docs.set(doc);
                    }
                }
            }
        }
        if (!include) {
            // Complements the set. With maxDoc 5 and matches {1,3}, the result is {0,2,4}.
            docs.flip(0, reader.maxDoc());
        }
        // Intersects with acceptDocs in both modes, so documents the searcher excludes never pass,
        // even after the flip.
        return BitsFilteredDocIdSet.wrap(docs, acceptDocs);
    }
}
