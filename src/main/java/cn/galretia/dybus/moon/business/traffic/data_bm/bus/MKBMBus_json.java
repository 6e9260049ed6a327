package cn.galretia.dybus.moon.business.traffic.data_bm.bus;

import java.util.ArrayList;

/**
 * Description: <B>汽车班次查询结果</B> bus/city2c: {"status":0,"msg":"ok","result":[...]}; the
 * result is a plain array.
 */
public class MKBMBus_json {

	private ArrayList<MKBMBus> result;

	public ArrayList<MKBMBus> getResult() {
		return result;
	}
}
