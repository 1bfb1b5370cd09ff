/* Stand-in for the point database client library: a connection to the stand-in server OPDBServer. Each request is an
 * Object[] of a method name and its arguments, written with Java serialization; the answer is
 * the result, or the IOException the server met. */
package com.pellevel.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Map;

class OPConnect implements IOPConnect {

	private final Socket socket;
	private final ObjectOutputStream out;
	private final ObjectInputStream in;

	OPConnect(String ip, int port) throws IOException {
		socket = new Socket(ip, port);
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		in = new ObjectInputStream(socket.getInputStream());
	}

	@SuppressWarnings("unchecked")
	private synchronized <T> T call(Object... request) throws IOException {
		out.reset();
		out.writeObject(request);
		out.flush();
		Object answer;
		try {
			answer = in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		if (answer instanceof IOException)
			throw (IOException) answer;
		return (T) answer;
	}

	public long getServerTime() throws IOException {
		return this.<Long> call("time");
	}

	public Map<String, OPDynamicData> getPointDynamicDatas(String[] pointNames) throws IOException {
		return call("rt", pointNames);
	}

	public Map<String, OPStaticInfo> getPointStaticInfos(String[] pointNames) throws IOException {
		return call("static", pointNames);
	}

	/** The stand-in server keeps raw samples only, so type and interval are not sent. */
	public Map<String, OPHisData[]> getPointHistorys(String[] pointNames, Date start, Date end, int type, int interval)
			throws IOException {
		return call("history", pointNames, start.getTime(), end.getTime());
	}

	public OPDynamicData createDynamicData(String type) {
		return new OPDynamicData(type);
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
