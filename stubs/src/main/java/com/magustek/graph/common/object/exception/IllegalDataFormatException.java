/* Stand-in for the diagram library: a diagram file that is not well-formed. */
package com.magustek.graph.common.object.exception;

public class IllegalDataFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalDataFormatException(String message) {
		super(message);
	}
}
