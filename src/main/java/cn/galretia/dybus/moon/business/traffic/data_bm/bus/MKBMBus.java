package cn.galretia.dybus.moon.business.traffic.data_bm.bus;

import java.io.Serializable;

/**
 * Description: <B>汽车班次实体</B> (one run of the bus/city2c result)
 */
public class MKBMBus implements Serializable {

	private String startstation;//	出发站
	private String endstation;//	到达站
	private String starttime;//	发车时间 HH:mm
	private String price;//	票价
	private String bustype;//	车型
	private String ticket;//	余票数，或"已发车"

	public String getStartstation() {
		return startstation;
	}
	public String getEndstation() {
		return endstation;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getPrice() {
		return price;
	}
	public String getBustype() {
		return bustype;
	}
	public String getTicket() {
		return ticket;
	}
}
