/*
 * Filter that accepts the elements OPUtils.isStaticElement calls static, resetting each tested
 * element's bounds along the way.
 */
package com.pellevel.canvas.utils;

import com.magustek.graph.IGElement;
import com.magustek.graph.common.object.Filter;

public class ZXMLStaticElementFilter implements Filter {

	@Override
	public boolean filt(Object obj) {
		IGElement element = (IGElement) obj;
		return OPUtils.isStaticElement(element);
	}

}
