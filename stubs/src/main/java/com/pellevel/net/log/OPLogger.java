/* Stand-in for the point database client library: its logger, onto java.util.logging. */
package com.pellevel.net.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OPLogger {

	private static final Logger logger = Logger.getLogger("com.pellevel.net");

	public static void warning(String message) {
		logger.warning(message);
	}

	public static void error(String message, Throwable e) {
		logger.log(Level.SEVERE, message, e);
	}

	public static void error(Throwable e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	}
}
