/* Stand-in for the diagram library: fills a group's template variables (vars="UNIT=W3,NO=1") into "{UNIT}" and
 * "{NO}" of its children's point names. */
package com.magustek.graphcommon;

import com.magustek.graph.GElement;
import com.magustek.graph.GGroup;
import com.magustek.graph.IGElement;

import java.util.Map;

public class TemplatesUtils {

	public static void eachGroupVarMap(GGroup group) {
		String vars = group.attributes.get("vars");
		if (vars == null)
			return;
		for (IGElement child : group.getElementsList()) {
			Map<String, String> attributes = ((GElement) child).attributes;
			String point = attributes.get("point");
			if (point == null)
				continue;
			for (String var : vars.split(",")) {
				int eq = var.indexOf('=');
				if (eq > 0)
					point = point.replace("{" + var.substring(0, eq).trim() + "}", var.substring(eq + 1).trim());
			}
			attributes.put("point", point);
		}
	}
}
