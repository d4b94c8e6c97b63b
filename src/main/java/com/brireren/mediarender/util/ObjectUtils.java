/*
 * Static helpers for null-tolerant equality and ordering, and for converting between primitive and
 * boxed long and int arrays element by element.
 */
package com.brireren.mediarender.util;

public class ObjectUtils {
	/**
	 * Returns true when both arguments are the same reference or both are null; otherwise the
	 * result comes from o1.equals(o2).
	 */
	public static boolean isEquals(Object o1, Object o2) {
		return (o1 == o2) ? true : (o1 == null ? (o2 == null ? true : false) : o1.equals(o2));
	}

	public static Long[] transformLongArray(long values[]){
		Long res[] = new Long[values.length];
		for(int i=0; i<values.length; i++){
			res[i] = values[i];
		}
		return res;
	}

	/**
	 * Unboxing throws NullPointerException if any element of values is null.
	 */
	public static long[] transformLongArray(Long values[]){
		long res[] = new long[values.length];
		for(int i=0; i<values.length; i++){
			res[i] = values[i];
		}
		return res;
	}
	public static Integer[] transformIntArray(int values[]){
		Integer res[] = new Integer[values.length];
		for(int i=0; i<values.length; i++){
			res[i] = values[i];
		}
		return res;
	}

	public static int[] transformIntArray(Integer values[]){
		int res[] = new int[values.length];
		for(int i=0; i<values.length; i++){
			res[i] = values[i];
		}
		return res;
	}

	/**
	 * Null orders before any non-null value and two nulls are equal. Otherwise v1 is cast to
	 * Comparable, so a v1 that does not implement it throws ClassCastException.
	 */
	public static <V> int compare(V v1, V v2){
		if (v1 == null){
			return (v2 == null ? 0 : -1);
		}
		if (v2 == null){
			return +1;
		}
		@SuppressWarnings({ "unchecked" })
		Comparable<V> cp1 = (Comparable<V>) v1;
		return cp1.compareTo(v2);
	}

}
