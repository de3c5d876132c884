/*
 * Eager map and filter over an Iterator: each one drains the iterator completely into a new
 * ArrayList in iteration order.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection Utility class
 * 
 */
public final class CollectionUtils {
	private CollectionUtils() {

	}

	public static <A, R> Collection<R> map(Iterator<A> iter,
			UnaryFunction<A, R> func) {
		Collection<R> result = new ArrayList<R>();
		while (iter.hasNext()) {
			A eachEle = iter.next();
			result.add(func.apply(eachEle));
		}
		return result;
	}

	public static <A> Collection<A> filter(Iterator<A> iter,
			UnaryFunction<A, Boolean> func) {
		Collection<A> result = new ArrayList<A>();
		while (iter.hasNext()) {
			A eachEle = iter.next();
			// The Boolean result is unboxed here, so a predicate that returns null throws instead
			// of skipping the element.
			if (func.apply(eachEle)) {
				result.add(eachEle);
			}
		}
		return result;
	}
}
