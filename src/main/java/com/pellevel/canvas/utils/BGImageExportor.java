/*
 * Renders the viewer's static elements, as chosen by ZXMLStaticElementFilter, into an image file
 * of the given format, with ImageUtils calling back into paint.
 */
package com.pellevel.canvas.utils;

import com.pellevel.net.log.OPLogger;
import com.magustek.graph.GViewer;
import com.magustek.graph.common.IImageExportor;
import com.magustek.graph.common.ImageUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BGImageExportor implements IImageExportor {

	private GViewer viewer;
	private String formatName;

	public BGImageExportor(GViewer viewer, String formatName) {
		this.viewer = viewer;
		this.formatName = formatName;
	}

	public void paint(Graphics2D g, int imgWidth, int imgHeight) {
		Rectangle rect = viewer.getDataContainer().getBackGround().getCurrentsize();
		double viewerWidth = rect.getWidth();
		double viewerHeight = rect.getHeight();
		double xScale = 1, yScale = 1;
		// Scales each axis by image size over background size. For example, an 800-pixel-wide
		// background drawn into a 400-pixel image gives xScale 0.5, while a negative size keeps
		// that axis at 1.
		if (imgWidth >= 0)
			xScale = imgWidth / viewerWidth;
		if (imgHeight >= 0)
			yScale = imgHeight / viewerHeight;
		viewer.paintNetworkContent(g, xScale, yScale, false, new ZXMLStaticElementFilter());
	}

	public void export(String fileName) {
		Rectangle rect = viewer.getDataContainer().getBackGround().getCurrentsize();
		try {
			// Uses the background's own size, so paint draws at scale 1. Failures are logged, not
			// thrown.
			ImageUtils.exportToFile(fileName, this, formatName, (int) rect.getWidth(),
					(int) rect.getHeight(), null);
		} catch (Exception e) {
			OPLogger.error("bg image can't export.Name is "+fileName, e);
		}
	}
	
	public void export(String fileName,int width,int height) {
		try {
			ImageUtils.exportToFile(fileName, this, formatName, width,
					height, null);
		} catch (Exception e) {
			OPLogger.error("bg image can't export.Name is "+fileName, e);
		}
	}

}
