/*
 * Converts point data fetched over the network into the plain holders used for JSON output. Static
 * info becomes JsonPointInfo, and history arrays become lists of JsonPointHisValue, one entry per
 * input key. History values pass through the shared formaten rounding before they are stored. The
 * two jsonValue overloads differ only in whether time stays absolute or becomes seconds since a
 * begin date.
 */
package com.pellevel.canvas.json;

import com.pellevel.net.OPHisData;
import com.pellevel.net.OPStaticInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class JsonExporter {

	/**
	 * Rounds history values to at most four decimals and drops trailing zeros, e.g. 12.345678
	 * becomes 12.3457 and 5.0 becomes 5. The point is always '.', so Double.valueOf can read the
	 * text back in any default locale; DecimalFormat is not thread-safe, so each thread has its own.
	 */
	private static ThreadLocal<DecimalFormat> formaten = ThreadLocal.withInitial(
			() -> new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)));

	/**
	 * Returns null, not an empty map, for null or empty input, and keys whose value is null are
	 * left out. BV and TV are turned into text and then parsed, so each must print as a number or
	 * Float.parseFloat throws NumberFormatException.
	 */
	public static final Map<String, JsonPointInfo> jsonInfo(
			Map<String, OPStaticInfo> infos) {
		if (infos == null || infos.isEmpty())
			return null;
		Map<String, JsonPointInfo> map = new HashMap<String, JsonPointInfo>();
		Set<Entry<String, OPStaticInfo>> entrys = infos.entrySet();
		for (Entry<String, OPStaticInfo> entry : entrys) {
			OPStaticInfo sinfo = entry.getValue();
			if (sinfo == null)
				continue;
			JsonPointInfo info = new JsonPointInfo(sinfo.getID(),
					sinfo.getPN(), sinfo.getEU(), sinfo.getED(),
					Float.parseFloat(sinfo.getValue("BV") + ""),
					Float.parseFloat(sinfo.getValue("TV") + ""),
					sinfo.getRT());
			map.put(entry.getKey(), info);
		}
		return map;
	}

	public static Map<String, List<JsonPointHisValue>> jsonValue(
			Map<String, OPHisData[]> datas) {
		// datas must not be null. Every key appears in the result, and a null array gives an empty
		// list rather than a missing key.
		Map<String, List<JsonPointHisValue>> dataMap = new HashMap<String, List<JsonPointHisValue>>();
		Set<Entry<String, OPHisData[]>> entrys = datas.entrySet();
		for (Entry<String, OPHisData[]> entry : entrys) {
			OPHisData[] data = entry.getValue();
			List<JsonPointHisValue> hisDataList = new ArrayList<JsonPointHisValue>();
			if (data != null)
				for (OPHisData hisData : data)
					hisDataList.add(new JsonPointHisValue(hisData.getTime(),
							hisData.getAS(), Double.valueOf(formaten.get().format(hisData
									.getAV()))));
			dataMap.put(entry.getKey(), hisDataList);
		}
		return dataMap;
	}

	public static Map<String, List<JsonPointHisValue>> jsonValue(
			Map<String, OPHisData[]> datas, Date begin) {
		Map<String, List<JsonPointHisValue>> dataMap = new HashMap<String, List<JsonPointHisValue>>();
		long beginTime = begin.getTime();
		Set<Entry<String, OPHisData[]>> entrys = datas.entrySet();
		for (Entry<String, OPHisData[]> entry : entrys) {
			OPHisData[] data = entry.getValue();
			List<JsonPointHisValue> hisDataList = new ArrayList<JsonPointHisValue>();
			if (data != null)
				for (OPHisData hisData : data)
					hisDataList.add(new JsonPointHisValue((hisData.getTime() - beginTime) / 1000,
							hisData.getAS(), Double.valueOf(formaten.get().format(hisData
									.getAV()))));
			dataMap.put(entry.getKey(), hisDataList);
		}
		return dataMap;
	}
}
