/* Stand-in for the point database client library. Sign-in is not rebuilt: the stand-in server takes any user and password. */
package com.pellevel.net;

public class OPConnectsFactory {

	public static OPSessionConnects getSessionConnects(String ip, int port, String user, String password) {
		return new OPSessionConnects(ip, port);
	}
}
