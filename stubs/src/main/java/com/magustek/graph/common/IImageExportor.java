/* Stand-in for the diagram library: paints an image of the given size. */
package com.magustek.graph.common;

import java.awt.Graphics2D;

public interface IImageExportor {

	void paint(Graphics2D g, int width, int height);
}
