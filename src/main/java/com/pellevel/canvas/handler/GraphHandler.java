/*
 * Answers diagram requests from servlet request and response objects. getGraph sends a diagram's
 * cached container as XML, refreshGraphData and requestPointValue fetch current point values, and
 * initHistorySnaps fetches history between two times. The diagram methods look up their OPCaches
 * through GraphFilePreAction by the fileName parameter. Data queries borrow a connection from one
 * static pool, built by RefreshOPConnects from the OPGraphConst settings, and give it back in a
 * finally block. Each body written is gzip-compressed under headers that forbid caching.
 */
package com.pellevel.canvas.handler;

import com.alibaba.fastjson.JSON;
import com.pellevel.canvas.OPGraphConst;
import com.pellevel.canvas.caches.GraphFilePreAction;
import com.pellevel.canvas.caches.OPCaches;
import com.pellevel.canvas.json.JsonExporter;
import com.pellevel.canvas.json.JsonHisData;
import com.pellevel.canvas.json.JsonRefreshData;
import com.pellevel.canvas.json.OPJsonRTTest;
import com.pellevel.canvas.utils.ElementBoundsFilter;
import com.pellevel.net.IOPConnect;
import com.pellevel.net.OPConnectsFactory;
import com.pellevel.net.OPDynamicData;
import com.pellevel.net.OPHisData;
import com.pellevel.net.OPSessionConnects;
import com.pellevel.net.OPStaticInfo;
import com.pellevel.net.log.OPLogger;
import com.magustek.graph.GDataContainer;
import com.magustek.graph.GText;
import com.magustek.graph.common.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GraphHandler  {

	private static final String TM = "TM";
	private static final String I2 = "I2";
	private static final String AS = "AS";
	private static final String AV = "AV";
	private static final String AX = "AX";
	private static final String DX = "DX";

	/**
	 * When true, requestPointValue overwrites the fetched values with generated ones through
	 * simuData before serializing.
	 */
	private boolean simu = false;

	/**
	 * One pool shared by every handler instance and thread; while it is null, data requests return
	 * without writing a body.
	 */
	private static OPSessionConnects connects;

	/**
	 * Each new handler rebuilds the shared pool from the OPGraphConst values, closing the previous
	 * pool first.
	 */
	public GraphHandler() {
		RefreshOPConnects();
	}

	/**
	 * The values are written into OPGraphConst first, so the no-argument overload and later
	 * handlers reuse them. A null or empty server stops after the old pool is closed, and no new
	 * pool is made.
	 */
	public static void RefreshOPConnects(String ip, int port, String user, String pw) {
		OPGraphConst.DefaultOPDBServer = ip;
		OPGraphConst.DefaultOPDBPort = port;
		OPGraphConst.DefaultOPDBUser = user;
		OPGraphConst.DefaultOPDBPassword = pw;

		CloseOPConnects();

		if (StringUtils.isEmpty(OPGraphConst.DefaultOPDBServer)) {
			return;
		}

		connects = OPConnectsFactory.getSessionConnects(OPGraphConst.DefaultOPDBServer, OPGraphConst.DefaultOPDBPort, OPGraphConst.DefaultOPDBUser,
				OPGraphConst.DefaultOPDBPassword);

		connects.setMaxConn(50);
		connects.setMinConn(4);
	}

	public static void RefreshOPConnects() {
		RefreshOPConnects(OPGraphConst.DefaultOPDBServer, OPGraphConst.DefaultOPDBPort, OPGraphConst.DefaultOPDBUser, OPGraphConst.DefaultOPDBPassword);
	}

	public static void CloseOPConnects() {
		if (connects != null) {
			connects.closeAll();
		}
	}

	/**
	 * The cache lookup runs before the auth check, so the file is parsed and cached even when the
	 * caller is then refused.
	 */
	public void getGraph(HttpServletRequest req, HttpServletResponse response) {
		OPCaches caches = getRequestOPCaches(req);
		String fileName = req.getParameter("fileName");
		String auth = (String) req.getAttribute("auth");
		try {
			fileName = URLDecoder.decode(fileName, OPGraphConst.UTF8);
		} catch (UnsupportedEncodingException e) {
			OPLogger.error("文件格式错误", e);
		}
		OPLogger.warning("Request fileName:" + fileName);
		if (caches != null) {
			GDataContainer gdc = caches.gdc;
			// A request attribute auth equal to "true", in any case, swaps the diagram for a
			// text-only refusal message.
			if (auth != null && "true".equalsIgnoreCase(auth)) {
				gdc = authGDataContainer(fileName);
			}
			responseGDataContainerGZIPData(response, gdc);
		}
	}

	public GDataContainer authGDataContainer(String fileName) {
		GDataContainer gdc = new GDataContainer();
		GText text = new GText();				
		text.setText( "你没有查看"+fileName+"的权限");
		gdc.addElement(text);
		return gdc;
	}

	public void refreshGraphData(HttpServletRequest req, HttpServletResponse response) {
		OPCaches caches = getRequestOPCaches(req);
		if (caches != null) {
			// Null for a diagram without point names; requestPointValue then sends only the server
			// time.
			String[] pointNames = caches.allRequestPointNames;
			requestPointValue(pointNames, isNeedStaticInfo(req), response);

		}
	}

	public void initHistorySnaps(HttpServletRequest req, HttpServletResponse response) {
		OPCaches caches = getRequestOPCaches(req);
		String[] pointNames = caches.allRequestPointNames;
		String need_static = req.getParameter("staticInfo");
		String starts = req.getParameter("historyFrom");
		String ends = req.getParameter("historyTo");
		// historyFrom and historyTo are epoch seconds turned into milliseconds: "1000" becomes
		// 1000000. A missing or non-numeric value makes parseLong throw NumberFormatException.
		Date start = new Date(Long.parseLong(starts) * 1000L);
		Date end = new Date(Long.parseLong(ends) * 1000L);

		if (connects == null) {
			return;
		}
		IOPConnect connect = connects.getConnect();
		JsonHisData jsonData = new JsonHisData();

		try {
			if (pointNames != null && pointNames.length > 0) {
				// Only the exact lowercase "true" adds static info here, while isNeedStaticInfo
				// ignores case.
				if ("true".equals(need_static)) {
					Map<String, OPStaticInfo> infos = connect.getPointStaticInfos(pointNames);
					jsonData.statics = JsonExporter.jsonInfo(infos);
				}
				// With no point names none of these fields is filled, and the client gets a
				// JsonHisData with its initial values.
				jsonData.serverTime = connect.getServerTime();
				jsonData.beginTime = start.getTime();
				jsonData.endTime = end.getTime();
				Map<String, OPHisData[]> datas = connect.getPointHistorys(pointNames, start, end, 0, 1);
				jsonData.history = JsonExporter.jsonValue(datas, start);

			}
		} catch (IOException e) {
			e.printStackTrace();
			// As in requestPointValue, a failed query closes the connection and gives an empty body.
			connects.closeConnect(connect);
			responseJSON(response, "");
			return;
		} finally {
			// Returns the connection to the pool, also after it was closed on a failed query.
			connects.freeConnect(connect);
		}
		responseJSON(response, JSON.toJSONString(jsonData));

	}

	public void requestPointValue(HttpServletRequest req, HttpServletResponse response) {
		String pnstring = req.getParameter("pointName");
		// The pipes are escaped because | means alternation in a regex; "A||B" splits into A and
		// B. A missing pointName parameter makes split throw NullPointerException.
		String[] pointNames = pnstring.split("\\|\\|");
		requestPointValue(pointNames, false, response);
	}

	public void requestPointValue(String[] pointNames, boolean isNeedStaticInfo, HttpServletResponse response) {
		if (connects == null) {
			return;
		}

		IOPConnect connect = connects.getConnect();

		if (connect != null) {
			try {

				JsonRefreshData refdata = new JsonRefreshData();

				// Server time is sent even when pointNames is null or empty, in which case no
				// point query is made.
				refdata.time = connect.getServerTime();

				if (pointNames != null && pointNames.length > 0) {
					Map<String, OPDynamicData> datas = connect.getPointDynamicDatas(pointNames);

					if (simu) {
						simuData(connect, datas);
					}

					refdata.rt = OPJsonRTTest.jsonValue(datas);

					if (isNeedStaticInfo) {
						Map<String, OPStaticInfo> infos = connect.getPointStaticInfos(pointNames);
						refdata.statics = OPJsonRTTest.jsonInfo(infos);
					}
				}
				responseJSON(response, JSON.toJSONBytes(refdata));
				// Returning here skips the empty-body write below, and the finally block still
				// returns the connection.
				return;
			} catch (Exception e) {
				// On failure the connection is closed, and the client gets an empty body.
				try {
					connects.closeConnect(connect);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} finally {
				// freeConnect also runs after closeConnect on failure; its own errors are
				// swallowed so the fallback body is still written.
				if (connect != null) {
					try {
						connects.freeConnect(connect);
					} catch (Exception e) {

					}
				}
			}
		}
		responseJSON(response, "");
	}

	/**
	 * For every key, a missing entry is replaced by new data of type DX, values are put according
	 * to the type string, and System.currentTimeMillis is put under TM; the object is then stored
	 * back under the same key.
	 */
	private void simuData(IOPConnect connect, Map<String, OPDynamicData> datas) {
		for (String key : datas.keySet()) {
			OPDynamicData data = datas.get(key);
			if (data == null) {
				data = connect.createDynamicData(DX);
			}			

			short as = -31743;
			if (data.getTypeString() == AX) {									
				data.putValue(AV, Math.random() * 100);			
				data.putValue(AS, as);
			} else if (data.getTypeString() == DX) {
				// av is 0 or 1 with even odds; the second value ORs in bit 10, giving 1024 for 0
				// and 1025 for 1.
				short av = (short) (Math.random() > 0.5 ? 1 : 0);				
				data.putValue(AV, av);
				data.putValue(AS, (short) (av | 1 << 10));
			} else if (data.getTypeString() == I2) {
				data.putValue(AV, 0x0400);
			}										
			data.putValue(TM, System.currentTimeMillis());
			datas.put(key, data);
		}
	}

	private boolean isNeedStaticInfo(HttpServletRequest req) {
		String needStaticInfo = req.getParameter("staticInfo");
		if ("true".equalsIgnoreCase(needStaticInfo)) {
			return true;
		}
		return false;
	}

	/**
	 * The parameter value is URL-decoded once more as UTF-8, so a value of "a%20b.zxml" looks up
	 * "a b.zxml".
	 */
	private OPCaches getRequestOPCaches(HttpServletRequest req) {
		String fileName = req.getParameter("fileName");
		String canvasWidth = req.getParameter("canvasWidth");
		String canvasHeight = req.getParameter("canvasHeight");
		try {
			fileName = URLDecoder.decode(fileName, OPGraphConst.UTF8);
		} catch (UnsupportedEncodingException e) {
			OPLogger.error("fileName" + fileName, e);
		}
		return GraphFilePreAction.getRequestOPCaches(fileName, canvasWidth, canvasHeight);
	}

	private void responseGDataContainerGZIPData(HttpServletResponse response, GDataContainer gdc) {
		try {
			// An encoding failure is only logged, and the response is then left without a body.
			byte[] data = gdc.toXML(true, true, new ElementBoundsFilter()).getBytes(OPGraphConst.UTF8);
			responseJSON(response, data);
		} catch (IOException e) {
			OPLogger.error(e);
		}
	}

	private void responseJSON(HttpServletResponse response, byte[] data) {
		GZIPOutputStream outStream = null;
		response.setContentType("text/xml");
		setResponseHeaders(response);
		try {
			// Closing in finally writes the gzip trailer and closes the servlet stream; without
			// the close the client would receive a truncated gzip body.
			outStream = new GZIPOutputStream(response.getOutputStream());
			outStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void responseJSON(HttpServletResponse response, String responseString) {
		response.setContentType("text/x-json;charset=UTF-8");
		setResponseHeaders(response);
		GZIPOutputStream outStream = null;
		try {
			outStream = new GZIPOutputStream(response.getOutputStream());
			outStream.write(responseString.getBytes(OPGraphConst.UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void setResponseHeaders(HttpServletResponse response) {
		response.setCharacterEncoding(OPGraphConst.UTF8);
		response.setHeader("content-encoding", OPGraphConst.GZIP);
		// This header replaces the content type set just before by either responseJSON overload,
		// so responses are labelled text/plain; content-encoding tells the client to gunzip the
		// body.
		response.setHeader("Content-Type", "text/plain; charset=utf-8");
		response.setCharacterEncoding(OPGraphConst.UTF8);
		response.setHeader("Cache-Control", "no-cache, no-store");
		// An Expires date of 0 is the epoch, already past, so the response counts as stale at
		// once.
		response.setDateHeader("Expires", 0);
		response.setHeader("Pragma", "no-cache");
	}

	/**
	 * Replaces the shared pool without closing the previous one; from then on, data requests on
	 * every handler use the new pool.
	 */
	public static void setConnects(OPSessionConnects connects) {
		GraphHandler.connects = connects;
	}
}
