/*
 * Ranks Lucene hits by whether a course's owner id equals a given user id, reading the owner from
 * ORG_ID for organisation users and from TEACHER_ID for all others. setNextReader loads the chosen
 * field's int values for each index segment, copy stores a document's id into a hit slot, and
 * compare and compareBottom compare the two ids only by whether each equals userId. userType and
 * userId must be set before the first setNextReader call, because they pick the field and the
 * match target.
 */
package com.ixtavan.umeng.search.core.sort;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengUserType;

import java.io.IOException;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.FieldComparator;

/**
 * <p>
 * Description:<br />
 * 通过设置topValue 值为userid
 *
 * </p>
 */
public class CourseOwnerCamparator extends FieldComparator<Integer>{

	private FieldComparator<Integer>comparator;
	
	public FieldComparator<Integer> getComparator() {
		return comparator;
	}

	public void setComparator(FieldComparator<Integer> comparator) {
		this.comparator = comparator;
	}

	private int userType ;	
	private int userId ;
	
    /**
     * Holds one owner id per hit slot, sized numHits at construction and filled by copy from the
     * current segment's values.
     */
    private final int[] values;
    /**
     * Replaced on each setNextReader, so doc numbers passed to copy, compareBottom and value are
     * read against that segment.
     */
    private FieldCache.Ints currentReaderValues;
    private int bottom;                           // Slot of the bottom of the queue
    private int topValue;   
	
    CourseOwnerCamparator(int numHits) {
        values = new int[numHits];
    }

	@Override
	public int compare(int slot1, int slot2) {
		// Only equality with userId counts: with userId 7, slots holding 7 and 3 give
		// Boolean.compare(true, false) = 1, while slots holding 3 and 5 give 0.
		return Boolean.compare(values[slot1]==userId, values[slot2]==userId);
	}



	@Override
	public void setBottom(int bottom) {
        this.bottom = bottom;
	}

	@Override
	public void setTopValue(Integer value) {
		// The argument is ignored and topValue takes the current userId.
		topValue=userId;
	}

	@Override
	public int compareBottom(int doc) throws IOException {
		// Compares the bottom slot's stored id with the candidate document's id in the current
		// segment, using the same match-or-not rule as compare.
		return Boolean.compare(values[bottom]==userId, currentReaderValues.get(doc)==userId);
	}

	@Override
	public int compareTop(int doc) throws IOException {
		// Returns -1 for every document, whatever its owner id.
		return -1;
	}

	@Override
	public void copy(int slot, int doc) throws IOException {

		values[slot] = currentReaderValues.get(doc);

	}

	@Override
	public FieldComparator<Integer> setNextReader(AtomicReaderContext context) throws IOException {
		// Any userType other than the organisation code, including an unset field, reads
		// TEACHER_ID.
		if(userType==UmengUserType.ORG.getCode()){
			currentReaderValues = getIntValues(context, UmengCourseField.ORG_ID);
		}else{
			currentReaderValues = getIntValues(context, UmengCourseField.TEACHER_ID);
		}
		return this;
	}

	@Override
	public Integer value(int doc) {
		return currentReaderValues.get(doc);
	}

	protected FieldCache.Ints getIntValues(AtomicReaderContext context, String fieldName) throws IOException {
		// The false flag tells FieldCache not to record which documents actually have the field.
		return (FieldCache.DEFAULT.getInts(context.reader(), fieldName, false));
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int[] getValues() {
		return values;
	}

	public FieldCache.Ints getCurrentReaderValues() {
		return currentReaderValues;
	}

	public void setCurrentReaderValues(FieldCache.Ints currentReaderValues) {
		this.currentReaderValues = currentReaderValues;
	}

	public int getBottom() {
		return bottom;
	}
	public int getTopValue() {
		return topValue;
	}

	public void setTopValue(int topValue) {
		this.topValue = topValue;
	}
}
