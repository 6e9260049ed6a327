/*
 * Holds one feedback record parsed by Gson, which FeedbackBean pairs with an answer. The time,
 * content and statuses are kept as strings exactly as received, while feedbackId and memberId are
 * ints; the accessors do no checking.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class FeedBack {

    @SerializedName("feedbackTime")
    private String feedbackTime;
    @SerializedName("answerStatus")
    private String answerStatus;
    @SerializedName("feedbackContent")
    private String feedbackContent;
    /**
     * feedbackId and memberId are ints, so a JSON null or a missing key leaves them at 0, because
     * Gson skips null for primitive fields.
     */
    @SerializedName("feedbackId")
    private int feedbackId;
    @SerializedName("feedbackStatus")
    private String feedbackStatus;
    @SerializedName("memberId")
    private int memberId;

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackStatus(String feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    public String getFeedbackStatus() {
        return feedbackStatus;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return memberId;
    }
}
