/*
 * Plain holder for a point's static info, which JsonExporter and OPJsonRTTest fill field for field
 * from an OPStaticInfo.
 */
package com.pellevel.canvas.json;

/*
 * 点静态信息对应的JSON 结构
 */
public class JsonPointInfo {
	
	public int ID; // 点ID
	public String PN; // 点名称
	public String EU; // 工程单位
	public String ED; // 描述
	public float BV; // 点位量程小值
	public float TV; // 点位量程大值
	public String RT;

	public JsonPointInfo(int ID, String PN, String EU, String ED, float BV,
			float TV, String RT) {
		super();
		this.ID = ID;
		this.PN = PN;
		this.EU = EU;
		this.ED = ED;
		this.BV = BV;
		this.TV = TV;
		this.RT = RT;
	}
}
