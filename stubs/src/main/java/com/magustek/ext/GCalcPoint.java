/* Stand-in for the diagram library: a calculated point element. */
package com.magustek.ext;

import com.magustek.graph.GElement;

public class GCalcPoint extends GElement {
}
