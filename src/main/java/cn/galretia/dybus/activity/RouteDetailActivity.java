/*
 * Shows the transit route plans passed in the intent as a ViewPager of summary cards, a row of
 * indicator dots, a step list for the selected plan, and that plan drawn on a Baidu map. initData
 * reads the extras (start and end address, selected index, and the list of TransitRouteLine). It
 * then builds the pager and step list, creates one dot per route, registers the activity as page
 * listener and draws the overlay. selectedPlan is the shared state. onPageSelected updates it,
 * then rebuilds the step list, redraws the map and recolours the dots, so all three follow the
 * current page. The arrow on each card shows or hides the single shared step list.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.adapter.CommonVPAdapter;
import cn.galretia.dybus.adapter.CommonVPViewHolder;
import cn.galretia.dybus.adapter.CustomTransformer;
import cn.galretia.dybus.adapter.RoutePlanAdapter;
import cn.galretia.dybus.baidu.overlayutil.MyTransitRouteOverlay;
import cn.galretia.dybus.baidu.overlayutil.OverlayManager;
import cn.galretia.dybus.baidu.overlayutil.TransitRouteOverlay;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.utils.FileUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener {


    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.btn_back)
    LinearLayout btnBack;

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.ll_points)
    LinearLayout llPoints;
    @BindView(R.id.lv_route_step)
    ListView lvRouteStep;


    private Unbinder unbinder;
    private BaiduMap mBaidumap;
    private Context context;
    private String startAddress;
    private String endAddress;
    private Integer selectedPlan;
    private List<TransitRouteLine> routesList;
    private RoutePlanAdapter listViewAdapter;


    private ImageView[] mPoints;
    private ImageView mPoint;
    private LinearLayout.LayoutParams params;


    @Override
    protected void onInitData() {
        context = getApplicationContext();
        setContentView(R.layout.fragment_routes_detail);
        unbinder = ButterKnife.bind(this);
        // initData must run after binding, since its first step reads the map from the bound
        // MapView.
        initData();
    }

    /**
     * 初始数据
     */
    private void initData() {
        //获取百度地图
        mBaidumap = mapview.getMap();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startAddress = bundle.getString("startAddress");
            endAddress = bundle.getString("endAddress");
            // Bundle.getInt returns 0 when the key is absent, so the first plan is then selected.
            selectedPlan = bundle.getInt("selectedPlan");
            // The size of this list sets the number of pages and dots, and selectedPlan must be a
            // valid index into it.
            routesList = bundle.getParcelableArrayList("routesList");
            //获取公交线路
            setViewPagerAdapter();
            setListAdapter(selectedPlan);

            //创建小白点
            mPoints = new ImageView[routesList.size()];
        }


        for (int i = 0; i < routesList.size(); i++) {
            mPoint = new ImageView(this);

            // 2,构造参数
            params = new LinearLayout.LayoutParams(20, 20);

            // 3,设置参数给指示器
            params.setMargins(10, 0, 15, 0);

            mPoint.setLayoutParams(params);
            mPoints[i] = mPoint;

            // For example, with 3 routes and selectedPlan 1, dot 1 gets the selected shape and
            // dots 0 and 2 the unselected one.
            if (i == selectedPlan) {
                mPoints[selectedPlan].setBackgroundResource(R.drawable.shape_point_select);
            } else {
                mPoints[i].setBackgroundResource(R.drawable.shape_point_unselected);
            }

            // Dots are appended in loop order, so dot i lines up with page i.
            llPoints.addView(mPoint);
        }

        // The listener is added only after setCurrentItem in setViewPagerAdapter. The initial jump
        // to selectedPlan therefore does not call onPageSelected, and that plan's list and map are
        // set up directly by setListAdapter and showRouteOverlay.
        viewPager.addOnPageChangeListener(this);
        //地图绘制
        showRouteOverlay();
    }

    /**
     * viewpager滑动
     */
    private void setViewPagerAdapter() {
        //设置viewpager边距
        viewPager.setPageMargin(20);
        // Passing false keeps the ViewPager's normal child drawing order while the transformer
        // animates the pages.
        viewPager.setPageTransformer(false, new CustomTransformer());
        viewPager.setAdapter(new CommonVPAdapter<TransitRouteLine>(this, routesList, R.layout.item_route_page) {
            @Override
            protected void convert(CommonVPViewHolder commonViewHolder, TransitRouteLine item, int position) {

                // The card summary collects vehicle titles from bus and subway steps in order and
                // sums the walking distances. For example, walk 300, bus A, walk 200, subway B
                // gives busNames [A, B] and walkDistance 500.
                List<String> busNames = new ArrayList<>();
                Integer walkDistance = 0;
                for (int i = 0; i < item.getAllStep().size(); i++) {
                    if (item.getAllStep().get(i).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE || item.getAllStep().get(i).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                        busNames.add(item.getAllStep().get(i).getVehicleInfo().getTitle());
                    } else if (item.getAllStep().get(i).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        walkDistance += item.getAllStep().get(i).getDistance();
                    }
                }

                // At most three names are shown, and extra legs are not displayed. The second and
                // third get a left drawable; slots with no name keep their layout text.
                if (busNames.size() > 0) {
                    commonViewHolder.setText(R.id.tv_bus1, busNames.get(0));
                }
                if (busNames.size() > 1) {
                    commonViewHolder.setText(R.id.tv_bus2, busNames.get(1));
                    commonViewHolder.setDrawableLeft(R.id.tv_bus2);
                }
                if (busNames.size() > 2) {
                    commonViewHolder.setText(R.id.tv_bus3, busNames.get(2));
                    commonViewHolder.setDrawableLeft(R.id.tv_bus3);
                }

                //详情
                commonViewHolder.setText(R.id.tv_route_info, FileUtils.getFriendlyTime(item.getDuration()) +
                                                                     "，步行" + FileUtils.getFriendlyLength(walkDistance) +
                                                                     "，全程" + FileUtils.getFriendlyLength(item.getDistance()));
                commonViewHolder.setOnClickListener(R.id.swipe_up, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The toggle acts on the activity's one step list, not on anything inside
                        // the page. The arrow on this card shows down while the list is visible
                        // and up while it is hidden.
                        if (lvRouteStep.getVisibility() == View.GONE) {
                            commonViewHolder.setImageResource(R.id.swipe_up, R.drawable.down_arrow);
                            lvRouteStep.setVisibility(View.VISIBLE);
                        } else {
                            commonViewHolder.setImageResource(R.id.swipe_up, R.drawable.up_arrow);
                            lvRouteStep.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // This runs after setAdapter so the page at selectedPlan exists to jump to.
        viewPager.setCurrentItem(selectedPlan);

    }


    /**
     * 设置listviewadapter的数据
     */
    private void setListAdapter(int selectedPlan) {
        // A new adapter is built on every call from the chosen plan's steps plus the start and end
        // addresses, and it replaces the previous one.
        listViewAdapter = new RoutePlanAdapter(context, routesList.get(selectedPlan).getAllStep(), startAddress, endAddress);
        lvRouteStep.setAdapter(listViewAdapter);
        // 只添加一次头部，切换方案时不重复添加
        if (lvRouteStep.getHeaderViewsCount() == 0) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.headergray, null);
            lvRouteStep.addHeaderView(headerView);
        }
        listViewAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        // The back button uses the system back handling, which finishes this activity.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // The map view is destroyed and the map cleared before super.onDestroy, then the views are
        // unbound.
        if (mapview != null) {
            mapview.onDestroy();
        }
        if (mBaidumap != null) {
            mBaidumap.clear();
        }

        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * This holds the overlay most recently drawn by showRouteOverlay.
     */
    OverlayManager routeOverlay = null;

    /**
     * 绘制地图
     */
    private void showRouteOverlay() {
        // Clearing first removes the previous plan's route, so only the selected plan is drawn.
        // The marker click listener is also switched to the new overlay.
        mBaidumap.clear();
        TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
        mBaidumap.setOnMarkerClickListener(overlay);
        //地图比例尺
        mBaidumap.setMaxAndMinZoomLevel(20f, 0f);
        routeOverlay = overlay;
        overlay.setData(routesList.get(selectedPlan));
        overlay.addToMap();
        // zoomToSpan comes after addToMap so the camera fits the route that was just drawn.
        overlay.zoomToSpan();
    }



    /**
     * Required by OnPageChangeListener; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // selectedPlan is updated first, because setListAdapter and showRouteOverlay both read it.
        selectedPlan = position;
        setListAdapter(selectedPlan);
        showRouteOverlay();
        // After the loop, only the dot at selectedPlan has the selected shape and every other dot
        // is unselected.
        for (int i = 0; i < routesList.size(); i++) {
            mPoints[selectedPlan].setBackgroundResource(R.drawable.shape_point_select);
            if (selectedPlan != i) {
                mPoints[i].setBackgroundResource(R.drawable.shape_point_unselected);
            }
        }
    }

    /**
     * Required by the interface; scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
