/*
 * Holds one flight city from the city lists. Being Serializable, it can travel in an Intent or
 * Bundle; only cityname has a setter.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import java.io.Serializable;

/**
 * Description: <B>航班城市实体</B>
 */
public class MKBMAirCity implements Serializable {

	private String cityname;//	城市名称
	private String citycode;//	城市三字码，一城多机场时以逗号分隔，如：PEK,NAY
	private String letter;//	首字母（大写）

	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getCitycode() {
		return citycode;
	}
	public String getLetter() {
		return letter;
	}
}
