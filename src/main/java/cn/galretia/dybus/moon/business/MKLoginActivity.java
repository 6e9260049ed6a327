/*
 * Login screen that uses one input field for either a password or an SMS code, switched by the
 * forget_password link. onCreate binds views, pre-fills the saved phone and goes straight to
 * MainActivity when the saved phone, the "password" marker and a token are all present. The login
 * button checks protocol agreement, a non-empty phone, a non-empty field and a legal phone, then
 * calls pwdLogin or smsLogin. Both post through BusApi and on success store memberId and the
 * marker; password login also saves the token and opens MainActivity, while SMS login opens
 * ResetPasswordActivity. passwordLogin is static, so the chosen mode outlives this activity
 * instance.
 */
package cn.galretia.dybus.moon.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.activity.ProtocalActivity;
import cn.galretia.dybus.activity.ResetPasswordActivity;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.PreferencesUtils;
import cn.galretia.dybus.utils.VerifyUtils;
import cn.galretia.dybus.view.LoadingDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.StringObserver;
import com.allen.library.utils.ToastUtils;

public class MKLoginActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.iv_clean_phone)
    ImageView ivCleanPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_send_sms)
    TextView ivSendSms;
    @BindView(R.id.clean_password)
    ImageView cleanPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.cb_protocol)
    View cbProtocol;
    @BindView(R.id.protocol)
    LinearLayout protocol;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    /**
     * Mirrors the cbProtocol background; the protocol row toggles it in memory, and it is written
     * back to preferences only after a successful password login.
     */
    private boolean protocolAgreed;
    /**
     * cellphoneStr and passwordStr are reloaded from the inputs on each login click before
     * pwdLogin or smsLogin sends them.
     */
    private String cellphoneStr = "";
    private String passwordStr = "";
    private Context context;
    private TimeCount timeCount;
    /**
     * Time of the last back press while no token exists, compared against a 2000 ms window in
     * onKeyDown.
     */
    private long exitTime = 0;
    LoadingDialog loadingDialog;
    /**
     * Static, so every instance shares the mode and it survives this activity being finished and
     * reopened; smsLogin sets it back to true after success.
     */
    private static boolean passwordLogin = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_activity_login);
        context = getApplicationContext();
        // Must run before initView and initListener, which use the bound fields.
        ButterKnife.bind(this);
        initView();
        initListener();
        // Any exception while reading preferences or the token is swallowed, and the login screen
        // simply stays up.
        try {
            cellphoneStr = PreferencesUtils.getString(context, "cellPhone", "");
            passwordStr = PreferencesUtils.getString(context, "password", "");
            etMobile.setText(cellphoneStr);

            // 用户已经登陆过了，自动跳转到主页
            if (!TextUtils.isEmpty(cellphoneStr) && !TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(AppContext.getInstance().getToken())) {
                // 已登录
                this.startActivity(new Intent(context, MainActivity.class));
                // Finishing removes this screen from the back stack; the protocol setup below
                // still runs before onCreate returns.
                finish();
            }
        } catch (Exception e) {
        }
        // Defaults to false, so a first launch shows the unchecked box.
        protocolAgreed = PreferencesUtils.getBoolean(this, "protocol", false);
        if (protocolAgreed) {
            cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz));
        } else {
            cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz_h));
        }
    }

    private void initView() {
        // This screen's SMS login sends no picture code, and it opens in the mode passwordLogin
        // holds.
        findViewById(R.id.image_code_ll).setVisibility(View.GONE);
        // The forget_password branch in onClick sets these same three properties; both places must
        // agree for each mode.
        etPassword.setHint(passwordLogin ? R.string.hint_login_password : R.string.hint_login_sms);
        ivSendSms.setVisibility(passwordLogin ? View.GONE : View.VISIBLE);
        forgetPassword.setText(passwordLogin ? R.string.sms_login_forget_pwd : R.string.login_pwd);
    }

    private void initListener() {
        ivClose.setOnClickListener(this);
        protocol.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        ivCleanPhone.setOnClickListener(this);
        cleanPassword.setOnClickListener(this);
        ivSendSms.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // 输入框清理
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility check keeps a visible icon as it is; empty text always hides it.
                if (!TextUtils.isEmpty(s) && ivCleanPhone.getVisibility() == View.GONE) {
                    ivCleanPhone.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    ivCleanPhone.setVisibility(View.GONE);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && cleanPassword.getVisibility() == View.GONE) {
                    cleanPassword.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPassword.setVisibility(View.GONE);
                }

                // Strips anything outside A-Z, a-z and 0-9, in both modes since the field is
                // shared. Example: typing "ab#1" shows the toast and the text becomes "ab1". The
                // replace fires this watcher again, which sees a matching or empty string and
                // stops.
                if (s.toString().isEmpty()) {
                    return;
                } else if (!s.toString().matches("[A-Za-z0-9]+")) {
                    String temp = s.toString();
                    ToastUtils.showToast(getResources().getString(R.string.please_input_limit_pwd));
                    s.replace(0, temp.length(), temp.replaceAll("[^A-Za-z0-9]", ""));
                    // The replace can leave the cursor mid-text, so it is moved to the end.
                    etPassword.setSelection(s.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing goes to MainActivity without logging in.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.iv_clean_phone:// 清空手机
                etMobile.setText("");
                break;
            case R.id.clean_password:// 清空密码
                etPassword.setText("");
                break;
            case R.id.iv_send_sms:
                // The 60-second countdown starts as soon as the request is sent, without waiting
                // for its reply, so the send button is locked even if sending fails.
                if (VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim())) {
                    getSMS();
                    // 倒计时开始
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    ToastUtils.showToast(getString(R.string.error_blank_cellphone));
                }
                break;
            case R.id.protocol:
                // Only flips the in-memory flag and the box image; nothing is saved here.
                if (protocolAgreed) {
                    protocolAgreed = false;
                    cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz_h));
                } else {
                    protocolAgreed = true;
                    cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz));
                }
                break;
            case R.id.tv_protocol:// 用户协议

                Intent intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("url", "http://portal.example:8008/help/agreement.html");
                startActivity(intent);
                break;
            case R.id.tv_privacy:// 隐私条例

                Intent privacyIntent = new Intent(this, ProtocalActivity.class);
                privacyIntent.putExtra("url", "http://portal.example:8008/help/agreement.html");
                startActivity(privacyIntent);
                break;
            case R.id.btn_login:// 登录
                // Agreement is checked before any input, so an unticked box blocks login even with
                // empty fields.
                if (!protocolAgreed) {
                    cn.galretia.dybus.utils.ToastUtils.showToast(this, "请同意<<用户协议>>和<<隐私政策>>！");
                    return;
                }
                cellphoneStr = etMobile.getText().toString().trim();
                passwordStr = etPassword.getText().toString().trim();
                // The phone is saved as soon as it is non-empty, before it is validated, so the
                // next start pre-fills whatever was typed.
                if (!cellphoneStr.equals("") && cellphoneStr != null) {


                    //验证密码/短信
                    PreferencesUtils.putString(context, "cellPhone",
                            cellphoneStr);

                    // Check order: empty password or code first, then phone legality, then
                    // dispatch by mode. An empty field shows the blank message even when the phone
                    // is also invalid.
                    if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                        if (!VerifyUtils.isChinaPhoneLegal(etMobile
                                .getText().toString().trim())) {// 电话
                            ToastUtils.showToast(getString(R.string.error_invalid_phone));
                            return;
                        } else {
                            if(passwordLogin){
                                pwdLogin();
                            }else{
                                smsLogin();
                            }
                        }
                    } else {
                        if(passwordLogin){
                            ToastUtils.showToast(getString(
                                    R.string.error_blank_password));
                        }else{
                            ToastUtils.showToast(getString(
                                    R.string.error_blank_sms));
                        }
                    }



                } else {
                    ToastUtils.showToast(getString(R.string.error_blank_cellphone));
                }
                break;
            case R.id.forget_password:

                // Switches mode and relabels the link and hint without clearing the field, so text
                // typed for one mode stays in place for the other.
                if(this.passwordLogin){
                    etPassword.setHint(R.string.hint_login_sms);
                    ivSendSms.setVisibility(View.VISIBLE);
                    forgetPassword.setText(R.string.login_pwd);
                    passwordLogin = false;
                }else{
                    etPassword.setHint(R.string.hint_login_password);
                    ivSendSms.setVisibility(View.GONE);
                    forgetPassword.setText(R.string.sms_login_forget_pwd);
                   passwordLogin = true;
                }
                break;


        }
    }

    /**
     * 验证请输入电话、验证码或密码 true
     */
    private boolean verify() {
        // Same two checks as the login branch but phone first; it returns at the first failure, so
        // only one toast appears.
        if (!VerifyUtils.isChinaPhoneLegal(etMobile
                .getText().toString().trim())) {// 电话
            ToastUtils.showToast(getString(R.string.error_invalid_phone));
            return false;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {// 验证码或密码为空
            if(passwordLogin){
                ToastUtils.showToast(getString(R.string.error_blank_password));
            }else{
                ToastUtils.showToast(getString(
                        R.string.error_blank_sms));
            }

            return false;
        }
        return true;
    }

    /**
     * 密码登录
     */
    private void pwdLogin() {

        // The singleton dialog is closed in every callback below: code error, network error and
        // success.
        cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils.createApi(BusApi.class)
                .pwdLogin(cellphoneStr, passwordStr)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new NewDataObserver<MemberBean>() {
                    @Override
                    protected void onCodeError(BaseData<MemberBean> t) throws Exception {
                        super.onCodeError(t);
                        ToastUtils.showToast(t.getMsg());
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    protected void onSuccess(MemberBean data) {
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                        // A null body counts as a wrong password, even though the request itself
                        // succeeded.
                        if (data != null) {
                            PreferencesUtils.putString(context,
                                    "memberId", String.valueOf(data.getMemberId()));
                            // A start reads "password" only as a sign of a login that went
                            // through; the password itself is not stored.
                            PreferencesUtils.putString(context, "password", "1");
                            // The token is stored before initHttp runs, so the HTTP setup
                            // refreshes after the new token is in place.
                            AppContext.getInstance().saveToken(data.getToken());
                            //更新HTTP token
                            AppContext.getInstance().initHttp();
                            // Agreement is saved only here, so the next start shows the box ticked
                            // only after a successful password login.
                            PreferencesUtils.putBoolean(MKLoginActivity.this, "protocol", true);
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        } else {
                            ToastUtils.showToast(getString(
                                    R.string.error_invalid_password));
                        }


                    }
                });
    }

    /**
     * 短信登录
     */
    private void smsLogin() {
        cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils.createApi(BusApi.class)
                .smsLogin(cellphoneStr, passwordStr, "", "2")
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new NewDataObserver<MemberBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(MemberBean data) {
                        // This path saves no token, so the auto-jump in onCreate, which needs a
                        // token, will not fire from this login alone.
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                        if (data != null) {
                            PreferencesUtils.putString(context,
                                    "memberId", String.valueOf(data.getMemberId()));
                            // as after a password login; the SMS code itself is not stored
                            PreferencesUtils.putString(context, "password", "1");
                            Intent intent = new Intent();
                            intent.setClass(context, ResetPasswordActivity.class);
                            // context is the application context, and starting an activity from a
                            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Resets the shared static so the next login screen opens in password
                            // mode.
                            passwordLogin = true;
                            finish();
                        } else {
                            ToastUtils.showToast(getString(
                                    R.string.error_invalid_sms));
                        }


                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getSMS() {
        // Reads the field directly rather than cellphoneStr, which is only refreshed on a login
        // click.
        String phone = etMobile.getText().toString().trim();
        RxHttpUtils.createApi(BusApi.class)
                .getSms(phone)
                .compose(Transformer.switchSchedulers())
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String s) {
                        ToastUtils.showToast(s);
                    }

                    @Override
                    protected void onSuccess(String res) {
                        ToastUtils.showToast(getString(R.string.success_send_sms));
                    }
                });
    }

    /**
     * Locks the send button while counting down and shows whole seconds left: 59500 ms remaining
     * divides to 59.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            ivSendSms.setBackgroundColor(getResources().getColor(R.color.gray1));
            ivSendSms.setClickable(false);
            ivSendSms.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            ivSendSms.setText("重新获取验证码");
            ivSendSms.setClickable(true);
            ivSendSms.setBackgroundColor(getResources().getColor(R.color.gray1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while no token is saved: presses more than 2000 ms apart only
        // toast, a second press within 2000 ms calls onTerminate. With a token, back falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(TextUtils.isEmpty(AppContext.getInstance().getToken())){
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    cn.galretia.dybus.utils.ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    AppContext.getInstance().onTerminate();
                }
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
