/*
 * Parses one inline diagram and checks how the static and dynamic element filters split it. It
 * does this by listing the text attributes of each filtered XML in document order.
 */
package com.pellevel.canvas.utils;

import static org.junit.Assert.assertEquals;

import com.magustek.graph.GDataContainer;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class OPUtilsTest {

	@Test
	public void scriptsAndPointElementsAreDynamicAndTheRestStatic() throws Exception {
		GDataContainer gdc = new GDataContainer();
		// A script or a point binding makes an element dynamic. A GTimeText with a refresh script
		// is still static. A group is dynamic when one of its children has a script, and a
		// rejected group drops its children from the output.
		gdc.inputZXML(new ByteArrayInputStream(("<graph><GText text='s-text'/><GTimeText text='s-time' refreshScript='r'/>"
				+ "<GGroup text='s-group'><GText/></GGroup><GText text='d-refresh' refreshScript='r'/>"
				+ "<GText text='d-mouse' mouseEventScript='m'/><DCSSingleElement text='d-point'/>"
				+ "<GGroup text='d-group'><GText/><GText mouseEventScript='m'/></GGroup></graph>").getBytes("UTF-8")));
		assertEquals("s-text s-time s-group ", texts(gdc.toXML(true, true, new ZXMLStaticElementFilter())));
		assertEquals("d-refresh d-mouse d-point d-group ", texts(gdc.toXML(true, true, new ZXMLDynamicElementFilter())));
	}

	private static String texts(String xml) {
		Matcher matcher = Pattern.compile("text=\"([^\"]*)\"").matcher(xml);
		StringBuilder texts = new StringBuilder();
		while (matcher.find())
			texts.append(matcher.group(1)).append(' ');
		return texts.toString();
	}
}
