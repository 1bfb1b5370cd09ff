/*
 * Holds a history export: server time, range bounds, static point info and value lists, both maps
 * keyed by the same strings.
 */
package com.pellevel.canvas.json;

import java.util.List;
import java.util.Map;

/*
 * 历史数据对应的JSON 结构
 */
public class JsonHisData {
	
	public long serverTime;
	public long beginTime;
	public long endTime;
	
	public Map<String,JsonPointInfo> statics;   // 点的静态信息
	public Map<String,List<JsonPointHisValue>> history;  //历史值
	
}
