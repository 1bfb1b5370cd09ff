/* Stand-in for the point database client library: a point's static info, its fields by name (ID, PN, RT, EU, ED, BV, TV). */
package com.pellevel.net;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OPStaticInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	final Map<String, Object> values = new HashMap<String, Object>();

	public int getID() {
		return (Integer) values.get("ID");
	}

	public String getPN() {
		return (String) values.get("PN");
	}

	public String getRT() {
		return (String) values.get("RT");
	}

	public String getEU() {
		return (String) values.get("EU");
	}

	public String getED() {
		return (String) values.get("ED");
	}

	public Object getValue(String name) {
		return values.get(name);
	}
}
