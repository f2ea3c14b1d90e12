/*
 * Creates the owner-match comparator that Lucene asks for when a sort uses this source. It keeps a
 * userType and userId and copies both onto each new comparator that newComparator builds with room
 * for numHits hits. fieldName, sortPos and reversed are not passed on, so the field read is picked
 * only by userType.
 */
package com.ixtavan.umeng.search.core.sort;

import com.ixtavan.umeng.search.api.constant.UmengCourseField;
import com.ixtavan.umeng.search.api.constant.UmengUserType;

import java.io.IOException;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.BinaryDocValues;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.FieldComparator;
import org.apache.lucene.search.FieldComparatorSource;

public class CourseOwnerCamparatorSource extends FieldComparatorSource{

	private int userType ;
	private int userId ;
	
	

	/**
	 * Both values are copied into each comparator when it is created, so they fix which owner
	 * field is read and which id counts as a match.
	 */
	public CourseOwnerCamparatorSource(int userType, int userId) {
		super();
		this.userType = userType;
		this.userId = userId;
	}

	@Override
	public FieldComparator<?> newComparator(String fieldName, int numHits,int sortPos, boolean reversed) throws IOException {
		// The fully qualified name selects the package-level comparator, not the private nested
		// class of the same name below.
		com.ixtavan.umeng.search.core.sort.CourseOwnerCamparator comparator = new com.ixtavan.umeng.search.core.sort.CourseOwnerCamparator(numHits);
		comparator.setUserType(userType);
		comparator.setUserId(userId);
		return comparator;
	}

	/**
	 * Changes only comparators built by later newComparator calls; comparators already created
	 * keep the earlier value.
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	public int getUserType() {
		return userType;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}
	
	private class CourseOwnerCamparator extends FieldComparator<String>{
	    private final String[] values;
	    private BinaryDocValues currentReaderValues;
	    private int bottom;                           // Slot of the bottom of the queue
	    private int topValue;   
	    private FieldComparator comparator;
	    	
	    CourseOwnerCamparator(int numHits) {
	        values = new String[numHits];
	    }

		@Override
		public int compare(int slot1, int slot2) {
			if(values[slot1].equals(userId)) return 1;
			if(values[slot2].equals(userId)) return -1;
			return 0;
		}
		@Override
		public void setBottom(int bottom) {
	        this.bottom = bottom;
		}

		@Override
		public void setTopValue(String value) {
			topValue=userId;
		}

		@Override
		public int compareBottom(int doc) throws IOException {
			return 1;
		}

		@Override
		public int compareTop(int doc) throws IOException {
			return -1;
		}

		@Override
		public void copy(int slot, int doc) throws IOException {

			if(currentReaderValues.get(doc) != null){
				values[slot] = currentReaderValues.get(doc).toString();
			}
		}

		@Override
		public FieldComparator<String> setNextReader(AtomicReaderContext context) throws IOException {
			if(userType ==UmengUserType.ORG.getCode()){
				currentReaderValues = getIntValues(context, UmengCourseField.ORG_ID);
			}else{
				currentReaderValues = getIntValues(context, UmengCourseField.TEACHER_ID);
			}
			return this;
		}

		@Override
		public String value(int doc) {
			if(currentReaderValues.get(doc) != null){
				return currentReaderValues.get(doc).toString();
			}
			return null;
		}

		protected BinaryDocValues getIntValues(AtomicReaderContext context, String fieldName) throws IOException {
			return (FieldCache.DEFAULT.getTerms(context.reader(), fieldName, false));
		}

		public String[] getValues() {
			return values;
		}

		public BinaryDocValues getCurrentReaderValues() {
			return currentReaderValues;
		}

		public void setCurrentReaderValues(BinaryDocValues currentReaderValues) {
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
}
