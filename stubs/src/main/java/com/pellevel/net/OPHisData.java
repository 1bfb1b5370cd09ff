/* Stand-in for the point database client library: one stored sample of a point. */
package com.pellevel.net;

import java.io.Serializable;

public class OPHisData implements Serializable {

	private static final long serialVersionUID = 1L;
	private final long time;
	private final short as;
	private final double av;

	OPHisData(long time, short as, double av) {
		this.time = time;
		this.as = as;
		this.av = av;
	}

	/** In ms. */
	public long getTime() {
		return time;
	}

	public short getAS() {
		return as;
	}

	public double getAV() {
		return av;
	}
}
