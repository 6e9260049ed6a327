package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notice. noticeType "2" means the content is the address of a web page.
 */
public class NoticeBean {

    @SerializedName("noticeType")
    private String noticeType;
    @SerializedName("noticeTilte")
    private String noticeTitle;
    @SerializedName("cteateTime")
    private String createTime;
    @SerializedName("noticeContent")
    private String noticeContent;

    public String getNoticeType() {
        return noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNoticeContent() {
        return noticeContent;
    }
}
