/* Stand-in for the diagram library. */
package com.magustek.graph.common;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
