/* Stand-in for the diagram library: picks the elements an operation takes. */
package com.magustek.graph.common.object;

public interface Filter {

	boolean filt(Object obj);
}
