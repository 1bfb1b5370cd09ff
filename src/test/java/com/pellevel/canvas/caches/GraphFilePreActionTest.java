/*
 * Writes an 800×600 diagram with one text element and one point element into a temporary folder.
 * It then points GraphFilePreAction's two static folder fields at it and builds a cache entry at
 * 400×300. The checks are that the PNG is named from the pinyin file name, file time and size,
 * that the PNG holds only the static element, that it becomes the diagram's background, and that
 * the point name is collected.
 */
package com.pellevel.canvas.caches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellevel.canvas.utils.ElementBoundsFilter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphFilePreActionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getRequestOPCachesBakPaintsTheStaticElementsAsTheBackground() throws Exception {
		File diagram = folder.newFolder("diagram"), statics = folder.newFolder("diagram_static");
		File file = new File(diagram, "锅炉.zxml");
		Files.write(file.toPath(), ("<graph width='800' height='600'><GText x='20' y='20' width='200' height='40' "
				+ "text='MMMM'/><DCSSingleElement x='400' y='300' width='200' height='100' point='W3.SYS.LOAD'/></graph>")
				.getBytes(StandardCharsets.UTF_8));
		// Both fields are static and end in a separator, and they stay set for any later test in
		// the same JVM.
		GraphFilePreAction.DiagramFilesDirURL = diagram.getPath() + File.separator;
		GraphFilePreAction.DiagramFilesStaticDirURL = statics.getPath() + File.separator;

		OPCaches caches = GraphFilePreAction.getRequestOPCaches_bak("锅炉.zxml", "400", "300");

		// "锅炉" is spelled "guolu". 400 and 300 are the requested size, so the image is half the
		// diagram's 800 width.
		String png = "guolu_" + file.lastModified() + "_400_300.png";
		BufferedImage image = ImageIO.read(new File(statics, png));
		assertEquals(400, image.getWidth());
		// At half size the text element's inside is (11, 11) to (109, 29), the point element's box (200, 150) to (300, 200).
		assertTrue(painted(image, 11, 11, 109, 29));
		// Each side gets a 5-pixel margin, so no stroke of the point element's scaled box may
		// reach the background.
		assertFalse(painted(image, 195, 145, 305, 205));
		assertTrue(caches.gdc.toXML(true, true, new ElementBoundsFilter()).contains("background=\"" + png + "\""));
		assertEquals("W3.SYS.LOAD", caches.allRequestPointNames[0]);
	}

	/**
	 * A pixel counts as painted when the alpha byte of its ARGB value (the top 8 bits) is not
	 * zero. Both corners are inclusive.
	 */
	private static boolean painted(BufferedImage image, int x1, int y1, int x2, int y2) {
		for (int x = x1; x <= x2; x++)
			for (int y = y1; y <= y2; y++)
				if (image.getRGB(x, y) >>> 24 != 0)
					return true;
		return false;
	}
}
