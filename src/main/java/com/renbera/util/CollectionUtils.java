package com.renbera.util;

import java.util.Collection;

public class CollectionUtils {

	/**
	 * @return true for null or a collection with no elements.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
