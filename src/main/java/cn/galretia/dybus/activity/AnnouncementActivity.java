/*
 * Shows a single notice. The id comes from the "noticeId" extra, or 1 if it is absent;
 * BusApi.getNoticeContent fetches the notice, and its title, creation time and content are put
 * into three text views. A loading dialog covers the request and is closed on success, on error,
 * and in onDestroy in case the screen is left before the reply arrives.
 */
package cn.galretia.dybus.activity;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.NoticeBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.ToastUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;

public class AnnouncementActivity extends AppBaseActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.tv_ann_title)
    TextView tvAnnTitle;
    @BindView(R.id.tv_ann_time)
    TextView tvAnnTime;
    @BindView(R.id.tv_ann_content)
    TextView tvAnnContent;
    private Unbinder unbinder;
    private AnnouncementActivity mContext;
    private int noticeId;
    @Override
    protected void onInitData() {
        setContentView(R.layout.activity_announcement);
        // Binding has to follow setContentView, because ButterKnife finds the views in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);

        mContext = this;
        // Read before initData, because the request uses this id.
        noticeId = getIntent().getIntExtra("noticeId",1);
        initData();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    private void initData() {

        LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils
                .createApi(BusApi.class)
                .getNoticeContent(noticeId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<NoticeBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                        ToastUtils.showToast(mContext,errorMsg);
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(NoticeBean noticeBean) {
                        super.onSuccess(noticeBean);
                        // Errors while filling the views are caught so that the dialog below is
                        // still closed.
                        try {
                            tvAnnTitle.setText(noticeBean.getNoticeTitle());
                            tvAnnTime.setText(noticeBean.getCreateTime());
                            tvAnnContent.setText(noticeBean.getNoticeContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.getInstance().closeDialog();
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

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }


}
