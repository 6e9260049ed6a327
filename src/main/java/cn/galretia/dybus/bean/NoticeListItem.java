package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry in WeatherBean's noticeList. The id is an int because the notice
 * screen reads it with getIntExtra.
 */
public class NoticeListItem {

    @SerializedName("noticeId")
    private int noticeId;
    @SerializedName("noticeTitle")
    private String noticeTitle;

    public int getNoticeId() {
        return noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }
}
