/*
 * Plain holder of one live sample's time, status and value, as stored in JsonRefreshData.rt.
 */
package com.pellevel.canvas.json;

public class JsonPointValue {
	public long TM;    //时间戳
	public short AS;   //数据有效标识
	public Object AV;   // 值
	
	public JsonPointValue(long time, short status, Object value) {
		TM = time;
		AS = status;
		AV = value;
	}

}
