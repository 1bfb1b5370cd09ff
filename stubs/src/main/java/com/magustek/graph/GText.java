/* Stand-in for the diagram library: a text element. */
package com.magustek.graph;

public class GText extends GElement {

	public void setText(String text) {
		attributes.put("text", text);
	}
}
