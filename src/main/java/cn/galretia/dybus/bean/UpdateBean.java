package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the newest app version. versionCode is the dotted version name, e.g. "1.0.3";
 * forceUpdateFlg 0 means the update may be skipped.
 */
public class UpdateBean {

    @SerializedName("versionCode")
    private String versionCode;
    @SerializedName("forceUpdateFlg")
    private int forceUpdateFlg;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("downloadPath")
    private String downloadPath;

    public String getVersionCode() {
        return versionCode;
    }

    public int getForceUpdateFlg() {
        return forceUpdateFlg;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
