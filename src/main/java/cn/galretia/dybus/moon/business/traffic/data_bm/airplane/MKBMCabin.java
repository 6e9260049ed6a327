package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import cn.galretia.dybus.moon.business.traffic.common.MKBusTool;

import java.io.Serializable;

/**
* Description: <B>机票舱位票价</B>
*/
public class MKBMCabin implements Serializable {
	private String cabinname;
	private String cabincode;
	private String price;
	private String discount;// 折扣，如7.8折写成78
	public String getCabinname() {
		return cabinname;
	}
	public void setCabinname(String cabinname) {
		this.cabinname = cabinname;
	}
	public String getCabincode() {
		return cabincode;
	}
	public void setCabincode(String cabincode) {
		this.cabincode = cabincode;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * The stored value is in tenths: "78" becomes 7.8, which is passed to formatOneDecimal and suffixed
	 * with "折 ". Null or non-numeric input is swallowed and yields an empty string.
	 */
	public String getDiscount() {
		String discountStr = "";
		try {
			Double rate = Double.valueOf(discount);
			rate/= 10d;

			// 无折扣（10折）时返回空串
			if(rate != 10d){

				discountStr = MKBusTool.formatOneDecimal(rate+"")+"折 ";
			}
		} catch (Exception e) {

		}
		return discountStr;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
