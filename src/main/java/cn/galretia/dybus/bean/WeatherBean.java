/*
 * Wraps one response payload: a list of notice items, a list of link strings, a nested WeatherInfo
 * and a bottom message. Gson binds each field through its @SerializedName key. Absent keys leave
 * the matching field null, so callers must null-check the lists before iterating.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 天气
 */

public class WeatherBean {

    @SerializedName("noticeList")
    private List<NoticeListItem> noticeList;

    @SerializedName("linkUrl")
    private List<String> linkUrl;

    @SerializedName("weatherInfo")
    private WeatherInfo weatherInfo;
    @SerializedName("bottomMsg")
    private String bottomMsg;

    public void setNoticeList(List<NoticeListItem> noticeList) {
        this.noticeList = noticeList;
    }

    public List<NoticeListItem> getNoticeList() {
        return noticeList;
    }

    public void setLinkUrl(List<String> linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getLinkUrl() {
        return linkUrl;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public String getBottomMsg() {
        return bottomMsg;
    }

    public void setBottomMsg(String bottomMsg) {
        this.bottomMsg = bottomMsg;
    }

    @Override
    public String toString() {
        // WeatherInfo does not override toString, so weatherInfo prints here as a class name and
        // hash code rather than its contents. The lists print through List.toString of their
        // items.
        return "WeatherBean{" +
                "noticeList=" + noticeList +
                ", linkUrl=" + linkUrl +
                ", weatherInfo=" + weatherInfo +
                ", bottomMsg='" + bottomMsg + '\'' +
                '}';
    }
}
