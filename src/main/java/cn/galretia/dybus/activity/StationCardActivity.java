/*
 * Shows the bus lines that serve one station as a list of cards, each with line name, end
 * stations, fare, first and last times and nearest-bus status. Station name and id come from the
 * launching intent, and every onResume reads the direction extra again and asks BusApi for the
 * station's line list, building a CommonAdapter on success. Each card can refresh itself, switch
 * its direction or open StationDetailActivity, and the two network actions write their results
 * straight into that card's views. Leaving by the back key or the back arrow stores the activity
 * direction under "updown" in default shared preferences; opening a detail page stores the card's
 * direction there instead.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import cn.galretia.dybus.bean.BusCardBean;
import cn.galretia.dybus.bean.BusDetailBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.view.LoadingDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;

import java.util.List;

public class StationCardActivity extends AppBaseActivity{

    /**
     * Set in onInitData and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Created only by initAdapter; the refresh path in initData calls notifyDataSetChanged on it,
     * so that path needs an earlier non-refresh load.
     */
    CommonAdapter<BusCardBean> busListAdapter;
    /**
     * Replaced by each successful non-empty response; initAdapter passes it to the adapter when
     * the adapter is built.
     */
    private List<BusCardBean> busList;
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.lv_result)
    ListView lvResult;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;

    /**
     * Handed to Transformer.switchSchedulers on every request, while the visible spinner is shown
     * and closed through the LoadingDialog singleton in the utils package.
     */
    LoadingDialog loadingDialog;
    /**
     * Application context, used to build the adapter and the detail page intent.
     */
    Context context;
    private String stationName;
    /**
     * Bundle.getInt returns 0 when the "stationId" key is absent, so this is then 0, not null.
     */
    Integer stationId;
    /**
     * Read from the "upDown" extra with -1 as default, and saved under the lower-case key "updown"
     * when the page is left.
     */
    int updown;

    @Override
    protected void onInitData() {
        context = getApplicationContext();
        setContentView(R.layout.activity_common);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    @Override
    protected void onResume() {
        // The list is fetched on every resume, including a return from StationDetailActivity, and
        // always with isRefresh false, so each resume builds a new adapter.
        super.onResume();
        Intent intent = getIntent();
        if(intent != null) {
            updown = intent.getExtras().getInt("upDown", -1);
            initData(updown, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the platform back key, consumed here; other keys, such as volume, go on as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            // Returning true consumes the key, so the default back handling does not also run;
            // finish is called here instead.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putInt("updown", updown).apply();  //点击返回时对公交站牌布局的方向进行保存
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the title and station id from the intent, shows the spinner and requests this
     * station's lines for the given direction. Every observer branch below closes the spinner.
     * With isRefresh true the existing adapter is notified instead of rebuilt.
     */
    private void initData(int updown,boolean isRefresh) {
        Intent intent = getIntent();
        if(intent != null) {
            stationName = intent.getExtras().getString("stationName");
            tvTitle.setText(stationName);
            stationId = intent.getExtras().getInt("stationId");
        }
        cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils.createApi(BusApi.class)
                .getStationBusList(stationId, updown)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new NewDataObserver<List<BusCardBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(List<BusCardBean> busCards) {
                        try {
                            // A null or empty list shows the empty message and leaves any earlier
                            // adapter and list in place.
                            if(busCards != null && busCards.size() > 0){
                                StationCardActivity.this.busList = busCards;
                                if(isRefresh){
                                    busListAdapter.notifyDataSetChanged();
                                }else{
                                    initAdapter();
                                }
                            }else {
                                tvEmptyMsg.setVisibility(View.VISIBLE);
                            }
                            cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                        }catch (Exception e){
                            e.printStackTrace();
                            cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                        }
                    }
                });
    }

    private void initAdapter() {
        // convert runs for each row the ListView shows and also wires that row's three click
        // handlers to the row's own item.
        busListAdapter = new CommonAdapter<BusCardBean>(context, busList,R.layout.item_station_card) {

            @Override
            public void convert(final CommonViewHolder helper, final BusCardBean item, int pos) {
                final TextView durationText = helper.getView(R.id.tv_duration);  //首末班时间，布局一
                final TextView durationTextLarge = helper.getView(R.id.tv_duration_large);  //首末班时间，布局二
                final LinearLayout durationLargeLL = helper.getView(R.id.duration_large_ll);  //首末班时间布局(只是个容器)
                // Only one of the two duration views is visible, but both are filled below, so
                // either font mode shows current times.
                if(isLargeFontSizeMode()){
                    durationText.setVisibility(View.GONE);
                    durationLargeLL.setVisibility(View.VISIBLE);
                }else{
                    durationText.setVisibility(View.VISIBLE);
                    durationLargeLL.setVisibility(View.GONE);
                }
                item.setPos(this.getPosition());
                // An upDown of 0 means the card has no direction of its own; it takes the
                // activity's, so later refresh, switch and detail actions use it. For example,
                // with updown 2 from the intent, an item with 0 becomes 2. Both branches then
                // render the same fields.
                if(item.getUpDown() == 0){
                    item.setUpDown(updown);
                    helper.setText(R.id.tv_bus_name, item.getBusLineName() + "路");
                    helper.setText(R.id.tv_start_station, "出发站：" + item.getStartStation());
                    helper.setText(R.id.tv_end_station, "目的地：" + item.getEndStation());
                    helper.setText(R.id.tv_price, "票价：" + item.getPrice() + "元");
                    helper.setText(R.id.tv_duration, "首末班：" + item.getStartTime() + "-" + item.getEndTime());
                    durationTextLarge.setText("首末班：" + item.getStartTime() + "-" + item.getEndTime());
                    // The two status strings are shown as they are; any other value is taken as a
                    // stop count and gets the suffix, so "3" shows as "3站".
                    if(item.getNearestBus().equals("待发车")){
                        helper.setText(R.id.tv_last_distance, item.getNearestBus());
                    }else if(item.getNearestBus().equals("即将进站")){
                        helper.setText(R.id.tv_last_distance, item.getNearestBus());
                    }else{
                        helper.setText(R.id.tv_last_distance, item.getNearestBus() + "站");
                    }
                }else{
                    helper.setText(R.id.tv_bus_name, item.getBusLineName() + "路");
                    helper.setText(R.id.tv_start_station, "出发站：" + item.getStartStation());
                    helper.setText(R.id.tv_end_station, "目的地：" + item.getEndStation());
                    helper.setText(R.id.tv_price, "票价：" + item.getPrice() + "元");
                    helper.setText(R.id.tv_duration, "首末班：" + item.getStartTime() + "-" + item.getEndTime());
                    durationTextLarge.setText("首末班：" + item.getStartTime() + "-" + item.getEndTime());
                    if(item.getNearestBus().equals("待发车")){
                        helper.setText(R.id.tv_last_distance, item.getNearestBus());
                    }else if(item.getNearestBus().equals("即将进站")){
                        helper.setText(R.id.tv_last_distance, item.getNearestBus());
                    }else{
                        helper.setText(R.id.tv_last_distance, item.getNearestBus() + "站");
                    }
                }

                // Re-fetches this line at this station in the card's current direction and writes
                // the answer into this row's views through helper; busList itself is not changed.
                helper.setOnClickListener(R.id.iv_refresh, v -> {
                    cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(btnBack.getContext(), "");
                    // The station id comes from the activity field, shared by every card on the
                    // page.
                    RxHttpUtils.createApi(BusApi.class)
                            .getStationDetails(item.getBusLineId(), stationId, item.getUpDown())
                            .compose(Transformer.switchSchedulers(loadingDialog))
                            .subscribe(new NewDataObserver<BusDetailBean>() {
                                @Override
                                protected void onError(String errorMsg) {
                                    super.onError(errorMsg);
                                    cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                                }

                                @Override
                                protected void onSuccess(BusDetailBean data) {
                                    cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                                    helper.setText(R.id.tv_bus_name, data.getBusLineName() + "路");
                                    helper.setText(R.id.tv_start_station, "出发站：" + data.getStartStation());
                                    helper.setText(R.id.tv_end_station, "目的地：" + data.getEndStation());
                                    helper.setText(R.id.tv_price, "票价：" + data.getPrice() + "元");
                                    helper.setText(R.id.tv_duration, "首末班：" + data.getStartTime() + "-" + data.getEndTime());
                                    durationTextLarge.setText("首末班：" + data.getStartTime() + "-" + data.getEndTime());
                                    if(data.getNearestBus().equals("待发车")){
                                        helper.setText(R.id.tv_last_distance, data.getNearestBus());
                                    }else if(data.getNearestBus().equals("即将进站")){
                                        helper.setText(R.id.tv_last_distance, data.getNearestBus());
                                    }else{
                                        helper.setText(R.id.tv_last_distance, data.getNearestBus() + "站");
                                    }
                                }
                            });
                });

                // Opens the line's detail page for this card.
                helper.setOnClickListener(R.id.rl_station_card, v -> {  //跳转到公交详情方法
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // Saves the card's own direction, which after a switch can differ from the
                    // activity direction saved on back.
                    preferences.edit().putInt("updown", item.getUpDown()).apply();  //当跳转到公交详情页面时，对公交站牌布局的方向进行保存
                    Intent i = new Intent();
                    i.setClass(context, StationDetailActivity.class);
                    i.putExtra("busLineId", item.getBusLineId());
                    i.putExtra("busLineName", item.getBusLineName());
                    i.putExtra("busLineType", item.getBusLineType());
                    // The extra key is "updown" here, while this activity reads "upDown" from its
                    // own intent.
                    i.putExtra("updown", item.getUpDown());
                    startActivity(i);
                });

                helper.setOnClickListener(R.id.tv_exchange_direction, v -> {  //切换公交方向事件
                    // Direction 1 becomes 2 and any other value becomes 1, so 2, 0 or -1 all
                    // switch to 1.
                    int itemUpdown = item.getUpDown() == 1 ? 2 : 1;
                    // The item takes the new direction before the request, so it keeps it even
                    // when the request fails, while the card text changes only on success.
                    item.setUpDown(itemUpdown);
                    cn.galretia.dybus.utils.LoadingDialog.getInstance().showDialog(lvResult.getContext(), "");
                    RxHttpUtils.createApi(BusApi.class).getStationDetails(item.getBusLineId(), stationId, itemUpdown)
                            .compose(Transformer.switchSchedulers(loadingDialog))
                            .subscribe(new NewDataObserver<BusDetailBean>() {
                                @Override
                                protected void onError(String errorMsg) {
                                    super.onError(errorMsg);
                                    cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                                }

                                @Override
                                protected void onSuccess(BusDetailBean data) {
                                    cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
                                    helper.setText(R.id.tv_bus_name, data.getBusLineName() + "路");
                                    helper.setText(R.id.tv_start_station, "出发站：" + data.getStartStation());
                                    helper.setText(R.id.tv_end_station, "目的地：" + data.getEndStation());
                                    helper.setText(R.id.tv_price, "票价：" + data.getPrice() + "元");
                                    helper.setText(R.id.tv_duration, "首末班：" + data.getStartTime() + "-" + data.getEndTime());
                                    durationTextLarge.setText("首末班：" + data.getStartTime() + "-" + data.getEndTime());
                                    if(data.getNearestBus().equals("待发车")){
                                        helper.setText(R.id.tv_last_distance, data.getNearestBus());
                                    }else if(data.getNearestBus().equals("即将进站")){
                                        helper.setText(R.id.tv_last_distance, data.getNearestBus());
                                    }else{
                                        helper.setText(R.id.tv_last_distance, data.getNearestBus() + "站");
                                    }
                                }
                            });
                });
            }
        };
        try {
            // The adapter is set first and then notified; the catch keeps a failure here from
            // leaving the caller's success handling.
            lvResult.setAdapter(busListAdapter);
            busListAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Views are unbound after the superclass teardown; the null check covers a destroy that
        // comes before onInitData has bound them.
        super.onDestroy();
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    /**
     * Handles the toolbar back arrow, which saves the direction and finishes the same way as the
     * back key.
     */
    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                preferences.edit().putInt("updown", updown).apply();  //点击返回箭头时对公交站牌布局的方向进行保存
                finish();
                break;
            default:
                break;
        }
    }
}
