/*
 * Holds the answer half of a FeedbackBean: three strings that Gson binds to their JSON keys and
 * leaves null when a key is absent.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class FeedBackAns {

    @SerializedName("answerPer")
    private String answerPer;
    /**
     * The key spells "ans" in lower case, as "feedbackansContent"; the annotation must match that
     * exact spelling or the field stays null.
     */
    @SerializedName("feedbackansContent")
    private String feedbackansContent;
    @SerializedName("answerPerId")
    private String answerPerId;

    public void setFeedbackansContent(String feedbackansContent) {
        this.feedbackansContent = feedbackansContent;
    }

    public String getFeedbackansContent() {
        return feedbackansContent;
    }

    public void setAnswerPerId(String answerPerId) {
        this.answerPerId = answerPerId;
    }

    public String getAnswerPerId() {
        return answerPerId;
    }

    public void setAnswerPer(String answerPer) {
        this.answerPer = answerPer;
    }

    public String getAnswerPer() {
        return answerPer;
    }
}
