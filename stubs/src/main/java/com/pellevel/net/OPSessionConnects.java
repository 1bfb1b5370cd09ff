/* Stand-in for the point database client library: the pool of sessions that OPConnectsFactory hands out. */
package com.pellevel.net;

public class OPSessionConnects extends OPPooledConnects {

	OPSessionConnects(String ip, int port) {
		super(ip, port);
	}
}
