/* Stand-in for the diagram library: a diagram element, held as the attributes of its tag in the diagram file. */
package com.magustek.graph;

import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

public class GElement implements IGElement {

	/** x, y, width, height, text, point, refreshScript, mouseEventScript and vars, as in the file. */
	public final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public Rectangle getBounds() {
		return new Rectangle(number(attributes.get("x")), number(attributes.get("y")),
				number(attributes.get("width")), number(attributes.get("height")));
	}

	public void setBounds(Rectangle bounds) {
		attributes.put("x", String.valueOf(bounds.x));
		attributes.put("y", String.valueOf(bounds.y));
		attributes.put("width", String.valueOf(bounds.width));
		attributes.put("height", String.valueOf(bounds.height));
	}

	public String getRefreshScript() {
		return attributes.get("refreshScript");
	}

	public String getMouseEventScript() {
		return attributes.get("mouseEventScript");
	}

	static int number(String value) {
		return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
	}
}
