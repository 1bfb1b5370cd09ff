/* Stand-in for the diagram library: paints a diagram plainly, each element as its bounds and text elements with their text. */
package com.magustek.graph;

import com.magustek.graph.common.object.DataIteratorHandler;
import com.magustek.graph.common.object.Filter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class GViewer {

	private final GDataContainer gdc;

	public GViewer(GDataContainer gdc) {
		this.gdc = gdc;
	}

	public GDataContainer getDataContainer() {
		return gdc;
	}

	/**
	 * Paints the elements that the filter accepts. The flag is an option of the real library that
	 * this stand-in does not have.
	 */
	public void paintNetworkContent(final Graphics2D g, double xScale, double yScale, boolean flag, final Filter filter) {
		g.scale(xScale, yScale);
		g.setColor(Color.BLACK);
		gdc.iterator(new DataIteratorHandler() {
			public void handle(IGElement element) {
				if (!filter.filt(element))
					return;
				Rectangle bounds = element.getBounds();
				g.draw(bounds);
				String text = ((GElement) element).attributes.get("text");
				if (element instanceof GText && text != null)
					g.drawString(text, bounds.x, bounds.y + g.getFontMetrics().getAscent());
			}
		});
	}
}
