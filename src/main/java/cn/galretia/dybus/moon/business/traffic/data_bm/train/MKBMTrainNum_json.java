/*
 * Gson maps the train/ticket reply onto this class: result holds a Result, whose list carries one
 * MKBMTrainNum per train.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.train;

import java.util.ArrayList;

/**
 * Description: <B>车次余票查询结果</B> train/ticket: {"status":0,"msg":"ok","result":{"list":[...]}}
 */
public class MKBMTrainNum_json {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private ArrayList<MKBMTrainNum> list;

		public ArrayList<MKBMTrainNum> getList() {
			return list;
		}
	}
}
