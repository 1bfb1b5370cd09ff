/* Stand-in for the diagram library: the library's global settings. */
package com.magustek.graph;

import java.util.Hashtable;
import java.util.Map;

public class GUIManager {

	private static final Map<String, Object> settings = new Hashtable<String, Object>();

	public static void put(String key, Object value) {
		settings.put(key, value);
	}
}
