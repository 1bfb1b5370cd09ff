/* Stand-in for the diagram library. */
package com.magustek.graph.common;

import java.util.Collection;

public class ObjectUtils {

	public static boolean isCollectionEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isArrayEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
