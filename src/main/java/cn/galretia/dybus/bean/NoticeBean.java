package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notice. noticeType "2" means the content is the address of a web page.
 */
public class NoticeBean {

    @SerializedName("noticeType")
    private String noticeType;
    @SerializedName("noticeTilte")
    private String noticeTilte;
    @SerializedName("cteateTime")
    private String cteateTime;
    @SerializedName("noticeContent")
    private String noticeContent;

    public String getNoticeType() {
        return noticeType;
    }

    public String getNoticeTilte() {
        return noticeTilte;
    }

    public String getCteateTime() {
        return cteateTime;
    }

    public String getNoticeContent() {
        return noticeContent;
    }
}
