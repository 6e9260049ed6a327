/*
 * Wraps the city response; only the result array has a field, status and msg have none.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import java.util.ArrayList;

/**
 * Description: <B>航班城市查询结果</B> flight/city: {"status":0,"msg":"ok","result":[...]}
 */
public class MKBMAirCity_json {

	private ArrayList<MKBMAirCity> result;

	public ArrayList<MKBMAirCity> getResult() {
		return result;
	}
}
