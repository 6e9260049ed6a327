package cn.galretia.dybus.moon.business.traffic.data_bm.train;

import java.io.Serializable;

/**
 * Description: <B>车次经停站实体</B> (one stop of the train/line result)
 */
public class MKBMTrainWay implements Serializable {

	private String station;//	站名
	private String arrivaltime;//	到达时间
	private String departuretime;//	出发时间
	private String stoptime;//	停留时间

	public String getStation() {
		return station;
	}
	public String getArrivaltime() {
		return arrivaltime;
	}
	public String getDeparturetime() {
		return departuretime;
	}
	public String getStoptime() {
		return stoptime;
	}
}
