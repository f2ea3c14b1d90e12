package com.ixtavan.umeng.search.core.util;

import java.util.Collection;
import java.util.Enumeration;

/**
 * Key-to-value cache contract. A null from get or remove can mean either that the key is absent or
 * that it maps to no value, so call contains when the difference matters. Keys come back as an
 * Enumeration.
 */
public interface Cache <K,V> {
	  /** Returns the value to which the cached key is mapped,
	    * or {@see null} if the mapping contains no value.
	    */
	  V get(K key);

	  /** Associates the specified value with the specified key in this cache.
	    * If the cache previously contained a mapping for this key, the old value is replaced.
	    *
	    * @return Returns the previous value mapped for this key, or {@see null}
	    *         if there was no mapping for key.
	    */
	  V put(K key, V value);

	  /** Removes the cached key and its associated value from this cache if present.
	    *
	    * @return Returns the value to which the key was mapped before it was removed,
	    *         or {@see null} if the mapping contained no value.
	    */
	  V remove(K key);

	  /** Removes all of the cached values and their keys */
	  void clear();

	  /** Returns the number of keys in this cache. */
	  int size();

	  /** Returns an enumeration of the keys contained in this cache. */
	  Enumeration<K> getKeys();

	  /** Returns a collection of the values contained in this cache. */
	  Collection<V> getValues();

	  /** Returns true if the key is contained in the cache. */
	  boolean contains(K key);
}
