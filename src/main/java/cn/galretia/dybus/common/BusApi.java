/*
 * Declares the server calls as a Retrofit interface whose paths resolve against the base URL set
 * in AppContext. Each method returns an RxJava Observable, and the request goes out when that
 * Observable is subscribed. Most calls post form fields, and three of the four GET calls add a
 * no-cache header. getMemberInfo and getPersonInfo post to the same path, one typed as MemberBean
 * and the other as bare BaseData.
 */
package cn.galretia.dybus.common;

import cn.galretia.dybus.bean.BusCardBean;
import cn.galretia.dybus.bean.BusDetailBean;
import cn.galretia.dybus.bean.BusLineListItem;
import cn.galretia.dybus.bean.BusListItem;
import cn.galretia.dybus.bean.FeedbackBean;
import cn.galretia.dybus.bean.ImageBean;
import cn.galretia.dybus.bean.LineSiteBean;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.bean.NoticeBean;
import cn.galretia.dybus.bean.UpdateBean;
import cn.galretia.dybus.bean.WeatherBean;

import com.allen.library.bean.BaseData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BusApi {
    /**
     * Returns the raw body as a String rather than BaseData, so no code check applies to the
     * reply.
     */
    @FormUrlEncoded
    @POST("login/getVerificationCode")
    Observable<String> getSms(@Field("cellPhone") String cellPhone
    );

    /**
     * Wire names come from the annotations: the token argument is sent as uuid and num as code.
     * The no-cache header makes the cache enabled in AppContext revalidate with the server before
     * reusing a stored reply.
     */
    @GET("login/getVerificationCodeNew")
    @Headers("Cache-Control: no-cache")
    Observable<BaseData> getVerificationCodeNew(@Query("cellPhone") String cellPhone
            , @Query("uuid") String token
            , @Query("code") String num
    );

    /**
     * Posts the same four field names as form fields, while smsLoginNew sends them as query
     * parameters.
     */
    @FormUrlEncoded
    @POST("login/smsLogin")
    Observable<BaseData<MemberBean>> smsLogin(@Field("cellPhone") String cellPhone
            , @Field("verificationCode") String verificationCode
            , @Field("code") String code
            , @Field("regType") String regType
    );


    /**
     * Takes the same four parameters as smsLogin but sends them in the query string of a GET, so
     * they appear in the request URL.
     */
    @GET("login/smsLoginNew")
    @Headers("Cache-Control: no-cache")
    Observable<BaseData<MemberBean>> smsLoginNew(
            @Query("cellPhone") String cellPhone,
            @Query("verificationCode") String verificationCode,
            @Query("code") String code,
            @Query("regType") String regType
    );

    /**
     * Takes no arguments; the captcha data arrives in an ImageBean inside BaseData.
     */
    @GET("login/captchaImage")
    @Headers("Cache-Control: no-cache")
    Observable<BaseData<ImageBean>> captchaImage();


    /**
     * Has the same fields and response type as resetPassword but posts to the resetPasswordNew
     * path.
     */
    @FormUrlEncoded
    @POST("login/resetPasswordNew")
    Observable<BaseData<MemberBean>> resetPasswordNew(@Field("cellPhone") String cellPhone
            , @Field("password") String password
            , @Field("confirmPassword") String confirmPassword
    );

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("login/resetPassword")
    Observable<BaseData<MemberBean>> resetPassword(@Field("cellPhone") String cellPhone
            , @Field("password") String password
            , @Field("confirmPassword") String confirmPassword
    );

    /**
     * 账号密码登陆（手机号和密码）
     */
    @FormUrlEncoded
    @POST("login/accountLogin")
    Observable<BaseData<MemberBean>> pwdLogin(
            @Field("cellPhone") String cellPhone
            , @Field("password") String password
    );

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("feedback/opinionFeedBack")
    Observable<String> submitFeedback(@Field("feedBackContent") String feedBackContent,
                                      @Field("memberId") String memberId);

    /**
     * 版本更新
     */
    @POST("version/getNewVersion")
    @FormUrlEncoded
    Observable<BaseData<UpdateBean>> getNewVersion(@Field("type") Integer type);

    /**
     * 获取个人信息
     */
    @FormUrlEncoded
    @POST("member/getMemberInfo")
    Observable<BaseData<MemberBean>> getMemberInfo(@Field("memberId") String memberId);

    /**
     * 上传头像
     */
    @FormUrlEncoded
    @POST("member/editHeadPortrait")
    Observable<BaseData> editHeadPortrait(@Field("file") String fileBean, @Field("memberId") String memberId);

    /**
     * 线路站点接口
     */
    @POST("lineSite/getLineSite")
    @FormUrlEncoded
    Observable<BaseData<LineSiteBean>> getLineSite(@Field("lineSite") String lineSite);

    /**
     * 所有线路数据
     */
    @POST("lineSite/getAllBusList")
    Observable<BaseData<List<BusLineListItem>>> getAllBusList();

    /**
     * 修改个人信息
     * memberName 用户昵称
     * memberSex  性别
     * memberPhone 手机号
     */
    @FormUrlEncoded
    @POST("member/editMemberInfo")
    Observable<BaseData> editMemberInfo(@Field("memberName") String memberName
            , @Field("memberSex") String memberSex
            , @Field("memberPhone") String memberPhone
            , @Field("memberId") String memberId
    );


    /**
     * 获取意见列表
     * memberId   用户id
     */
    @FormUrlEncoded
    @POST("feedback/getOpinionFeedBackList")
    Observable<BaseData<List<FeedbackBean>>> getFeedBackList(@Field("memberId") String memberId);

    /**
     * 获取用户个人信息
     */
    @FormUrlEncoded
    @POST("member/getMemberInfo")
    Observable<BaseData> getPersonInfo(@Field("memberId") String memberId);

    /**
     * noticeId is boxed, so a null argument is left out of the form body by Retrofit.
     */
    @POST("index/noticeContent")
    @FormUrlEncoded
    Observable<BaseData<NoticeBean>> getNoticeContent(@Field("noticeId") Integer noticeId);

    /**
     * Takes the same argument and returns the same BaseData<NoticeBean> as getNoticeContent, but
     * posts to the noticeContent2 path.
     */
    @POST("index/noticeContent2")
    @FormUrlEncoded
    Observable<BaseData<NoticeBean>> getNoticeContent2(@Field("noticeId") Integer noticeId);

    /**
     * A single GET returns both the carousel data and the weather, held in WeatherBean. Unlike the
     * other GET calls it has no no-cache header, so the cache set up in AppContext may answer it.
     */
    @GET("index/slideshow")
    Observable<BaseData<WeatherBean>> getCarouselPictureAndWeather();

    /**
     * 站点路线列表
     */
    @FormUrlEncoded
    @POST("route/getLineListBySite")
    Observable<BaseData<List<BusCardBean>>> getStationBusList(@Field("siteId") Integer siteId, @Field("upDown") Integer upDown);

    /**
     * 站点页面车辆详情
     */
    @FormUrlEncoded
    @POST("route/getLineList")
    Observable<BaseData<BusDetailBean>> getStationDetails(@Field("lineId") Integer lineId, @Field("siteId") Integer siteId, @Field("upDown") Integer upDown);

    /**
     * 车辆位置
     */
    @FormUrlEncoded
    @POST("busLocation/getBuslocation")
    Observable<BaseData<List<BusListItem>>> getBusLocation(@Field("busLineId") Integer busLineId, @Field("upDown") Integer upDown);

}
