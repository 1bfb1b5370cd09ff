/* Stand-in for the diagram library: called for each element of a diagram. */
package com.magustek.graph.common.object;

import com.magustek.graph.IGElement;

public interface DataIteratorHandler {

	void handle(IGElement element);
}
