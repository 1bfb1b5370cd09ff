/*
 * Holds a refresh export: the server time, static point info and latest values.
 */
package com.pellevel.canvas.json;

import java.util.Map;

/*
 * 刷新数据对应的JSON 结构
 */
public class JsonRefreshData {
	
	public long time;
	public Map<String,JsonPointInfo> statics;   // 点的静态信息
	public Map<String,JsonPointValue> rt;  //实时值
	
}
