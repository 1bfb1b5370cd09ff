/* Stand-in for the point database client library. */
package com.pellevel.net;

public class HistoryTranslate {

	/**
	 * The sample in force at time, the last one at or before it, from samples in time order; null
	 * before the first.
	 */
	public static OPHisData getDataByTime(long time, OPHisData[] datas) {
		OPHisData result = null;
		for (OPHisData data : datas) {
			if (data.getTime() > time)
				break;
			result = data;
		}
		return result;
	}
}
