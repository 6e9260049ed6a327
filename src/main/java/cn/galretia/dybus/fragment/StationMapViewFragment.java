/*
 * Shows the map mode of a bus line: a map draws every station as a marker joined by a blue line,
 * with a horizontal strip of stations beneath it. initData reads the line from the host activity
 * and fetches stations and buses once, then builds the strip's adapter and the map overlays. After
 * that, a 10 s poll fetches only bus positions, refills the shared busList in place and redraws
 * the strip. Scrolling keeps pos on the station near the middle of the visible range, and each
 * change of scroll state centres the map on that station and shows its name in an info window.
 */
package cn.galretia.dybus.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.StationCardActivity;
import cn.galretia.dybus.activity.StationDetailActivity;
import cn.galretia.dybus.adapter.RecyclerViewAdapter;
import cn.galretia.dybus.base.AppBaseFragment;
import cn.galretia.dybus.bean.BusDetailBean;
import cn.galretia.dybus.bean.BusListItem;
import cn.galretia.dybus.bean.StationDetailListItem;
import cn.galretia.dybus.bean.StationDetailsInfoBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.ToastUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式-列表界面
 */

public class StationMapViewFragment extends AppBaseFragment {
    private final String TAG = "MK StationMapViewFragment";
    @BindView(R.id.mapview)
    com.baidu.mapapi.map.MapView mapview;
    @BindView(R.id.rv_station_list)
    RecyclerView rvStationList;
    @BindView(R.id.tv_red_border)
    TextView tvRedBorder;

    Unbinder unbinder;
    /**
     * Set by casting getActivity() in onInitView, so this fragment must be hosted by
     * StationDetailActivity, which supplies the line id, name and direction.
     */
    private StationDetailActivity mContext;
    private BaiduMap baiduMap;
    private String busLineName;
    private Integer busLineId;
    private Integer upDown;
    private List<StationDetailListItem> stationList;
    private List<BusListItem> busList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Station coordinates in stationList order, rebuilt by each showBusMarker call; they feed both
     * the polyline and the bounds used by modifyBusLocations.
     */
    List<LatLng> points = new ArrayList<>();

    private RecyclerViewAdapter stationRecyAdapter;
    private int changePos;

    /**
     * Index into stationList of the station the strip is centred on. onScrolled writes it and
     * onScrollStateChanged reads it, so it must stay within 0..stationList.size()-1.
     */
    private int pos = 0;

    /**
     * Bound to the looper of the thread that creates the fragment; it runs the bus poll and the
     * delayed zoom and list refreshes.
     */
    private Handler handler = new Handler();
    /**
     * Polls every 10 s (10000 * 1 ms) by reposting itself. onHiddenChanged and onDestroyView
     * remove it. Each tick fetches the buses, which refreshBus then redraws; it waits for a non-null
     * adapter because the adapter is only built once the station request succeeds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, 10000 * 1);
            if (stationRecyAdapter != null)
                getBusLocation();
        }
        void update() {
        }
    };

    @Override
    protected View onInitView(@NonNull LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        mContext = (StationDetailActivity) getActivity();
        initData();
        // The poll's first tick comes 1 s after the view is made, separate from the one-off
        // station request that initData has just started.
        handler.postDelayed(runnable, 1000);
        return view;
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding drops any pending tick so no bus requests run in the background; showing again
        // restarts the poll after 1 s.
        if (hidden) {
            handler.removeCallbacks(runnable);
        } else {
            handler.postDelayed(runnable, 1000);
        }
    }

    public void initData() {
        try {
            MKLog.e(TAG, "加载地图");
            baiduMap = mapview.getMap();
            StationDetailsInfoBean busInfos = mContext.getBusInfos();
            busLineName = busInfos.getBusLineName();
            busLineId = busInfos.getBusLineId();
            upDown = busInfos.getUpdown();
            // The dialog is closed on success, on error, and when setting up the request throws,
            // so each outcome takes it down.
            LoadingDialog.getInstance().showDialog(getContext(), "");
            RxHttpUtils
                    .createApi(BusApi.class)
                    .getStationDetails(busLineId, null, upDown)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new NewDataObserver<BusDetailBean>() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        protected void onSuccess(BusDetailBean busDetailBean) {
                            try {
                                stationList = busDetailBean.getStationDetailList();
                                busList = busDetailBean.getBusList();
                                // The adapter is built before the markers are drawn; if either
                                // step throws, the exception is only printed and the dialog below
                                // still closes.
                                initAdapter();
                                showBusMarker();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LoadingDialog.getInstance().closeDialog();
                        }

                        @Override
                        protected void onError(String s) {
                            super.onError(s);
                            LoadingDialog.getInstance().closeDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.getInstance().closeDialog();
        }
         // Runs as soon as the request is subscribed, not when it completes, and sets the padding
         // of the map view's child at index 2.
         mapview.getChildAt(2).setPadding(0,0,3,50);
    }

    /**
     * Fetches only bus positions for the same line and direction. A response carrying an error
     * code shows a toast and leaves busList as it was.
     */
    private void getBusLocation() {
        RxHttpUtils
                .createApi(BusApi.class)
                .getBusLocation(busLineId, upDown)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<List<BusListItem>>() {
                    @Override
                    protected void onSuccess(List<BusListItem> busListItems) {
                        super.onSuccess(busListItems);
                        // the adapter holds busList itself, so it is refilled in place
                        busList.clear();
                        busList.addAll(busListItems);
                        refreshBus();
                    }

                    @Override
                    protected void onCodeError(BaseData<List<BusListItem>> t) throws Exception {
                        ToastUtils.showToast(getContext(), "暂无公交车信息！");
                    }
                });

    }

    /**
     * Centres the map on latLng at zoom level 15.
     */
    private void setMapView(LatLng latLng) {
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(15).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        com.baidu.mapapi.map.MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    Polyline mPolyline;

    /**
     * Removes every existing overlay, then adds one marker per entry of stationList and a blue
     * polyline of width 10 through all of them in list order.
     */
    private void showBusMarker() {
        baiduMap.clear();
        List<OverlayOptions> options = new ArrayList<>();
        points = new ArrayList<>();
        for (int i = 0; i < stationList.size(); i++) {
            LatLng point = new LatLng(stationList.get(i).getInLat(), stationList.get(i).getInLon());
            // the map centres on the sixth station, or on the last of a shorter line
            int centre = Math.min(5, stationList.size() - 1);
            LatLng centrePoint = new LatLng(stationList.get(centre).getInLat(), stationList.get(centre).getInLon());
            // Called on every pass of the loop with the same centre point, so the map ends up
            // centred on that station.
            setMapView(centrePoint);
            BitmapDescriptor busIcon = BitmapDescriptorFactory
                    .fromAssetWithDpi("mk_ic_bus_station.png");
            BitmapDescriptor endBusIcon = BitmapDescriptorFactory
                    .fromAssetWithDpi("Icon_end.png");
            BitmapDescriptor startBusIcon = BitmapDescriptorFactory
                    .fromAssetWithDpi("Icon_start.png");
            OverlayOptions option = new MarkerOptions().position(point).icon(busIcon);
            points.add(point);
            options.add(option);
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(Color.BLUE).points(points);
        mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
        baiduMap.addOverlays(options);
        // Half a second later the zoom is set back to 15 through the view's map; any exception
        // there is only printed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mapview
                            .getMap()
                            .setMapStatus(MapStatusUpdateFactory.zoomTo(15));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initAdapter() {
        // The adapter receives stationList, the same busList object that later bus polls refill,
        // and this fragment.
        stationRecyAdapter = new RecyclerViewAdapter((StationDetailActivity) getActivity(), stationList, busList, this);
        stationRecyAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getContext(), StationCardActivity.class);
                // Adapter positions run one ahead of station indexes, so position 1 opens the card
                // for stationList index 0.
                intent.putExtra("stationId", stationList.get(position - 1).getStationId());
                intent.putExtra("stationName", stationList.get(position - 1).getStationName());
                intent.putExtra("upDown", upDown);
                startActivity(intent);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStationList.setLayoutManager(linearLayoutManager);
        rvStationList.setLayoutFrozen(true);
        rvStationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change and uses whatever pos the last onScrolled call
                // left.
                double inLon = stationList.get(pos).getInLon();
                double inLat = stationList.get(pos).getInLat();

                String name = stationList.get(pos).getStationName();
                // A zero latitude or zero longitude is treated as a station without coordinates,
                // so no info window appears for it.
                if (inLon != 0 && inLat != 0) {
                    // The arguments go in as (lon, lat), the order showSearchResult takes them
                    // in, so the second argument ends up as the latitude.
                    showSearchResult(inLon, inLat, name);
                }
            }

            // Holds the last visible position from the first callback that reports a non-zero one.
            // While the strip is at its start, it is the fixed gap between the last visible
            // position and pos.
            private int firstPos = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int last = linearLayoutManager.findLastVisibleItemPosition();
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                // Example with rows 0..4 visible at first: firstPos = 4 and pos = 0. With first =
                // 3 and last = 7, pos = 7 - 4/2 - 1 = 4. With 20 stations, last = 21 and first =
                // 17, pos = 4 + 17 - 2 = 19.
                if (firstPos == 0)
                    firstPos = last;
                // There are three cases. At the start, pos trails the last visible position by
                // firstPos. At the end, where last equals stationList.size() + 1, pos is derived
                // from first. In between, pos is the middle of the visible range minus one, which
                // turns a position into a station index.
                if (first == 0) {
                    // 第一个item吸顶
                    pos = last - firstPos;
                } else {
                    // 最后一个item吸顶
                    if (last == stationList.size() + 1) {
                        pos = firstPos + first - 2;
                    } else {
                        pos = last - ((last - first) / 2) - 1;
                    }

                }
            }
        });
        // The adapter is attached only after the layout manager is set, and refreshBus then clears
        // its busIndexes before the first draw.
        rvStationList.setAdapter(stationRecyAdapter);
        refreshBus();
    }

    /**
     * Centres the map on the station at zoom 15 and opens an info window holding its name, placed
     * at the point with a y offset of -30.
     */
    public void showSearchResult(double lon, double lat, String name) {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.mk_map_pop_window, null);
        TextView text = popView.findViewById(R.id.infoText);
        text.setText(name);
        // LatLng takes latitude first, so lat comes before lon here.
        LatLng pt = new LatLng(lat, lon);
        //准备坐标数据
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(pt)
                .zoom(15).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        com.baidu.mapapi.map.MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
        InfoWindow mInfoWindow = new InfoWindow(popView, pt, -30);

        //使InfoWindow生效
        baiduMap.showInfoWindow(mInfoWindow);
    }


    @Override
    public void onDestroyView() {
        // The poll stops first so no tick fires after the view is gone. The loading dialog is
        // closed in case the station request is still pending.
        if (handler != null)
            handler.removeCallbacks(runnable);
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        LoadingDialog.getInstance().closeDialog();
    }

    /**
     * Requires stationRecyAdapter to be non-null. It empties busIndexes and redraws every row.
     */
    private void refreshBus() {
        stationRecyAdapter.busIndexes.clear();
        stationRecyAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the whole strip 200 ms later on the handler; stationRecyAdapter must be non-null by
     * then.
     */
    public void refreshRV() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MKLog.e("图片补全刷新","");
                stationRecyAdapter.notifyDataSetChanged();
            }
        },200);
    }

    /**
     * Moves the map so it fits the bounds of every station point from the last showBusMarker call.
     */
    private void modifyBusLocations() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(new LatLng(point.latitude, point.longitude));
        }
        LatLngBounds bounds = builder.build();
        com.baidu.mapapi.map.MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baiduMap.setMapStatus(statusUpdate);
    }

}
