package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the picture captcha: the picture as plain Base64 (no "data:" prefix) and the uuid
 * that names this captcha when the code is sent back.
 */
public class ImageBean {

    @SerializedName("imageData")
    private String imageData;
    @SerializedName("uuid")
    private String uuid;

    public String getImageData() {
        return imageData;
    }

    public String getUuid() {
        return uuid;
    }
}
