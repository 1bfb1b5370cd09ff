/* Stand-in for the point database client library: one connection to the point server. */
package com.pellevel.net;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

public interface IOPConnect {

	/** The server's clock in ms. */
	long getServerTime() throws IOException;

	/** The live value of each name; a name the server does not know maps to null. */
	Map<String, OPDynamicData> getPointDynamicDatas(String[] pointNames) throws IOException;

	Map<String, OPStaticInfo> getPointStaticInfos(String[] pointNames) throws IOException;

	/** The samples of each name from start to end, in time order. */
	Map<String, OPHisData[]> getPointHistorys(String[] pointNames, Date start, Date end, int type, int interval)
			throws IOException;

	OPDynamicData createDynamicData(String type);
}
