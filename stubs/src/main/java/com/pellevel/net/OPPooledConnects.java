/* Stand-in for the point database client library: a pool of connections to one server. */
package com.pellevel.net;

import com.pellevel.net.log.OPLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class OPPooledConnects {

	private final String ip;
	private final int port;
	private int maxConn = 1;
	private int minConn;
	private final Set<OPConnect> open = new HashSet<OPConnect>();
	private final LinkedList<OPConnect> idle = new LinkedList<OPConnect>();

	OPPooledConnects(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public synchronized void setMaxConn(int maxConn) {
		this.maxConn = maxConn;
	}

	public synchronized void setMinConn(int minConn) {
		this.minConn = minConn;
	}

	/**
	 * An idle connection, after opening new ones up to minConn; null when all maxConn are in use
	 * or the server can't be reached.
	 */
	public synchronized IOPConnect getConnect() {
		try {
			while ((idle.isEmpty() || open.size() < minConn) && open.size() < maxConn) {
				OPConnect connect = new OPConnect(ip, port);
				open.add(connect);
				idle.add(connect);
			}
		} catch (IOException e) {
			OPLogger.warning("Point server " + ip + ":" + port + " can't be reached: " + e);
		}
		return idle.poll();
	}

	/** Hands a connection back; a closed one is not taken. */
	public synchronized void freeConnect(IOPConnect connect) {
		if (open.contains(connect))
			idle.add((OPConnect) connect);
	}

	public synchronized void closeConnect(IOPConnect connect) {
		if (open.remove(connect)) {
			idle.remove(connect);
			((OPConnect) connect).close();
		}
	}

	public synchronized void closeAll() {
		for (OPConnect connect : open)
			connect.close();
		open.clear();
		idle.clear();
	}
}
