/* Stand-in for the point database client library: a point's live value, its fields by name (TM in ms, AS, AV). */
package com.pellevel.net;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OPDynamicData implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String type;
	private final Map<String, Object> values = new HashMap<String, Object>();

	OPDynamicData(String type) {
		this.type = type;
	}

	public String getTypeString() {
		return type;
	}

	public long getTime() {
		return ((Number) values.get("TM")).longValue();
	}

	public short getAS() {
		return ((Number) values.get("AS")).shortValue();
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public void putValue(String name, Object value) {
		values.put(name, value);
	}
}
