/*
 * Filter that resets each element's bounds to their current value and accepts every element.
 */
package com.pellevel.canvas.utils;

import com.magustek.graph.IGElement;
import com.magustek.graph.common.object.Filter;

public class ElementBoundsFilter implements Filter {

	@Override
	public boolean filt(Object obj) {
		IGElement element = (IGElement) obj;
		OPUtils.resetBounds(element);
		return true;
	}

}
