/*
 * Holds shared settings in static fields. GraphHandler.RefreshOPConnects overwrites the server,
 * port and login fields at run time, and a null server means no connection pool is built.
 */
package com.pellevel.canvas;

public class OPGraphConst {

	public static final String UTF8 = "utf-8";
	public static final String GZIP = "gzip";

	public static String DefaultOPDBServer = null;
	public static int DefaultOPDBPort = 8200;
	public static int DefaultTimeout = 60000;

	public static String DefaultOPDBUser = "admin";
	public static String DefaultOPDBPassword = "";
	public static String DiagramDir = "diagram";
	public static String DiagramStaticDir = "diagram_static";
	public static String DiagramImageDir = "imglib";
}
