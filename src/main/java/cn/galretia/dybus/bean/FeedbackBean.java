/*
 * Pairs a FeedBack with its FeedBackAns, each parsed by Gson from its own nested JSON object;
 * either stays null when its key is absent, so callers check before reading.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class FeedbackBean {

    @SerializedName("feedBack")
    private FeedBack feedBack;
    @SerializedName("feedBackAns")
    private FeedBackAns feedBackAns;

    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public FeedBack getFeedBack() {
        return feedBack;
    }

    public void setFeedBackAns(FeedBackAns feedBackAns) {
        this.feedBackAns = feedBackAns;
    }

    public FeedBackAns getFeedBackAns() {
        return feedBackAns;
    }
}
