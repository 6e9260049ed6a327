/*
 * Holds the web addresses of the user agreement, privacy policy, personal information collection
 * list and third-party SDK sharing list pages as shared string constants.
 */
package cn.galretia.dybus.config;

public class Config {

    //用户协议
    public static final String USER_PROTOCAL_URL = "http://help.busapp.example:8008/help/agreement.html";
    //隐私政策
    public static final String PRIVACY_URL = "http://api.busapp.example:2888/app/privacy.html";
    //个人信息收集清单
    public static final String PERSONAL_INFO_COLLECTION_LIST_URL = "http://help.busapp.example:8008/help/personalInfoCollectionList.html";
    //第三方SDK共享信息清单
    public static final String SDK_INFO_SHARING_LIST_URL = "http://help.busapp.example:8008/help/sdkInfoSharingList.html";


}
