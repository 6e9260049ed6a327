/*
 * A sign-in screen that logs a user in with a phone number and either an SMS code (the starting
 * mode) or a password. On start it reads the saved phone, the saved password mark and the token,
 * and skips straight to MainActivity when all three are present. In SMS mode an image captcha is
 * fetched when its field gains focus or the image is tapped; its uuid and the typed captcha text
 * go with the SMS-code request. The login button checks the agreement box, the phone, the code or
 * password and the captcha before calling pwdLogin or smsLogin. A successful login stores the
 * member id and token, marks the agreement and opens MainActivity.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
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
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.ImageBean;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.util.UI.MKUIManager;
import cn.galretia.dybus.utils.PreferencesUtils;
import cn.galretia.dybus.utils.VerifyUtils;
import cn.galretia.dybus.view.LoadingDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.allen.library.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 登录模块
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * All view fields are filled by ButterKnife.bind in onInitData and are null before it, so
     * initListener and anything else touching them must run after that call.
     */
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.iv_clean_phone)
    ImageView ivCleanPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.clean_password)
    ImageView cleanPassword;
    @BindView(R.id.iv_send_sms)
    TextView ivSendSms;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.image_code_edt)
    EditText imageCodeEdt;
    @BindView(R.id.image_code_iv)
    ImageView imageCodeIv;
    @BindView(R.id.cb_protocol)
    View cbProtocol;
    @BindView(R.id.protocol)
    LinearLayout protocol;
    @BindView(R.id.image_code_ll)
    LinearLayout imageCodeLl;
    @BindView(R.id.privacy_text1)
    TextView privacyText1;
    @BindView(R.id.privacy_text2)
    TextView privacyText2;
    /**
     * Set to the application context in onInitData; used for the preference reads and writes and
     * for the intents to MainActivity.
     */
    private Context context;
    /**
     * Holds the saved phone at start, then the trimmed phone field text each time the login button
     * passes the agreement check.
     */
    private String cellphoneStr = "";
    /**
     * Holds the saved password mark at start, then the trimmed password field text on login; in
     * SMS mode that text is the SMS code, and it is what both login requests send.
     */
    private String passwordStr = "";
    /**
     * False selects SMS-code login and true password login; only the forget_password view toggles
     * it, and it decides hints, which rows show and which request runs.
     */
    private boolean passwordLogin = false;
    /**
     * A new timer is made on each accepted send tap.
     */
    private TimeCount timeCount;
    /**
     * Time of the last Back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * Captcha id from the last captchaImage response, sent with the SMS request; it stays empty
     * until a captcha image has loaded.
     */
    private String uuid = "";
    /**
     * Starts from the "protocol" preference and is toggled by the protocol row; login is refused
     * while it is false.
     */
    private boolean protocolAgreed;
    LoadingDialog loadingDialog;

    @Override
    protected void onInitData() {
        MKUIManager.fullScreen(this);
        setContentView(R.layout.mk_activity_login);
        this.context = this.getApplicationContext();
        // Binding must follow setContentView, since the ids are looked up in the inflated layout.
        ButterKnife.bind(this);
        initView();
        initListener();
        try {
            // Example: saved phone "13800000000", password mark "1" and a non-empty token send the
            // user straight to MainActivity. Any exception here is swallowed and the form simply
            // stays shown.
            cellphoneStr = PreferencesUtils.getString(context, "cellPhone", "");
            passwordStr = PreferencesUtils.getString(context, "password", "");
            etMobile.setText(cellphoneStr);
            if (!TextUtils.isEmpty(cellphoneStr) && !TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(AppContext.getInstance().getToken())) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        } catch (Exception e) {
        }
        // Drawable xz shows the box as agreed and xz_h as not agreed; onClick uses the same
        // mapping.
        protocolAgreed = PreferencesUtils.getBoolean(this, "protocol", false);
        if (protocolAgreed) {
            cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz));
        } else {
            cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz_h));
        }
    }

    @Override
    protected void onLargeFontSizeMode() {
        // Passes the agreement, privacy and forget-password text views to the base class's
        // large-font handling.
        setLargeModeForAllTextViewExclusive(privacyText1, privacyText2, tvProtocol, tvPrivacy, forgetPassword);
    }

    private void initView() {

    }

    private void initListener() {
        ivClose.setOnClickListener(this);
        protocol.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        ivCleanPhone.setOnClickListener(this);
        cleanPassword.setOnClickListener(this);
        imageCodeIv.setOnClickListener(this);
        ivSendSms.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon once the field has text and hides it when it empties; a
                // non-empty change while the icon is visible does nothing.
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
                // Same clear-icon handling as the phone field, for the password field.
                if (!TextUtils.isEmpty(s) && cleanPassword.getVisibility() == View.GONE) {
                    cleanPassword.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPassword.setVisibility(View.GONE);
                }

                // Needed before the pattern check: an empty string fails "[A-Za-z0-9]+", and the
                // delete below would then run from index -1.
                if (s.toString().isEmpty()) {
                    return;
                }
                // Only letters and digits are allowed. Removing the last character edits the field
                // again and re-enters this watcher, so removal repeats until the text matches or
                // is empty. Example: pasting "a!b" becomes "a!", then "a", with the cursor at the
                // end.
                if (!s.toString().matches("[A-Za-z0-9]+")) {
                    String temp = s.toString();
                    ToastUtils.showToast(getResources().getString(R.string.please_input_limit_pwd));
                    s.delete(temp.length() - 1, temp.length());
                    etPassword.setSelection(s.length());
                }

            }
        });
        // Gaining focus on the captcha field loads a new captcha, but only once the phone number
        // passes VerifyUtils.
        imageCodeEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim())) {
                    getCaptchaImage();
                } else {
                    ToastUtils.showToast(getString(R.string.error_blank_cellphone));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send_sms:
                // Sending needs a valid phone and non-empty captcha text. The countdown starts as
                // soon as the request is fired, whatever the server answers.
                if (VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim()) && !"".equals(imageCodeEdt.getText().toString().trim())) {
                    getSMS(); // 后台发送验证码
                    //开始计时
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    if (!VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim())) {
                        ToastUtils.showToast(getString(R.string.error_blank_cellphone));
                    } else {
                        ToastUtils.showToast(getString(R.string.input_image_code));
                    }
                }
                break;
            case R.id.protocol:
                // Only the in-memory flag and the box image change here; the "protocol" preference
                // is written only after a successful login.
                if (protocolAgreed) {
                    protocolAgreed = false;
                    cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz_h));
                } else {
                    protocolAgreed = true;
                    cbProtocol.setBackground(getResources().getDrawable(R.drawable.xz));
                }
                break;
            case R.id.clean_password:
                etPassword.setText("");
                break;
            case R.id.btn_login:
                if (!protocolAgreed) {
                    // Uses the app's own ToastUtils, which takes a context, rather than the
                    // library one used elsewhere.
                    cn.galretia.dybus.utils.ToastUtils.showToast(this, "请先阅读并同意《用户协议》和《隐私政策》！");
                } else {
                    cellphoneStr = etMobile.getText().toString().trim();
                    passwordStr = etPassword.getText().toString().trim();
                    if (cellphoneStr == null || cellphoneStr.equals("")) {
                        ToastUtils.showToast(getString(R.string.error_blank_cellphone));
                    } else {
                        // The phone is saved before the remaining checks, so it is stored even
                        // when login later fails or is refused.
                        PreferencesUtils.putString(context, "cellPhone", cellphoneStr);
                        // Checks run in order: empty password or code, missing captcha text (SMS
                        // mode only), phone format, then the request for the current mode.
                        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                            if (passwordLogin) {
                                ToastUtils.showToast(getString(R.string.error_blank_password));
                            } else {
                                ToastUtils.showToast(getString(R.string.error_blank_sms));
                            }
                        } else if (!passwordLogin && TextUtils.isEmpty(imageCodeEdt.getText().toString().trim())) {
                            ToastUtils.showToast(getString(R.string.input_image_code));
                        } else if (!VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim())) {
                            ToastUtils.showToast(getString(R.string.error_invalid_phone));
                        } else if (passwordLogin) {
                            pwdLogin();
                        } else {
                            smsLogin();
                        }
                    }
                }

                break;
            case R.id.forget_password:
                // Swaps modes. Example: from SMS mode a tap hides the captcha row and send button,
                // switches the hint to password, relabels this view and sets passwordLogin to
                // true; the next tap reverses all of it.
                if (passwordLogin) {
                    imageCodeLl.setVisibility(View.VISIBLE);
                    etPassword.setHint(R.string.hint_login_sms);
                    ivSendSms.setVisibility(View.VISIBLE);
                    forgetPassword.setText(R.string.login_pwd);
                    passwordLogin = false;
                } else {
                    imageCodeLl.setVisibility(View.GONE);
                    etPassword.setHint(R.string.hint_login_password);
                    ivSendSms.setVisibility(View.GONE);
                    forgetPassword.setText(R.string.sms_login_forget_pwd);
                    passwordLogin = true;
                }
                break;
            case R.id.tv_privacy:
                // Both agreement links open ProtocalActivity with a "url" extra; only this one
                // also passes a "title".
                Intent privacyIntent = new Intent(this, ProtocalActivity.class);
                privacyIntent.putExtra("url", "http://api.busapp.example:2888/dybus/privacy.html");
                privacyIntent.putExtra("title", "隐私协议");
                startActivity(privacyIntent);
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("url", "http://wx.busapp.example:8008/help/agreement.html");
                startActivity(intent);
                break;
            case R.id.iv_clean_phone:
                etMobile.setText("");
                break;
            case R.id.image_code_iv:
                // A tap on the captcha image reloads it under the same phone check as the focus
                // listener.
                if (VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim())) {
                    getCaptchaImage();
                } else {
                    ToastUtils.showToast(getString(R.string.error_blank_cellphone));
                }
                break;
            case R.id.iv_close:
                // Closing goes to MainActivity without logging in.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private boolean verify() {
        if (!VerifyUtils.isChinaPhoneLegal(etMobile.getText().toString().trim())) {
            ToastUtils.showToast(getString(R.string.error_invalid_phone));
            return false;
        } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            if (passwordLogin) {
                ToastUtils.showToast(getString(R.string.error_blank_password));
            } else {
                ToastUtils.showToast(getString(R.string.error_blank_sms));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 密码登录
     */
    private void pwdLogin() {
        // The shared loading dialog opened here is closed in every callback below and again in
        // onDestroy.
        cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(this, "");
        // Sends the cellphoneStr and passwordStr values captured by the login tap.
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
                        try {
                            // A response that reaches onSuccess with null data is reported as a
                            // wrong password.
                            if (data != null) {
                                PreferencesUtils.putString(context, "memberId", String.valueOf(data.getMemberId()));
                                AppContext.getInstance().saveToken(data.getToken());
                                AppContext.getInstance().initHttp();
                                // A successful login counts as agreement, so the box starts
                                // checked on the next visit.
                                PreferencesUtils.putBoolean(LoginActivity.this, "protocol",true);
                                // Only a mark that a login succeeded (onInitData skips this screen
                                // with it and a token); the password itself is not kept.
                                PreferencesUtils.putString(context, "password", "1");
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
                            } else {
                                ToastUtils.showToast(getString(R.string.error_invalid_password));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 验证码登录
     */
    private void smsLogin() {
        // Same flow as pwdLogin, except for the request and the failure message.
        cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils.createApi(BusApi.class)
                .smsLogin(cellphoneStr, passwordStr, imageCodeEdt.getText().toString().trim(), "2")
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
                        ToastUtils.showToast(errorMsg);
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(MemberBean data) {
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                        try {
                            if (data != null) {
                                PreferencesUtils.putString(context, "memberId", String.valueOf(data.getMemberId()));
                                AppContext.getInstance().saveToken(data.getToken());
                                AppContext.getInstance().initHttp();
                                PreferencesUtils.putBoolean(LoginActivity.this, "protocol",true);
                                PreferencesUtils.putString(context, "password", "1");
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
                            } else {
                                ToastUtils.showToast(getString(R.string.error_invalid_sms));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches a captcha image without a loading dialog; only toasts report failures.
     */
    private void getCaptchaImage() {
        RxHttpUtils.createApi(BusApi.class)
                .captchaImage()
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<ImageBean>() {
                    @Override
                    protected void onCodeError(BaseData<ImageBean> t) throws Exception {
                        super.onCodeError(t);
                        ToastUtils.showToast(t.getMsg());
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    protected void onSuccess(ImageBean data) {
                        if (data != null) {
                            try {
                                // The image arrives as Base64 text and is decoded into a bitmap
                                // for the captcha view.
                                byte[] decodedBytes = Base64.decode(data.getImageData(), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                imageCodeIv.setImageBitmap(bitmap);
                                // uuid is assigned only after the image is set, so a decoding
                                // failure keeps the previous image and uuid together.
                                uuid = data.getUuid();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the phone and captcha text straight from the fields and pairs them with uuid from the
     * last captcha response.
     */
    private void getSMS() {
        String phone = etMobile.getText().toString().trim();
        String code = imageCodeEdt.getText().toString().trim();
        RxHttpUtils.createApi(BusApi.class)
                .getVerificationCodeNew(phone, uuid, code)
                .compose(Transformer.switchSchedulers())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        try {
                            // Code 200 means the SMS was sent; any other code shows the server's
                            // message.
                            if (baseData.getCode() == 200) {
                                ToastUtils.showToast(getString(R.string.success_send_sms));
                            } else {
                                ToastUtils.showToast(baseData.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are only logged, and the countdown started by onClick
                        // keeps running.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An inner class so each tick can reach ivSendSms; it greys out and locks the send button
     * during the wait.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override

        public void onTick(long millisUntilFinished) {
            ivSendSms.setBackgroundColor(getResources().getColor(R.color.gray1));
            ivSendSms.setClickable(false);
            // Whole seconds by integer division; example: 45300 ms left shows "(45) 秒后可重新发送".
            ivSendSms.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the send button tappable again.
            ivSendSms.setText("重新获取验证码");
            ivSendSms.setClickable(true);
            ivSendSms.setBackgroundColor(getResources().getColor(R.color.gray1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog and stops the countdown so no further ticks update this screen
        // after it is gone.
        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 退出app
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The double-press exit applies only while there is no token.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (TextUtils.isEmpty(AppContext.getInstance().getToken())) {
                // Example: a press at time t shows the toast; a second press within 2000 ms calls
                // onTerminate, while one 2500 ms later shows the toast again and restarts the
                // window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    cn.galretia.dybus.utils.ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    AppContext.getInstance().onTerminate();
                }
                return true;
            }
        }
        // Other keys, and Back while logged in, do what they do by default.
        return super.onKeyDown(keyCode, event);
    }
}
