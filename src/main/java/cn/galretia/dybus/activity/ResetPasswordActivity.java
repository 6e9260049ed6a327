/*
 * Shows a password-reset screen: the phone number stored in preferences is filled in, then sent
 * with the two typed passwords to the reset API. On success the returned member id and token are
 * stored, HTTP is set up again, the protocol flag is set and the main screen opens. onInitData
 * must inflate and bind the views before anything reads them. The click handler either returns to
 * LoginActivity or starts the request. The shared LoadingDialog singleton opens when the request
 * starts and is closed in each callback and again in onDestroy.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.PreferencesUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.allen.library.utils.ToastUtils;

public class ResetPasswordActivity extends AppBaseActivity {

    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.cellphone_number)
    TextView cellphoneNumber;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.password)
    TextView password;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_comfirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.comfirm_password)
    TextView confirmPassword;
    @BindView(R.id.tv_cellphone_number)
    TextView tvCellphoneNumber;
    Unbinder unbinder;
    private Context context;

    @Override
    protected void onInitData() {
        context = getApplicationContext();
        setContentView(R.layout.fragment_reset_password);
        // Binding has to follow setContentView, because ButterKnife finds the views in the
        // inflated layout; until this runs every @BindView field is null.
        unbinder = ButterKnife.bind(this);
        // Any exception from reading the preference or setting the text is swallowed. A missing
        // "cellPhone" key gives the default "", so the field is simply left empty.
        try {
            // 获取手机号
            String cellPhone = PreferencesUtils.getString(context, "cellPhone", "");
            tvCellphoneNumber.setText(cellPhone);
        } catch (Exception e) {
        }
    }


    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Only the two ids listed in @OnClick are routed here; any other id matches no case and
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                // The intent is started from the application context rather than an activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.btn_submit:
                resetPassword();
                break;
        }
    }


    /**
     * 重置密码
     */
    private void resetPassword() {
        // The passwords are not compared or checked locally. Both are sent trimmed, and a
        // rejection reported by the API comes back through onCodeError or onError.
        LoadingDialog.getInstance().showDialog(ResetPasswordActivity.this, "");
        // The phone comes from the text view filled in onInitData, so it is the stored preference
        // value, trimmed.
        String phone = tvCellphoneNumber.getText().toString().trim();
        String passwd = etPassword.getText().toString().trim();
        String confirmPasswd = etConfirmPassword.getText().toString().trim();
        RxHttpUtils
                .createApi(BusApi.class)
                .resetPasswordNew(phone, passwd, confirmPasswd)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<MemberBean>() {
                    @Override
                    protected void onCodeError(BaseData<MemberBean> t) throws Exception {
                        // The base handling runs first; then the API message is toasted and the
                        // dialog is closed.
                        super.onCodeError(t);
                        ToastUtils.showToast(t.getMsg());
                        LoadingDialog.getInstance().closeDialog();
                    }


                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(MemberBean data) {
                        // The dialog is closed before anything else, so it goes away even if a
                        // later step throws into the catch below.
                        LoadingDialog.getInstance().closeDialog();
                        try {
                            if (data != null) {
                                // 登录成功，进入首页
                                PreferencesUtils.putString(context, "memberId", String.valueOf(data.getMemberId()));
                                // initHttp runs after saveToken, so any HTTP setup it performs
                                // happens once the new token is stored.
                                AppContext.getInstance().saveToken(data.getToken());
                                AppContext.getInstance().initHttp();
                                PreferencesUtils.putBoolean(ResetPasswordActivity.this, "protocol", true);
                                startActivity(new Intent(context, MainActivity.class));
                                // Finishing removes the reset screen, so going back from
                                // MainActivity does not return here.
                                finish();
                            } else {
                                // A successful response with a null payload is treated as a
                                // failure and shows the invalid-SMS message.
                                ToastUtils.showToast(getString(R.string.error_invalid_sms));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because unbinder is only set once onInitData has run.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // This closes the singleton dialog in case the request is still pending when the activity
        // goes away.
        LoadingDialog.getInstance().closeDialog();
    }
}
