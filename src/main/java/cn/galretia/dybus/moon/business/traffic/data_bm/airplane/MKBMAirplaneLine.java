/*
 * Carries one flight search result as a serializable bean. Every field is text, as the service
 * sends it, including times, counts, prices and 1/0 flags, and the fare list holds MKBMCabin
 * entries. The getters and setters read and write fields directly with no checks or conversion, so
 * parsing numbers, flags and dates is left to callers.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import java.io.Serializable;
import java.util.ArrayList;

/**
* Description: <B>航班查询线路实体</B>
*/
public class MKBMAirplaneLine implements Serializable {
	private String flightno;//	航班号
	private String airline;//	航空公司名称
	private String realflightno;//	实际航班号
	private String departportcode;//	出港三字码
	private String arrivalportcode;//	到达三字码
	private String departterminal;//	出港航站楼
	private String arrivalterminal;//	到达航站楼
	private String departdate;//	出港日期
	private String arrivaldate;//	到达日期
	private String departtime;//	出港时间
	private String arrivaltime;//	到达时间
	/**
	 * The day offsets are kept as text; nothing here adds them to departdate or arrivaldate, so
	 * callers must combine the two themselves.
	 */
	private String departdateadd;//	出港天数差
	private String arrivaldateadd;//	到达天数差
	private String craft;//	机型
	private String stopnum;//	经停次数
	private String costtime;//	耗时
	private String punctualrate;//	准点率，数字加百分号，如：75%
	/**
	 * Starts null rather than empty until setPricelist or a deserializer fills it. Serializing
	 * this bean also serializes each MKBMCabin, which is Serializable too.
	 */
	private ArrayList<MKBMCabin> pricelist;// 舱位及价格列表
	/**
	 * Prices are strings, so compare them only after parsing: as text "900" sorts after "1200".
	 */
	private String minprice;//	近7日最低价
	private String airporttax;//	机建燃油费合计
	private String fueltax;//	燃油费
	private String food;//餐食
	/**
	 * These three flags stay strings, so test them with "1".equals(...) rather than treating them
	 * as booleans; null means the flag was never set.
	 */
	private String isasr;//	是否ASR系统，1是0否
	private String iseticket;//	是否电子票，1是0否
	private String iscodeshare;//	是否共享航班，1是0否
	
	/**
	 * The accessors below are plain field reads and writes with no validation; a null value stays
	 * null.
	 */
	public String getFlightno() {
		return flightno;
	}
	public void setFlightno(String flightno) {
		this.flightno = flightno;
	}
	public String getAirline() {
		return airline;
	}
	public void setAirline(String airline) {
		this.airline = airline;
	}
	public String getRealflightno() {
		return realflightno;
	}
	public void setRealflightno(String realflightno) {
		this.realflightno = realflightno;
	}
	public String getDepartportcode() {
		return departportcode;
	}
	public void setDepartportcode(String departportcode) {
		this.departportcode = departportcode;
	}
	public String getArrivalportcode() {
		return arrivalportcode;
	}
	public void setArrivalportcode(String arrivalportcode) {
		this.arrivalportcode = arrivalportcode;
	}
	public String getDepartterminal() {
		return departterminal;
	}
	public void setDepartterminal(String departterminal) {
		this.departterminal = departterminal;
	}
	public String getArrivalterminal() {
		return arrivalterminal;
	}
	public void setArrivalterminal(String arrivalterminal) {
		this.arrivalterminal = arrivalterminal;
	}
	public String getDepartdate() {
		return departdate;
	}
	public void setDepartdate(String departdate) {
		this.departdate = departdate;
	}
	public String getArrivaldate() {
		return arrivaldate;
	}
	public void setArrivaldate(String arrivaldate) {
		this.arrivaldate = arrivaldate;
	}
	public String getDeparttime() {
		return departtime;
	}
	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}
	public String getArrivaltime() {
		return arrivaltime;
	}
	public void setArrivaltime(String arrivaltime) {
		this.arrivaltime = arrivaltime;
	}
	public String getDepartdateadd() {
		return departdateadd;
	}
	public void setDepartdateadd(String departdateadd) {
		this.departdateadd = departdateadd;
	}
	public String getArrivaldateadd() {
		return arrivaldateadd;
	}
	public void setArrivaldateadd(String arrivaldateadd) {
		this.arrivaldateadd = arrivaldateadd;
	}
	public String getCraft() {
		return craft;
	}
	public void setCraft(String craft) {
		this.craft = craft;
	}
	public String getStopnum() {
		return stopnum;
	}
	public void setStopnum(String stopnum) {
		this.stopnum = stopnum;
	}
	public String getCosttime() {
		return costtime;
	}
	public void setCosttime(String costtime) {
		this.costtime = costtime;
	}
	public String getPunctualrate() {
		return punctualrate;
	}
	public void setPunctualrate(String punctualrate) {
		this.punctualrate = punctualrate;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it alter this bean.
	 */
	public ArrayList<MKBMCabin> getPricelist() {
		return pricelist;
	}
	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setPricelist(ArrayList<MKBMCabin> pricelist) {
		this.pricelist = pricelist;
	}
	public String getMinprice() {
		return minprice;
	}
	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}
	public String getAirporttax() {
		return airporttax;
	}
	public void setAirporttax(String airporttax) {
		this.airporttax = airporttax;
	}
	public String getFueltax() {
		return fueltax;
	}
	public void setFueltax(String fueltax) {
		this.fueltax = fueltax;
	}
	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}
	public String getIsasr() {
		return isasr;
	}
	public void setIsasr(String isasr) {
		this.isasr = isasr;
	}
	public String getIseticket() {
		return iseticket;
	}
	public void setIseticket(String iseticket) {
		this.iseticket = iseticket;
	}
	public String getIscodeshare() {
		return iscodeshare;
	}
	public void setIscodeshare(String iscodeshare) {
		this.iscodeshare = iscodeshare;
	}
	
}
