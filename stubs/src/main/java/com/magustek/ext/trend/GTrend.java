/* Stand-in for the diagram library: a trend chart element. */
package com.magustek.ext.trend;

import com.magustek.graph.GElement;

public class GTrend extends GElement {
}
