/*
 * Shows one bus line's details: a header filled by a line-details request, above a container that
 * switches between a station list fragment and a station map fragment. onInitData binds the views
 * and takes the fragment manager. onResume reads the stored direction (updown, 1 when unset) and
 * calls initData. initData builds a StationDetailsInfoBean from the intent extras, requests the
 * header data and re-shows the fragment chosen by showingList, and the fragments read that bean
 * through getBusInfos. onDestroy writes -1 back, so the next screen starts from direction 1.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.BusDetailBean;
import cn.galretia.dybus.bean.StationDetailsInfoBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.fragment.NewStationViewFragment;
import cn.galretia.dybus.fragment.StationMapViewFragment;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.PreferencesUtils;
import cn.galretia.dybus.view.LoadingDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;

public class StationDetailActivity extends AppBaseActivity {

    @BindView(R.id.station_detail_container)
    FrameLayout stationDetailContainer;

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_btn_map)
    ImageView ivBtnMap;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    /**
     * Application context, taken in onInitData, so holding it does not keep this activity alive.
     */
    private Context context;
    @BindView(R.id.tv_start_station)
    TextView tvStartStation;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_price_station)
    TextView tvPriceStation;
    private String busLineName = "";
    /**
     * Taken from the "busLineId" extra in initData and sent as the line id of the details request.
     */
    private Integer busLineId;
    LoadingDialog loadingDialog;
    /**
     * Direction sent to the details request and copied into the bean. Only 1 and 2 are produced
     * here: onResume maps the unset value -1 to 1, and the exchange button toggles between the
     * two.
     */
    private Integer updown = 1;
    @BindView(R.id.tv_end_station)
    TextView tvEndStation;
    @BindView(R.id.tv_exchange_direction)
    TextView tvExchangeDirection;
    @BindView(R.id.tv_price_station_large)
    TextView tvPriceStationLarge;
    private StationDetailsInfoBean stationDetailsInfoBean;
    private StationMapViewFragment stationMapViewFragment;
    private NewStationViewFragment stationViewFragment;
    /**
     * Index values accepted by show; any other index only hides both fragments.
     */
    public static final int FRAGMENT_LIST = 0;
    public static final int FRAGMENT_MAP = 1;
    private Bundle extras;
    private FragmentTransaction fragmentTransaction;
    @BindView(R.id.travel_tv)
    TextView travelTv;
    public FragmentManager fragmentManager;
    /**
     * true means the list fragment (FRAGMENT_LIST) is current, false means the map fragment.
     * Refresh and exchange use it to pick which fragment to reload.
     */
    private boolean showingList = true;
    private Unbinder unbinder;

    @Override
    protected void onInitData() {
        context = getApplicationContext();
        setContentView(R.layout.activity_station_detail);
        unbinder = ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Scales every TextView except tvPriceStation, then swaps it for tvPriceStationLarge.
     * onSuccess writes the same price text into both views, so either one can be the visible one.
     */
    @Override
    protected void onLargeFontSizeMode() {
        // 大字体模式
        setLargeModeForAllTextViewExclusiveByZoomRatio(AppFontSizeModeUtil.ZOOM_RATIO_NORMAL, tvPriceStation);
        tvPriceStation.setVisibility(View.GONE);
        tvPriceStationLarge.setVisibility(View.VISIBLE);
    }

    /**
     * 控制切换Fragment的
     */
    public void show(int index) {
        // A new transaction is begun on each call, because a FragmentTransaction can be committed
        // only once.
        fragmentTransaction = fragmentManager.beginTransaction();
        // hide first reloads both fragment fields by tag. After a recreation the existing tagged
        // instance is shown again instead of a second copy being added.
        hide(fragmentTransaction);
        switch (index) {
            case FRAGMENT_LIST:
                if (stationViewFragment == null) {
                    stationViewFragment = new NewStationViewFragment();
                    fragmentTransaction.add(R.id.station_detail_container, stationViewFragment, "stationViewFragment");
                } else {
                    fragmentTransaction.show(stationViewFragment);
                }
                break;

            case FRAGMENT_MAP:
                if (stationMapViewFragment == null) {
                    stationMapViewFragment = new StationMapViewFragment();
                    fragmentTransaction.add(R.id.station_detail_container, stationMapViewFragment, "stationMapViewFragment");
                } else {
                    fragmentTransaction.show(stationMapViewFragment);
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Refreshes both fragment fields from the manager by tag, so a field is null until its
     * fragment has been added. Then hides whichever fragments exist in the given transaction; the
     * caller commits it.
     */
    public void hide(FragmentTransaction fragmentTransaction) {
        stationMapViewFragment = (StationMapViewFragment) fragmentManager.findFragmentByTag("stationMapViewFragment");
        stationViewFragment = (NewStationViewFragment) fragmentManager.findFragmentByTag("stationViewFragment");

        if (stationMapViewFragment != null) {
            fragmentTransaction.hide(stationMapViewFragment);
        }
        if (stationViewFragment != null) {
            fragmentTransaction.hide(stationViewFragment);
        }
    }

    /**
     * Returns the bean that initData built, or null while the intent has brought no extras.
     */
    public StationDetailsInfoBean getBusInfos() {
        if (stationDetailsInfoBean != null) {
            return stationDetailsInfoBean;
        }
        return null;
    }

    /**
     * Runs on every onResume and on every direction change. The bean is rebuilt each time, so
     * fragments calling getBusInfos see the current updown. Any exception is printed and
     * swallowed, so a failure leaves the screen as it was.
     */
    private void initData() {
        try {
            extras = getIntent().getExtras();

            if (extras != null) {
                stationDetailsInfoBean = new StationDetailsInfoBean();
                stationDetailsInfoBean.setBusLineId(extras.getInt("busLineId"));
                stationDetailsInfoBean.setBusLineName(extras.getString("busLineName"));
                stationDetailsInfoBean.setBusLineType(extras.getString("busLineType"));
                stationDetailsInfoBean.setUpdown(updown);
                busLineId = extras.getInt("busLineId");
                tvTitle.setText(extras.getString("busLineName") + "路");
                // Any line type other than "1", a missing type included, hides the travel view.
                if (!"1".equals(stationDetailsInfoBean.getBusLineType())) {
                    travelTv.setVisibility(View.GONE);
                }
            }

            // Uses the busLineId field. Without extras it keeps its earlier value, and on a first
            // call it is still null.
            getStationDetails(updown);

            //加载当前选中的Fragment
            if (showingList) {
                show(FRAGMENT_LIST);
            } else {
                show(FRAGMENT_MAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the shared LoadingDialog, then requests the line details for busLineId and the given
     * direction, with null as the second argument. Each of the three callbacks closes the dialog,
     * so it is closed on success, on an error code and on a request error.
     */
    private void getStationDetails(int updown) {

        Log.e("getStationDetails", "");
        cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(this, "");


        RxHttpUtils.createApi(BusApi.class)
                .getStationDetails(busLineId, null, updown)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new NewDataObserver<BusDetailBean>() {
                    @Override
                    protected void onSuccess(BusDetailBean data) {

                        try {
                            tvStartStation.setText("出发：" + data.getStartStation());
                            tvEndStation.setText("开往：" + data.getEndStation());
                            tvDuration.setText("发车间隔：" + data.getHeadway() + "分钟");
                            tvTime.setText("首末班：" + data.getStartTime() + "~" + data.getEndTime());
                            tvPriceStation.setText("票价：" + data.getPrice() + "元");
                            tvPriceStationLarge.setText("票价：" + data.getPrice() + "元");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after the try/catch, so a setText that throws still closes the
                        // dialog.
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onCodeError(BaseData<BusDetailBean> baseData) throws Exception {
                        super.onCodeError(baseData);
                        MKLog.e("onError", baseData.toString());
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }


                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        stationViewFragment = null;
        stationMapViewFragment = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 is the value onResume treats as unset, so the direction chosen on this screen is not
        // carried into the next one.
        sharedPreferences.edit().putInt("updown", -1).apply();
        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferencesUtils.getInt(this,"updown",1);
        // Both a missing key and the -1 written by onDestroy lead to direction 1.
        updown = PreferenceManager.getDefaultSharedPreferences(this).getInt("updown", -1);//默认上行
        if(updown==-1){
            updown=1;
        }
        // initData re-shows the fragment selected by showingList, so coming back to the screen keeps list
        // or map as it was.
        initData();
    }

    /**
     * Refresh reloads only the visible fragment. The map button swaps fragments and flips
     * showingList. The exchange button flips the direction, calls initData to rebuild the bean and
     * refetch the header, and then reloads the visible fragment. The fragment fields used here
     * were refreshed by hide inside show.
     */
    @OnClick({R.id.iv_btn_back, R.id.iv_btn_map,R.id.tv_exchange_direction,R.id.tv_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_refresh:
                if (showingList) {
                    stationViewFragment.initData();
                } else {
                    stationMapViewFragment.initData();
                }
                break;
            case R.id.iv_btn_map:
                // showingList is flipped after show, so it keeps describing the fragment that is
                // now visible.
                if (showingList) {
                    show(FRAGMENT_MAP);
                    showingList = false;
                } else {
                    show(FRAGMENT_LIST);
                    showingList = true;
                }

                if (showingList) {
                    ivBtnMap.setImageResource(R.drawable.location_goto_map);
                } else {
                    ivBtnMap.setImageResource(R.drawable.location_goto_map);

                }
                break;
            case R.id.tv_exchange_direction:
                // 1 becomes 2 and any other value becomes 1, so the field stays at 1 or 2.
                updown = updown.equals(1)?2:1;
                initData();
                if (showingList) {
                    stationViewFragment.initData();
                } else {
                    stationMapViewFragment.initData();
                }
                break;
            default:
                break;
        }
    }




}
