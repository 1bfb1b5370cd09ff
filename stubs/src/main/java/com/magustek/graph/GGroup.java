/* Stand-in for the diagram library: a group of elements, which may carry template variables (vars="UNIT=W3,NO=1"). */
package com.magustek.graph;

import java.util.ArrayList;
import java.util.List;

public class GGroup extends GElement {

	private final List<IGElement> elements = new ArrayList<IGElement>();

	public List<IGElement> getElementsList() {
		return elements;
	}
}
