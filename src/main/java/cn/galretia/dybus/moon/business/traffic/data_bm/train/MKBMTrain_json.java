package cn.galretia.dybus.moon.business.traffic.data_bm.train;

/**
 * Description: <B>站到站车次查询结果</B> train/station2s: {"status":0,"msg":"ok","result":...}; only
 * the status and message are read.
 */
public class MKBMTrain_json {

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
}
