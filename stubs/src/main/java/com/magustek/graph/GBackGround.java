/* Stand-in for the diagram library: the diagram's canvas size and background image. */
package com.magustek.graph;

import java.awt.Rectangle;

public class GBackGround {

	Rectangle currentsize = new Rectangle();
	String staticimageURL;

	public Rectangle getCurrentsize() {
		return currentsize;
	}

	public void setStaticimageURL(String staticimageURL) {
		this.staticimageURL = staticimageURL;
	}
}
