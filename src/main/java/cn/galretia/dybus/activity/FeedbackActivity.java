/*
 * One feedback screen with two modes, chosen by the intent extras. Without a "feedbackContent"
 * extra it is an entry form: the reply panel is hidden, and submit sends the text with the stored
 * "memberId" to BusApi.submitFeedback and closes the screen on success. With that extra, as sent
 * by FeedbackListActivity, it shows the earlier feedback read-only with its reply below and hides
 * the submit button.
 */
package cn.galretia.dybus.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.PreferencesUtils;
import cn.galretia.dybus.utils.SoftKeyboardUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.StringObserver;
import com.allen.library.utils.ToastUtils;

public class FeedbackActivity extends AppBaseActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_advice_count)
    TextView tvAdviceCount;
    @BindView(R.id.ll_feedback_ans)
    LinearLayout llFeedbackAns;
    @BindView(R.id.tv_feeback_ans)
    TextView tvFeebackAns;
    Unbinder unbinder;
    private String feedbackContent;
    private String feedbackAns;


    @Override
    protected void onInitData() {
        setContentView(R.layout.fragment_submit_advice);
        unbinder = ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    @Override
    protected void onNormalFontSizeMode() {

    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            feedbackContent = bundle.getString("feedbackContent");
            feedbackAns  = bundle.getString("feedbackAns");
        }
        if(TextUtils.isEmpty(feedbackContent)){
            // INVISIBLE, unlike GONE, keeps the panel's space in the layout.
            llFeedbackAns.setVisibility(View.INVISIBLE);
        }else{
            btnSubmit.setVisibility(View.INVISIBLE);
            etFeedback.setText(feedbackContent);
            // Not focusable, so the feedback being shown cannot be edited.
            etFeedback.setFocusable(false);
            if(TextUtils.isEmpty(feedbackAns)){
                // Placeholder text shown when the entry has no reply yet.
                tvFeebackAns.setText("暂无回复");
            }else{
                tvFeebackAns.setText(feedbackAns);
            }
        }
    }


    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // An empty field shows a prompt toast and sends nothing.
                if (!TextUtils.isEmpty(etFeedback.getText())) {
                    submitFeedback();
                } else {
                    // This ToastUtils comes from the HTTP library and is called without a Context.
                    ToastUtils.showToast("请输入意见！");
                }
                break;
        }
    }

    private void submitFeedback() {
        // Leading and trailing whitespace is trimmed before sending.
        String content = etFeedback.getText().toString().trim();
        String memberId = PreferencesUtils.getString(FeedbackActivity.this, "memberId");
        LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils
                .createApi(BusApi.class)
                .submitFeedback(content, memberId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(String s) {
                        ToastUtils.showToast("提交成功！");
                        // The keyboard is hidden and the dialog closed before finish, so neither
                        // outlasts the screen.
                        SoftKeyboardUtil.hideSoftKeyboard(FeedbackActivity.this);
                        LoadingDialog.getInstance().closeDialog();
                        finish();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        LoadingDialog.getInstance().closeDialog();
    }
}
