/*
 * Result mirrors the nested result object, so getResult().getList() reaches the flights; there is
 * no field for status or msg.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import java.util.ArrayList;

/**
 * Description: <B>航班查询结果</B> flight/query: {"status":0,"msg":"ok","result":{"list":[...]}}
 */
public class MKBMAirplaneLine_json {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private ArrayList<MKBMAirplaneLine> list;

		public ArrayList<MKBMAirplaneLine> getList() {
			return list;
		}
	}
}
