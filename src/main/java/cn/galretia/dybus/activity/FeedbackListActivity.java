/*
 * Lists the current member's past feedback, fetched from BusApi.getFeedBackList using the
 * "memberId" preference, or an empty string if it is unset. On success the list is wrapped in a
 * CommonAdapter that shows each entry's content and time. Tapping an entry opens FeedbackActivity
 * with the content and reply as extras, which puts that screen in read-only mode. A loading dialog
 * covers the request; on error it is closed without showing any message.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.adapter.CommonViewHolder;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.FeedbackBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.PreferencesUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;

import java.util.List;

public class FeedbackListActivity extends AppBaseActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_feedback_list)
    ListView lvFeedbackList;
    Unbinder unbinder;
    private Context context;
    private List<FeedbackBean> feedbackList;
    private CommonAdapter<FeedbackBean> feedbackAdapter;

    @Override
    protected void onInitData() {
        // The application context is used for preferences, the adapter and the intent target.
        // startActivity is called on the activity itself, so no new-task flag is needed.
        context = getApplicationContext();
        setContentView(R.layout.fragment_feedback_list);
        initData();
        // lvFeedbackList is first read in setAdapter, which runs from the response callback.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();

    }

    private void initData() {
        LoadingDialog.getInstance().showDialog(this, "");
        String memberId = PreferencesUtils.getString(context, "memberId", "");
        RxHttpUtils
                .createApi(BusApi.class)
                .getFeedBackList(memberId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<List<FeedbackBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(List<FeedbackBean> feedbackBeans) {
                        super.onSuccess(feedbackBeans);
                        try {
                            feedbackList = feedbackBeans;
                            setAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.getInstance().closeDialog();
                    }

                });

    }

    private void setAdapter() {
        // A new adapter is built for each response instead of refreshing an existing one.
        feedbackAdapter = new CommonAdapter<FeedbackBean>(context, feedbackList, R.layout.item_feedback_list) {

            @Override
            public void convert(CommonViewHolder helper, final FeedbackBean item, int pos) {
                // An exception in one row, such as a missing nested feedback object, is caught so
                // the other rows still bind.
                try {
                    helper.setText(R.id.tv_feedback_info, item.getFeedBack().getFeedbackContent());
                    helper.setText(R.id.tv_feedback_time, item.getFeedBack().getFeedbackTime());
                    helper.setOnClickListener(R.id.rl_feedback, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, FeedbackActivity.class);
                            intent.putExtra("feedbackContent",item.getFeedBack().getFeedbackContent());
                            // The reply text comes from getFeedBackAns; FeedbackActivity shows its
                            // placeholder when this is empty.
                            intent.putExtra("feedbackAns",item.getFeedBackAns().getFeedbackansContent());
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        lvFeedbackList.setAdapter(feedbackAdapter);
        feedbackAdapter.notifyDataSetChanged();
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
        // The back button behaves like the system back key.
        onBackPressed();
    }
}
