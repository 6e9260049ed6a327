/*
 * Gson fills this from the train/line reply: result wraps a list that holds one MKBMTrainWay per
 * stop, in the order the reply gives.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.train;

import java.util.ArrayList;

/**
 * Description: <B>车次经停站查询结果</B> train/line: {"status":0,"msg":"ok","result":{"list":[...]}}
 */
public class MKBMTrainWay_json {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private ArrayList<MKBMTrainWay> list;

		public ArrayList<MKBMTrainWay> getList() {
			return list;
		}
	}
}
