/*
 * Fetches one point's live value and static info over a pooled session connection and prints them
 * as JSON through fastjson. main builds a JsonRefreshData from the server time plus the maps made
 * by jsonValue and jsonInfo, which copy the network objects into the JSON holders. jsonInfo works
 * the same way as its twin in JsonExporter.
 */
package com.pellevel.canvas.json;

import com.alibaba.fastjson.JSON;
import com.pellevel.net.IOPConnect;
import com.pellevel.net.OPConnectsFactory;
import com.pellevel.net.OPDynamicData;
import com.pellevel.net.OPPooledConnects;
import com.pellevel.net.OPStaticInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class OPJsonRTTest {
	
	public static final Map<String,JsonPointInfo> jsonInfo(Map<String, OPStaticInfo> infos)
	{
		if(infos==null||infos.isEmpty())return null;
		Map<String,JsonPointInfo> map = new HashMap<String,JsonPointInfo>();
		Set<Entry<String,OPStaticInfo>> entrys = infos.entrySet();
		for(Entry<String,OPStaticInfo> entry:entrys)
		{
			OPStaticInfo sinfo = entry.getValue();
			if(sinfo==null)continue;
			JsonPointInfo info = new JsonPointInfo(sinfo.getID(),sinfo.getPN(),
					sinfo.getEU(),sinfo.getED(),Float.parseFloat(sinfo.getValue("BV")+""),
					Float.parseFloat(sinfo.getValue("TV")+""),sinfo.getRT());
			map.put(entry.getKey(), info);
		}
		return map;
	}
	
	/**
	 * Returns null for null or empty input and skips null entries. The value is passed on exactly
	 * as getValue("AV") returns it, with no rounding.
	 */
	public static final Map<String,JsonPointValue> jsonValue(Map<String, OPDynamicData> datas)
	{
		if(datas==null||datas.isEmpty())return null;
		Map<String,JsonPointValue> map = new HashMap<String,JsonPointValue>();
		Set<Entry<String,OPDynamicData>> entrys = datas.entrySet();
		for(Entry<String,OPDynamicData> entry:entrys)
		{
			OPDynamicData ddata = entry.getValue();
			if(ddata==null)continue;
			JsonPointValue info = new JsonPointValue(ddata.getTime(),ddata.getAS(),ddata.getValue("AV"));
			map.put(entry.getKey(), info);
		}
		return map;
	}
	
	public static void main(String[] args) {
		OPPooledConnects connects = OPConnectsFactory.getSessionConnects("127.0.0.1",
				8200, "sis", "<password>");
		connects.setMaxConn(20);
		connects.setMinConn(4);
		IOPConnect connect = connects.getConnect();
		// getConnect can yield null, and in that case nothing is fetched or printed.
		if (connect != null) {
			try {
				String[] pointNames = { "W3.SYS.LOAD" };
				JsonRefreshData refdata = new JsonRefreshData();
				refdata.time = connect.getServerTime();
				if (pointNames != null && pointNames.length > 0) {
					Map<String, OPDynamicData> datas = connect.getPointDynamicDatas(pointNames);
					refdata.rt = jsonValue(datas);
					Map<String, OPStaticInfo> infos = connect.getPointStaticInfos(pointNames);
					refdata.statics = jsonInfo(infos);
				}
				System.out.println(JSON.toJSONString(refdata));
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the connection is closed first, and the finally block still passes it
				// to freeConnect on every path.
				try {
					connects.closeConnect(connect);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				connects.freeConnect(connect);
			}
		}
	}

}
