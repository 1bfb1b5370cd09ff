/* Stand-in for the diagram library: the point names an element is bound to, comma-separated in its point attribute. */
package com.magustek.graphcommon;

import com.magustek.graph.GElement;
import com.magustek.graph.IGElement;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class DCSUtils {

	public static Set<String> getPointNameFromElement(IGElement element) {
		String point = ((GElement) element).attributes.get("point");
		return point == null ? null : new LinkedHashSet<String>(Arrays.asList(point.trim().split("\\s*,\\s*")));
	}
}
