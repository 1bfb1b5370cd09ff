/* Stand-in point database server, on loopback, for the stand-in client library (OPConnect).
 * Started with a port and a CSV data file of point rows (id,name,type,EU,description,BV,TV) and
 * sample rows (name,time in Unix seconds,AS,AV); lines starting with # are skipped. Every answer
 * is computed from that data at the request; any user and password are taken. */
package com.pellevel.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OPDBServer extends Thread {

	private final Map<String, OPStaticInfo> points = new HashMap<String, OPStaticInfo>();
	private final Map<String, OPHisData[]> samples = new HashMap<String, OPHisData[]>();
	private final List<Socket> clients = new ArrayList<Socket>();
	private final ServerSocket serverSocket;

	public OPDBServer(int port, String dataFile) throws IOException {
		Map<String, List<OPHisData>> rows = new HashMap<String, List<OPHisData>>();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] row = line.trim().split("\\s*,\\s*", -1);
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			} else if (row.length == 7) {
				OPStaticInfo info = new OPStaticInfo();
				info.values.put("ID", Integer.valueOf(row[0]));
				info.values.put("PN", row[1]);
				info.values.put("RT", row[2]);
				info.values.put("EU", row[3]);
				info.values.put("ED", row[4]);
				info.values.put("BV", Float.valueOf(row[5]));
				info.values.put("TV", Float.valueOf(row[6]));
				points.put(row[1], info);
			} else if (row.length == 4) {
				if (!rows.containsKey(row[0]))
					rows.put(row[0], new ArrayList<OPHisData>());
				rows.get(row[0]).add(new OPHisData(Long.parseLong(row[1]) * 1000L, Short.parseShort(row[2]),
						Double.parseDouble(row[3])));
			} else {
				throw new IOException("Neither a point nor a sample row: " + line);
			}
		}
		for (Map.Entry<String, List<OPHisData>> entry : rows.entrySet()) {
			OPHisData[] datas = entry.getValue().toArray(new OPHisData[0]);
			Arrays.sort(datas, new Comparator<OPHisData>() {
				public int compare(OPHisData a, OPHisData b) {
					return Long.compare(a.getTime(), b.getTime());
				}
			});
			samples.put(entry.getKey(), datas);
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		start();
	}

	public static void main(String[] args) throws IOException {
		new OPDBServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("Point server stand-in on 127.0.0.1:" + args[0] + " with " + args[1]);
	}

	/** Stops listening and drops every connection. */
	public synchronized void close() throws IOException {
		serverSocket.close();
		for (Socket client : clients)
			client.close();
	}

	public void run() {
		try {
			while (true) {
				final Socket client = serverSocket.accept();
				synchronized (this) {
					clients.add(client);
				}
				new Thread() {
					public void run() {
						serve(client);
					}
				}.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket client) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(client.getInputStream());
			while (true) {
				Object[] request = (Object[]) in.readObject();
				out.reset();
				out.writeObject(answer(request));
				out.flush();
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	private Object answer(Object[] request) {
		long now = System.currentTimeMillis();
		String method = (String) request[0];
		if ("time".equals(method))
			return now;
		Map<String, Object> answer = new HashMap<String, Object>();
		for (String name : (String[]) request[1]) {
			OPStaticInfo info = points.get(name);
			OPHisData[] datas = samples.containsKey(name) ? samples.get(name) : new OPHisData[0];
			Object value = null;
			if ("static".equals(method)) {
				value = info;
			} else if ("rt".equals(method)) {
				OPHisData last = HistoryTranslate.getDataByTime(now, datas);
				if (info != null && last != null) {
					OPDynamicData data = new OPDynamicData(info.getRT());
					data.putValue("TM", last.getTime());
					data.putValue("AS", last.getAS());
					data.putValue("AV", "AX".equals(info.getRT()) ? (Object) last.getAV() : (Object) (int) last.getAV());
					value = data;
				}
			} else if ("history".equals(method)) {
				List<OPHisData> history = new ArrayList<OPHisData>();
				for (OPHisData data : datas)
					if (data.getTime() >= (Long) request[2] && data.getTime() <= (Long) request[3])
						history.add(data);
				value = info == null ? null : history.toArray(new OPHisData[0]);
			} else {
				return new IOException("Unknown request " + method);
			}
			answer.put(name, value);
		}
		return answer;
	}
}
