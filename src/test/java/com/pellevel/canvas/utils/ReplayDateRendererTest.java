/*
 * Fetches ten seconds of history for two points from an OPDBServer on a free port, then closes the
 * pool and the server. It then checks that the replay renderer gives, at each whole second, the
 * sample in force at that moment, and null past the end.
 */
package com.pellevel.canvas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellevel.net.IOPConnect;
import com.pellevel.net.OPConnectsFactory;
import com.pellevel.net.OPDBServer;
import com.pellevel.net.OPHisData;
import com.pellevel.net.OPSessionConnects;
import com.pellevel.servlet.OPGraphServletTest;

import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class ReplayDateRendererTest {

	@Test(timeout = 10000)
	public void takesASnapshotEverySecondFromStartToEnd() throws Exception {
		int port = OPGraphServletTest.freePort();
		OPDBServer server = new OPDBServer(port, "stubs/opdb.csv");
		OPSessionConnects connects = OPConnectsFactory.getSessionConnects("127.0.0.1", port, "sis", "");
		connects.setMaxConn(1);
		// start is in Unix milliseconds. A 10000 ms span gives eleven snapshot times, at 0 to 10 s
		// inclusive.
		long start = 1767225600000L, end = start + 10000;
		Map<String, OPHisData[]> histories;
		try {
			IOPConnect connect = connects.getConnect();
			histories = connect.getPointHistorys(new String[] { "W3.SYS.LOAD", "W3.BLR.TEMP" }, new Date(start),
					new Date(end), 0, 1);
		} finally {
			connects.closeAll();
			server.close();
		}
		ReplayDateRenderer renderer = new ReplayDateRenderer(start, end, histories);
		// Each value holds until the next sample. For example, 502.25 is in force from 3 s through
		// 7 s, and 498 from 8 s on.
		double[] load = { 500.5, 500.5, 500.5, 502.25, 502.25, 502.25, 502.25, 502.25, 498, 498, 498 };
		for (int second = 0; second <= 10; second++) {
			Map<String, OPHisData> snap = renderer.getHistorySnap(start + second * 1000L);
			assertEquals(load[second], snap.get("W3.SYS.LOAD").getAV(), 0);
			assertEquals(second < 5 ? 538.1 : 540.6, snap.get("W3.BLR.TEMP").getAV(), 0);
		}
		// One second past end gives null, not the last sample.
		assertNull(renderer.getHistorySnap(end + 1000));
	}
}
