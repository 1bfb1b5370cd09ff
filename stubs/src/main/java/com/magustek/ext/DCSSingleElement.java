/* Stand-in for the diagram library: an element bound to a DCS point. */
package com.magustek.ext;

import com.magustek.graph.GElement;

public class DCSSingleElement extends GElement {
}
