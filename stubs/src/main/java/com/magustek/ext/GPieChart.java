/* Stand-in for the diagram library: a pie chart element. */
package com.magustek.ext;

import com.magustek.graph.GElement;

public class GPieChart extends GElement {
}
