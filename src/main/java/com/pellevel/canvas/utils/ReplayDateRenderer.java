/*
 * Builds, at construction, a snapshot of every point's history value for each second from start to
 * end, so replay can look them up by time. Each snapshot maps a point name to the sample that
 * HistoryTranslate.getDataByTime picks for that time.
 */
package com.pellevel.canvas.utils;

import com.pellevel.net.HistoryTranslate;
import com.pellevel.net.OPHisData;
import com.magustek.graph.common.ObjectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReplayDateRenderer {
	private long start;
	private long end;
	private Map<String, OPHisData[]> primitiveHisDatas;
	private HashMap<Long, Map<String, OPHisData>> snaps = new HashMap<Long, Map<String, OPHisData>>();

	public ReplayDateRenderer(long start, long end, Map<String, OPHisData[]> primitiveHisDatas) {
		this.start = start;
		this.end = end;
		this.primitiveHisDatas = primitiveHisDatas;
		init();
	}

	private void init() {
		// No snapshots are built unless end is after start. One snapshot a second, start and end
		// included.
		if (end > start) {
			for (long currentTime = start; currentTime <= end; currentTime += 1000) {
				snaps.put(currentTime, _getHistorySnap(currentTime));
				
			}
		}
	}

	/**
	 * Only exact keys of the form start + k*1000 hit. With start 1000 and end 3500 the keys are
	 * 1000, 2000 and 3000, so 3500 or 1500 give null.
	 */
	public Map<String, OPHisData> getHistorySnap(long currentTime) {
		return snaps.get(currentTime);
	}

	private synchronized Map<String, OPHisData> _getHistorySnap(long currentTime) {
		if (primitiveHisDatas != null) {
			Map<String, OPHisData> result = new HashMap<String, OPHisData>();
			Set<String> pns = primitiveHisDatas.keySet();
			for (String pn : pns) {
				OPHisData[] datas = primitiveHisDatas.get(pn);
				// Points with a null or empty array still get a key, mapped to null.
				if (!ObjectUtils.isArrayEmpty(datas)) {
					OPHisData value = HistoryTranslate.getDataByTime(currentTime, datas);
					result.put(pn, value);
				} else {
					result.put(pn, null);
				}
			}
			return result;
		}
		return null;
	}

}
