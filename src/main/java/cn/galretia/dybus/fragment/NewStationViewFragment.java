/*
 * Draws a bus line as two parallel lists: lvStationHorizon has one row per station, and
 * lvBusHorizon has one row per station showing the plate of any bus at it or heading to the next
 * station. initData takes the line id and direction from the host StationDetailActivity and
 * requests the line details. On success, initAdapter matches buses to stations by stationId into
 * busMap and sets new adapters on both lists. A Handler repeats initData every 10 seconds and
 * stops when the fragment is hidden or its view is destroyed. Tapping a station row opens its
 * station card.
 */
package cn.galretia.dybus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.StationCardActivity;
import cn.galretia.dybus.activity.StationDetailActivity;
import cn.galretia.dybus.base.AppBaseFragment;
import cn.galretia.dybus.bean.BusDetailBean;
import cn.galretia.dybus.bean.BusListItem;
import cn.galretia.dybus.bean.StationDetailListItem;
import cn.galretia.dybus.bean.StationDetailsInfoBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.ToastUtils;
import cn.galretia.dybus.view.LoadingDialog;
import cn.galretia.dybus.view.MyListView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点站位Fragment
 *
 */
public class NewStationViewFragment extends AppBaseFragment {

    //公交车列表
    @BindView(R.id.lv_bus)
    MyListView lvBusHorizon;
    //站点列表
    @BindView(R.id.lv_station_horizon)
    MyListView lvStationHorizon;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Holds only buses whose stationId matches a listed station: true when the bus status is "1",
     * false for any other status. It is cleared before each rebuild.
     */
    private HashMap<BusListItem, Boolean> busMap;

    /**
     * Both lists are replaced by each successful response. The adapters and StationAdapter's
     * coming-soon logic read busList through this outer field.
     */
    private List<StationDetailListItem> stationList;
    private List<BusListItem> busList;
    /**
     * The host must be a StationDetailActivity: the cast in onInitView throws ClassCastException
     * otherwise, and initData reads the line from it.
     */
    private StationDetailActivity mContext;
    private BusAdapter busAdapter;
    private StationAdapter stationAdapter;
    private String busLineName;
    private Integer busLineId;
    /**
     * Refreshed on every initData and passed on to StationCardActivity when a station row is
     * tapped.
     */
    private Integer upDown;
    Unbinder unbinder;
    /**
     * Bound to the looper of the thread that constructs the fragment; the runnable below runs on
     * that thread.
     */
    private Handler handler = new Handler();
    //进站提示用
    int comingSoonIndex = -1;

    /**
     * Reschedules itself before fetching, so the cycle keeps going however the request ends. Only
     * removeCallbacks stops it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //定时刷新数据
            handler.postDelayed(this, 10 * 1000);
            initData();
        }
    };

    LoadingDialog loadingDialog;

    @Override
    protected View onInitView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(R.layout.fragment_new_station, container, false);
        unbinder = ButterKnife.bind(this, view);
        //获取上下文
        mContext = (StationDetailActivity) getActivity();
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        // Must exist before the first initData, because onSuccess clears it.
        busMap = new HashMap<>();
        initData();
        //设置定时刷新
        handler.postDelayed(runnable, 1 * 1000);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            handler.removeCallbacks(runnable);
        } else {
            // Showing the fragment again restarts the cycle with a 1-second delay; hiding it
            // removes the pending run.
            handler.postDelayed(runnable, 1 * 1000);
        }
    }

    public void initData() {
        try {
            // Any exception here, such as a missing bean, is printed by the outer catch and no
            // request is sent.
            StationDetailsInfoBean busInfos = mContext.getBusInfos();
            busLineName = busInfos.getBusLineName();
            busLineId = busInfos.getBusLineId();
            upDown = busInfos.getUpdown();

            // No station id is passed, only the line id and direction, so the response covers the
            // whole line in that direction.
            RxHttpUtils.createApi(BusApi.class)
                    .getStationDetails(busLineId, null, upDown)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new NewDataObserver<BusDetailBean>() {
                        @Override
                        protected void onError(String errorMsg) {
                            try {
                                super.onError(errorMsg);
                                //获取错误信息
                                ToastUtils.showToast(getContext(), errorMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onSuccess(BusDetailBean data) {
                            try {
                                stationList = data.getStationDetailList();
                                busList = data.getBusList();
                                // Cleared so that buses from the previous response do not stay on
                                // the map.
                                busMap.clear();
                                //设置适配器
                                initAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        // comingSoonIndex is set while station rows are drawn. It is reset here so an arrival hint from the
        // previous data does not carry over.
        comingSoonIndex = -1;
            // A new StationAdapter is set on every refresh, so every station row is rebuilt from
            // the new lists.
            lvStationHorizon.setAdapter(new StationAdapter(mContext, stationList));
            // Compares every station with every bus, e.g. 30 stations × 5 buses gives 150 checks.
            // A bus whose stationId matches no station is left out.
            for (int i = 0; i < stationList.size(); i++) {
                for (int j = 0; j < busList.size(); j++) {
                    if (stationList.get(i).getStationId() == busList.get(j).getStationId()) {
                        if (busList.get(j).getBusStatus().equals("1")) {
                            busMap.put(busList.get(j), true);
                        } else {
                            busMap.put(busList.get(j), false);
                        }
                    }
                }
            }
            // Receives busMap itself rather than a copy, so the next clear in onSuccess empties
            // what this adapter reads.
            BusAdapter busAdapter = new BusAdapter((StationDetailActivity)getActivity(), busMap, stationList);
            lvBusHorizon.setAdapter(busAdapter);

    }

    /**
     * Builds one row per station with a number, a marker and an optional coming-soon icon. The
     * icon depends on comingSoonIndex, which is shared with the fragment.
     */
    public class StationAdapter extends BaseAdapter {
        private StationDetailActivity mContext;
        private List<StationDetailListItem> stationList;

        public StationAdapter(StationDetailActivity context, List<StationDetailListItem> stationList) {
            this.mContext = context;
            this.stationList = stationList;
        }

        @Override
        public int getCount() {
            return stationList.size();
        }

        @Override
        public Object getItem(int position) {
            return stationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //构建布局
            @SuppressLint("ViewHolder") View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_station_horizon, parent, false);
            if (AppFontSizeModeUtil.isLargeFontSizeMode(mContext)) {
                if (view instanceof ViewGroup) {
                    AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup) view);
                }
            }
            try {
                TextView tvStationName = view.findViewById(R.id.tv_station_name);
                ImageView marker = view.findViewById(R.id.iv_marker);
                ImageView comingSoonIv = view.findViewById(R.id.coming_soon_iv);
                //站点整个的布局
                LinearLayout station = view.findViewById(R.id.ll_station);
                //设置文本
                tvStationName.setText(String.valueOf(position + 1) + " " + stationList.get(position).getStationName());
                // Defaults are set first; the checks below then mark a station that has a bus at
                // it.
                marker.setImageResource(R.drawable.black_circle);
                comingSoonIv.setVisibility(View.GONE);
                // The hint depends on rows being drawn in order. If a bus whose status is not "1"
                // is at row 2, comingSoonIndex becomes 3, and row 3 shows the coming-soon icon when it is
                // drawn next.
                if(comingSoonIndex==position&&busList.size()>0) {
                    comingSoonIv.setVisibility(View.VISIBLE);
                }
                // A bus at this station turns the marker red, recolours the name and hides the
                // coming-soon icon. A bus with any other status marks the next row instead.
                for (int i = 0; i < busList.size(); i++) {
                    if (stationList.get(position).getStationId() == busList.get(i).getStationId()) {
                        if(busList.get(i).getBusStatus().equals("1")){
                            marker.setImageResource(R.drawable.red_dot);
                            tvStationName.setTextColor(getResources().getColor(R.color.app_bg));
                            comingSoonIv.setVisibility(View.GONE);
                        }
                        else {
                            //下一站显示进站提示
                            comingSoonIndex = position + 1;
                        }
                    }
                }
                // The listener captures this position, so a tap always opens the station shown in
                // this row.
                station.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StationCardActivity.class);
                    intent.putExtra("stationId", stationList.get(position).getStationId());
                    intent.putExtra("stationName", stationList.get(position).getStationName());
                    intent.putExtra("upDown", upDown);
                    startActivity(intent);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Builds one row per station so that it lines up with the station list, placing bus plates in
     * the at-station or in-transit slot.
     */
    private class BusAdapter extends BaseAdapter {

        private HashMap<BusListItem, Boolean> busItems;
        private StationDetailActivity mContext;
        private List<StationDetailListItem> stationList;

        public BusAdapter(StationDetailActivity mContext, HashMap<BusListItem, Boolean> busItems, List<StationDetailListItem> stationList) {
            this.busItems = busItems;
            this.mContext = mContext;
            this.stationList = stationList;
        }

        @Override
        public int getCount() {
            // Uses the station count, not the bus count, so both lists have the same number of
            // rows.
            return stationList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item of their own: getItem returns null and every id is 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_bus_station, parent, false);
            TextView tvInBus = view.findViewById(R.id.tv_in_bus);
            TextView tvOutBus = view.findViewById(R.id.tv_out_bus);
            ImageView ivInBus = view.findViewById(R.id.iv_in_bus);
            ImageView ivOutBus = view.findViewById(R.id.iv_out_bus);
            if (AppFontSizeModeUtil.isLargeFontSizeMode(mContext)) {
                if (view instanceof ViewGroup) {
                    AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup) view);
                }
            }
            try {
                // Reads the fragment's busMap, which is the same map that initAdapter passes in as
                // busItems.
                for (Map.Entry<BusListItem, Boolean> entry : busMap.entrySet()) {
                    //判断站点是否一致并且有车
                    if (stationList.get(position).getStationId() == entry.getKey().getStationId() && busList.size() != 0) {
                        //判断是否在站
                        if (entry.getValue()) {
                                // A bus at the station shows its plate in the out slot; a bus with
                                // any other status shows in the in slot.
                                ivOutBus.setVisibility(View.VISIBLE);
                                tvOutBus.setVisibility(View.VISIBLE);
                                tvOutBus.setText(entry.getKey().getPlateNumber());
                        } else {
                            // a bus past the last station has no next one to head for
                            if (position != stationList.size() - 1) {
                                ivInBus.setVisibility(View.VISIBLE);
                                tvInBus.setVisibility(View.VISIBLE);
                                tvInBus.setText(entry.getKey().getPlateNumber());
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        // Callbacks are removed before super and before unbinding, so no refresh starts against
        // views that are being cleared.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Closes the utils LoadingDialog singleton, a different class from the view LoadingDialog
        // field passed to the request.
        cn.galretia.dybus.utils.LoadingDialog.getInstance().closeDialog();
    }

}
