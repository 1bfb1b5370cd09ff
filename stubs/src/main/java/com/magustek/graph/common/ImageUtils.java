/* Stand-in for the diagram library: writes what an exportor paints to an image file through javax.imageio. */
package com.magustek.graph.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {

	/**
	 * A null background leaves the image transparent.
	 */
	public static void exportToFile(String fileName, IImageExportor exportor, String formatName, int width, int height,
			Color background) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, width, height);
		}
		exportor.paint(g, width, height);
		g.dispose();
		if (!ImageIO.write(image, formatName, new File(fileName)))
			throw new IOException("No image writer for " + formatName);
	}
}
