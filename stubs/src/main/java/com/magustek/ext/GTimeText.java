/* Stand-in for the diagram library: a text element that shows the time. */
package com.magustek.ext;

import com.magustek.graph.GText;

public class GTimeText extends GText {
}
