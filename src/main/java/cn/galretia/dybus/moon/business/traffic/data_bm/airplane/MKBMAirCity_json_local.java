/*
 * Wraps this system's city response: code holds the status as a string, such as "200", and data
 * the cities.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import java.util.ArrayList;

/**
 * Description: <B>航班城市查询结果（本系统接口）</B> .../flight/city: {"code":"200","data":[...]}
 */
public class MKBMAirCity_json_local {

	private String code;
	private ArrayList<MKBMAirCity> data;

	public String getCode() {
		return code;
	}
	public ArrayList<MKBMAirCity> getData() {
		return data;
	}
}
