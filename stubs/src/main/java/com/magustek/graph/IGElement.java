/* Stand-in for the diagram library: what the project asks of every diagram element. */
package com.magustek.graph;

import java.awt.Rectangle;

public interface IGElement {

	Rectangle getBounds();

	void setBounds(Rectangle bounds);

	String getRefreshScript();

	String getMouseEventScript();
}
