/*
 * Plain holder of one history sample's time, status and value, filled by its constructor.
 */
package com.pellevel.canvas.json;

public class JsonPointHisValue {
	public long TM;    //时间戳
	public short AS;   //数据有效标识
	public Object AV;   // 值
	
	public JsonPointHisValue(long time, short status, Object value) {
		TM = time;
		AS = status;
		AV = value;
	}

}
