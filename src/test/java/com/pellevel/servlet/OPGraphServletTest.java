/*
 * Starts the web app from src/main/webapp in an embedded Jetty on a port the system picks, and an
 * OPDBServer on another free port. It then drives OPGraphServlet over HTTP through get, which
 * unzips each reply. The Jetty server, the point server and its port are static and shared by
 * every test. The last test moves the handler to a second server and moves it back in finally.
 */
package com.pellevel.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pellevel.canvas.caches.GraphFilePreAction;
import com.pellevel.canvas.handler.GraphHandler;
import com.pellevel.net.OPDBServer;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app as web.xml joins it, in Jetty, against the stand-in point server and its data file.
 */
public class OPGraphServletTest {

	private static Server jetty;
	private static OPDBServer opdb;
	private static int opdbPort;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes Jetty choose a free port, which get reads back from the first connector.
		jetty = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading makes the web app use the test's own classes, so static fields such
		// as GraphFilePreAction.DiagramFilesDirURL are the same ones the tests read.
		webapp.setParentLoaderPriority(true);
		jetty.setHandler(webapp);
		jetty.start();
		opdbPort = freePort();
		opdb = new OPDBServer(opdbPort, "stubs/opdb.csv");
		// web.xml names port 8200; the handler moves onto the server of this test.
		GraphHandler.RefreshOPConnects("127.0.0.1", opdbPort, "sis", "");
	}

	/**
	 * Binding port 0 gets a free port from the system. The socket is then closed so the caller can
	 * bind that port.
	 */
	public static int freePort() throws Exception {
		ServerSocket free = new ServerSocket(0);
		free.close();
		return free.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
		opdb.close();
	}

	static String get(String query) throws Exception {
		int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
		InputStream in = new URL("http://127.0.0.1:" + port + "/OPGraphServlet?" + query).openStream();
		// Replies are gzip-compressed, so they must go through GZIPInputStream before they are
		// read as UTF-8.
		return IOUtils.toString(new GZIPInputStream(in), "UTF-8");
	}

	@Test
	public void getGraphServesTheDiagramOrThePlaceholder() throws Exception {
		String xml = get("method=getGraph&fileName=unit3.zxml");
		// The expected strings list attributes alphabetically, as the serialized XML gives them.
		assertTrue(xml, xml.contains("<GGroup height=\"40\" vars=\"UNIT=W3\" width=\"400\" x=\"20\" y=\"80\"><GText"));
		assertTrue(xml, xml.contains("<DCSSingleElement height=\"30\" point=\"W3.BLR.TEMP\""));
		assertTrue(xml, xml.contains("text=\"3号机组负荷\""));
		File broken = new File(GraphFilePreAction.DiagramFilesDirURL, "broken.zxml");
		Files.write(broken.toPath(), "<graph width='800'><GText".getBytes("UTF-8"));
		try {
			// A missing file, a path leading out of the diagram folder and an unparsable file all
			// get the same placeholder message, which starts with the requested name.
			for (String missing : new String[] { "nothing.zxml", "../WEB-INF/web.xml", "broken.zxml" })
				assertTrue(get("method=getGraph&fileName=" + missing).contains(missing + "无法使用，请检查文件是否存在且正确。"));
		} finally {
			// Removed in finally, so a failed assertion does not leave the broken file in the
			// shared diagram folder.
			broken.delete();
		}
	}

	@Test
	public void refreshGraphDataAnswersTheDiagramsPoints() throws Exception {
		// staticInfo=true adds a "statics" object with each point's static fields, such as EU.
		// Without the flag, that key is absent.
		JSONObject answer = JSON.parseObject(get("method=refreshGraphData&fileName=unit3.zxml&staticInfo=true"));
		JSONObject rt = answer.getJSONObject("rt");
		assertEquals(new HashSet<String>(Arrays.asList("W3.SYS.LOAD", "W3.BLR.TEMP")), rt.keySet());
		assertEquals(498.0, rt.getJSONObject("W3.SYS.LOAD").getDoubleValue("AV"), 0);
		// TM is the time in milliseconds of the latest sample at or before now, here 1767225605 s.
		assertEquals(1767225605000L, rt.getJSONObject("W3.BLR.TEMP").getLongValue("TM"));
		assertEquals("℃", answer.getJSONObject("statics").getJSONObject("W3.BLR.TEMP").getString("EU"));
		assertEquals(null, JSON.parseObject(get("method=refreshGraphData&fileName=unit3.zxml")).get("statics"));
	}

	@Test
	public void initHistorySnapsAnswersSamplesInSecondsAfterFrom() throws Exception {
		Locale locale = Locale.getDefault();
		// A locale with a decimal comma, where the export must still read its rounded values back.
		Locale.setDefault(Locale.GERMANY);
		try {
			JSONObject history = JSON.parseObject(
					get("method=initHistorySnaps&fileName=unit3.zxml&historyFrom=1767225601&historyTo=1767225605"))
					.getJSONObject("history");
			// TM counts seconds after historyFrom, and only samples inside the window are listed.
			// A sample at 1767225603 gives 1767225603 − 1767225601 = 2, and a sample at 1767225605
			// gives 4.
			assertEquals("[{\"AS\":0,\"AV\":502.25,\"TM\":2}]", history.getString("W3.SYS.LOAD"));
			assertEquals("[{\"AS\":0,\"AV\":540.6,\"TM\":4}]", history.getString("W3.BLR.TEMP"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void requestPointValueAnswersKnownPoints() throws Exception {
		// Names are joined by "||". The unknown W3.NONE is left out of rt.
		JSONObject rt = JSON.parseObject(get("method=requestPointValue&pointName=W3.SYS.LOAD||W3.BLR.TEMP||W3.NONE"))
				.getJSONObject("rt");
		assertEquals(new HashSet<String>(Arrays.asList("W3.SYS.LOAD", "W3.BLR.TEMP")), rt.keySet());
		assertEquals(540.6, rt.getJSONObject("W3.BLR.TEMP").getDoubleValue("AV"), 0);
	}

	@Test
	public void requestPointValueAnswersNothingOnceTheServerStops() throws Exception {
		// A separate server, so closing it leaves the shared one running for the other tests.
		int port = freePort();
		OPDBServer other = new OPDBServer(port, "stubs/opdb.csv");
		try {
			GraphHandler.RefreshOPConnects("127.0.0.1", port, "sis", "");
			assertTrue(get("method=requestPointValue&pointName=W3.SYS.LOAD").contains("498"));
			other.close();
			// First the pooled connection fails, then no new one can be opened.
			assertEquals("", get("method=requestPointValue&pointName=W3.SYS.LOAD"));
			assertEquals("", get("method=requestPointValue&pointName=W3.SYS.LOAD"));
		} finally {
			// Moves the handler back to the shared server even after a failed assertion, since the
			// handler keeps whichever server was set last.
			GraphHandler.RefreshOPConnects("127.0.0.1", opdbPort, "sis", "");
		}
	}
}
