/*
 * Shows the signed-in member's profile tab and sends its menu rows to other screens. On each
 * resume it reads the stored memberId and, if there is no token, opens the login screen. Otherwise
 * it shows the loading dialog and first asks the server whether the token is still accepted; for
 * any other code it calls getPersonInfos, which fills the name, phone and portrait views. Both
 * requests keep their subscription in the shared disposable field, which onDestroyView disposes
 * along with unbinding the views and closing the dialog. Logout and account cancellation clear the
 * token locally and restart at the login screen in a new task.
 */
package cn.galretia.dybus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.AboutUsActivity;
import cn.galretia.dybus.activity.FeedbackActivity;
import cn.galretia.dybus.activity.FeedbackListActivity;
import cn.galretia.dybus.activity.InfoDetailActivity;
import cn.galretia.dybus.activity.LoginActivity;
import cn.galretia.dybus.activity.ProtocalActivity;
import cn.galretia.dybus.base.AppBaseFragment;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.common.web.MKWebPage;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.PreferencesUtils;
import cn.galretia.dybus.utils.ToastUtils;
import cn.galretia.dybus.view.LoginOutAlertDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 个人中心
 */
public class MineTopFragment extends AppBaseFragment {

    /**
     * Filled by ButterKnife.bind in onInitView; unbind in onDestroyView clears these fields again,
     * so they are usable only between those two calls.
     */
    @BindView(R.id.iv_portrait)
    CircleImageView ivPortrait;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Despite its prefix this is a row layout; a click on it opens InfoDetailActivity through
     * onViewClicked.
     */
    @BindView(R.id.iv_info_detail)
    RelativeLayout ivInfoDetail;
    @BindView(R.id.rl_feedback_list)
    LinearLayout rlFeedbackList;
    @BindView(R.id.rl_feedback)
    LinearLayout rlFeedback;
    @BindView(R.id.rl_unsubscribe)
    LinearLayout rlUnsubscribe;
    @BindView(R.id.rl_aboutus)
    LinearLayout rlAboutus;
    /**
     * Icons from here on are bound so onLargeFontSizeMode can enlarge them; only eight of them are
     * passed there.
     */
    @BindView(R.id.iv_sdk_list)
    ImageView ivSdkList;
    @BindView(R.id.iv_personal_info_list)
    ImageView ivPersonalInfoList;
    @BindView(R.id.iv_privacy)
    ImageView ivPrivacy;
    @BindView(R.id.iv_aboutus_frg)
    ImageView ivAboutusFrg;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.iv_advice)
    ImageView ivAdvice;
    @BindView(R.id.iv_aboutus)
    ImageView ivAboutus;
    @BindView(R.id.iv_advice_frg)
    ImageView ivAdviceFrg;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.iv_unsubcribe)
    ImageView ivUnsubscribe;
    @BindView(R.id.iv_help_frg)
    ImageView ivHelpFrg;
    @BindView(R.id.rl_help)
    LinearLayout rlHelp;
    /**
     * Clears the token at once with no confirmation, unlike rl_unsubscribe, which goes through
     * showLogoutDialog first.
     */
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.rl_privacy)
    LinearLayout rlPrivacy;
    /**
     * Field default is null until the first onResume reads preferences; both requests send
     * whatever value it holds.
     */
    private String memberId;
    /** The pending request, disposed with the view so no answer reaches unbound views. */
    private Disposable disposable;

    /**
     * Set in onInitView; null-checked before unbinding in case the view was never created.
     */
    Unbinder unbinder;

    @Override
    protected View onInitView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(R.layout.fragment_person_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Text views are scaled by a factor of 1.6. The three icons whose names end in Frg are not in
     * the list, so they keep their normal size.
     */
    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextViewByZoomRatio(1.6F);
        setLargeModeForImageView(ivAdvice, ivFeedback,ivHelp, ivPrivacy,ivAboutus,ivUnsubscribe,ivPersonalInfoList,ivSdkList);
    }

    /**
     * 加载用户信息数据的方法
     */
    public void getPersonInfos() {
        // Closed by onSuccess, by onError, or by onDestroyView if the view is torn down first.
        // When called from onResume, this is a second showDialog on the same singleton.
        LoadingDialog.getInstance().showDialog(getContext(),"");
        // Uses the same BusApi and scheduler transformer as the token check in onResume, but is
        // handled by NewDataObserver, which delivers a typed MemberBean.
        RxHttpUtils.createApi(BusApi.class)
                .getMemberInfo(memberId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<MemberBean>() {
                    @Override
                    public void doOnSubscribe(Disposable d) {
                        // Overwrites the subscription stored by the token check, so from here on
                        // onDestroyView cancels this request.
                        disposable = d;
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // A failed request only closes the dialog; the views keep whatever they
                        // showed before.
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(MemberBean bean) {
                        try {
                            // A null body is handled as "not signed in" and opens the login screen
                            // instead of filling the views.
                            if (bean != null) {
                                tvNickname.setText(bean.getMemberName());
                                String phonenum = bean.getMemberPhone();
                                // Masks the middle four digits of an 11-digit number. For example,
                                // 13812345678 becomes 138****5678; a shorter number keeps what
                                // follows index 7.
                                if (!TextUtils.isEmpty(phonenum)&& phonenum.length()>6) {
                                    //隐藏手机号中间四位
                                    phonenum = phonenum.substring(0,3)+"****"+phonenum.substring(7,Math.min(11, phonenum.length()));
                                    // Runs only when the number has seven or more characters. A
                                    // nine-character value such as 123456789 becomes 123****89,
                                    // and a shorter or empty value leaves the previous text in
                                    // place.
                                    tvPhone.setText(phonenum);
                                }
                                String url = bean.getHeadPortrait();
                                if (!TextUtils.isEmpty(url)) {
                                    // With an empty URL nothing is loaded, so the portrait keeps
                                    // its layout default or a previous image.
                                    Glide.with(getContext()).load(url).into(ivPortrait);
                                }
                            }else {
                                getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
                            }
                        } catch (Exception e) {
                            // Any exception while filling the views is printed and swallowed, so
                            // the dialog close below still runs.
                            e.printStackTrace();
                        }
                        LoadingDialog.getInstance().closeDialog();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume: both requests below use it, and a login made meanwhile on the
        // login screen (which returns to this tab) has stored a new memberId.
        memberId = PreferencesUtils.getString(getContext(), "memberId");
        // With an empty token no request is made; a login that saves a token lets the next resume
        // take the other branch.
        if (TextUtils.isEmpty(AppContext.getInstance().getToken())) {
            ToastUtils.showToast(getActivity(),"您还没有登录!");
            getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
        }else {
            // getPersonInfos calls showDialog again before its own request, and its handlers close
            // the dialog after the member data arrives.
            LoadingDialog.getInstance().showDialog(getContext(),"");
            // This first request only checks whether the token is still accepted. Member details
            // are loaded afterwards, through getPersonInfos, only when the code is not 603 or
            // 604.
            RxHttpUtils.createApi(BusApi.class)
                    .getPersonInfo(memberId)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new Observer<BaseData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroyView can cancel the check. getPersonInfos replaces
                            // it with its own subscription once this one succeeds.
                            disposable = d;
                        }
                        @Override
                        public void onNext(BaseData baseData) {
                            //判断token是否过期
                            try {
                                // These two codes are the ones this screen handles as an expired
                                // login. Any other code, including errors reported in the body,
                                // goes on to load member details.
                                if (baseData.getCode() == 603 || baseData.getCode() == 604) {
                                    LoadingDialog.getInstance().closeDialog();
                                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                    ToastUtils.showToast(getActivity()," 登录失效，请重新登录!");
                                    // Clearing the token makes the next onResume take the no-login
                                    // branch without any request.
                                    AppContext.getInstance().saveToken("");
                                    // Finishes the host activity after starting the login screen,
                                    // so Back from login does not return to this tab.
                                    getActivity().finish();
                                }else {
                                    getPersonInfos();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception while handling the code skips the member request
                                // and only closes the dialog.
                                LoadingDialog.getInstance().closeDialog();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Network or parsing failures close the dialog and skip the member
                            // request; the user sees no message.
                            LoadingDialog.getInstance().closeDialog();
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding comes before disposal. A callback that arrives between the two would still
            // find cleared view fields.
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        // Closes the shared dialog in case either request was still in flight when the view went
        // away.
        LoadingDialog.getInstance().closeDialog();
    }

    /**
     * Exactly ten ids are routed here. sdk_list_ll and personal_information_list_ll have no bound
     * field but still reach this handler.
     */
    @OnClick({R.id.rl_feedback_list, R.id.rl_feedback, R.id.rl_unsubscribe, R.id.rl_aboutus, R.id.sdk_list_ll,
            R.id.iv_info_detail,R.id.personal_information_list_ll,R.id.rl_help,R.id.btn_logout,R.id.rl_privacy})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_info_detail://个人信息
                intent = new Intent(getContext(), InfoDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback_list://反馈信息列表
                intent = new Intent(getContext(), FeedbackListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback://意见反馈
                intent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_unsubscribe://注销账号
                showLogoutDialog();
                break;
            case R.id.rl_aboutus://关于我们
                intent = new Intent(getContext(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_help://用户协议
                // The agreement opens in MKWebPage with the keys URL, title and flag. The list and
                // privacy pages below use ProtocalActivity with lowercase url and title instead.
                Intent helpIntent = new Intent(getActivity(), MKWebPage.class);
                helpIntent.putExtra("URL", "http://help.citybus.example:8008/help/agreement.html");
                helpIntent.putExtra("title", "用户协议");
                helpIntent.putExtra("flag", "show");
                startActivity(helpIntent);
                break;
            case R.id.sdk_list_ll: //第三方信息共享清单
                intent = new Intent(getActivity(), ProtocalActivity.class);
                intent.putExtra("url", "http://help.citybus.example:8008/help/sdkInfoSharingList.html");
                intent.putExtra("title", "第三方信息共享清单");
                startActivity(intent);
                break;
            case R.id.personal_information_list_ll://个人信息收集清单
                intent = new Intent(getActivity(), ProtocalActivity.class);
                intent.putExtra("url", "http://help.citybus.example:8008/help/personalInfoCollectionList.html");
                intent.putExtra("title", "个人信息收集清单");
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // Clears the token first. NEW_TASK together with CLEAR_TASK then replaces the
                // whole back stack with the login screen, so Back cannot return here.
                AppContext.getInstance().saveToken("");
                Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                // Uses the library's toast with a string resource rather than the app's
                // ToastUtils, which needs an activity.
                com.allen.library.utils.ToastUtils.showToast(getString(R.string.relogin));
                break;
            case R.id.rl_privacy:
                intent = new Intent(getActivity(), ProtocalActivity.class);
                intent.putExtra("url", "http://api.citybus.example:2888/bus/privacy.html");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //注销
    private void showLogoutDialog() {
        // Confirming runs the same local steps as the logout button: it clears the token, restarts
        // the task at the login screen and shows a toast.
        LoginOutAlertDialog loginOutAlertDialog = new LoginOutAlertDialog(getContext(),
                "确认注销账号吗？",
                "注销账号之后，您的个人信息、收藏内容等将不会在系统中保存。"
                , new LoginOutAlertDialog.MKAlertListener() {
            @Override
            public void onPositiveClick() {
                AppContext.getInstance().saveToken("");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                com.allen.library.utils.ToastUtils.showToast("注销成功");
            }
            @Override
            public void onNegativeClick() {

            }
        });
        loginOutAlertDialog.show();
    }

}
