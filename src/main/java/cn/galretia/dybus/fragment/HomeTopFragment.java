/*
 * Home page fragment that shows a weather and date header, a banner carousel and scrolling notice
 * titles, all fetched in one request. It also shows the route search history, kept as a JSON
 * string in shared preferences. onInitView binds the views, then initData starts the request
 * through showWeather and loads the history through readSearchHistory, which rebuilds the list
 * adapter. Pull to refresh repeats both steps, and the request callbacks stop the refresh spinner.
 * The pending request is held in weatherRequest, so a newer request or onDestroyView disposes it.
 * Clicks on the shortcut tiles open other route screens, and the delete button wipes the stored
 * history.
 */
package cn.galretia.dybus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.AllBusWayActivity;
import cn.galretia.dybus.activity.AnnouncementActivity;
import cn.galretia.dybus.activity.RouteResultsActivity;
import cn.galretia.dybus.activity.SearchRouteActivity;
import cn.galretia.dybus.activity.SearchRoutePlanActivity;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.adapter.CommonViewHolder;
import cn.galretia.dybus.base.AppBaseFragment;
import cn.galretia.dybus.bean.HisBean;
import cn.galretia.dybus.bean.WeatherBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.LogUtil;
import cn.galretia.dybus.view.AnnouncementView.EasyLayoutScroll;
import cn.galretia.dybus.view.MyListView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh listener; initData registers it on swipeRefreshLayout, so
 * onRefresh runs on each pull.
 */
public class HomeTopFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.easyLayoutScroll)
    EasyLayoutScroll easyLayoutScroll;
    @BindView(R.id.iv_delete_btn)
    ImageView ivDeleteBtn;
    @BindView(R.id.iv_clear_btn)
    ImageView ivClearBtn;
    @BindView(R.id.iv_search_btn)
    ImageView ivSearchBtn;
    @BindView(R.id.iv_weather1)
    ImageView ivWeather1;
    @BindView(R.id.iv_weather2)
    ImageView ivWeather2;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_old_date)
    TextView tvOldDate;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.lv_search_histories)
    MyListView lvSearchHistories;

    @BindView(R.id.search_input)
    AutoCompleteTextView searchInput;
    @BindView(R.id.rl_busway)
    RelativeLayout rlBusway;
    @BindView(R.id.rl_map)
    RelativeLayout rlMap;
    @BindView(R.id.rl_waywant)
    RelativeLayout rlWaywant;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.iv_busway)
    ImageView ivBusway;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.iv_waywant)
    ImageView ivWaywant;
    @BindView(R.id.normal_mode_ll)
    LinearLayout normalModeLL;
    @BindView(R.id.banner_main)
    BGABanner bannerMain;
    @BindView(R.id.tv_textview)
    TextView tvWeatherTo;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The rows the history list shows. readSearchHistory may replace this object with a freshly
     * parsed list, so the adapter is rebuilt each time instead of only being notified.
     */
    private List<HisBean> sHistory;
    private CommonAdapter historyAdapter;
    /**
     * Used both as the shared preferences file name and as the key of the JSON string inside that
     * file, so clearing the whole file in deleteSearchHistory removes exactly the history.
     */
    public String SEARCH_ROUTES_HISTORY = "search_routes_history";
    /**
     * Released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * The weather request still pending, disposed when the view goes so that no answer reaches
     * the unbound views.
     */
    private Disposable weatherRequest;

    @Override
    protected View onInitView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mk_home_page, container, false);
        // Binding must come before initData, because initData and the methods it calls read the
        // bound view fields.
        unbinder = ButterKnife.bind(this, view);
        initData();
        setViews();
        return view;
    }

    //初始化数据
    private void initData() {
        // Focus goes to the scroll view, while the search box below is made unfocusable and
        // cursorless, so the box only acts as a tap target and does not take focus.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        searchInput.setCursorVisible(false);
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        // The request is only started here; its answer arrives later through the observer
        // callbacks, while the history below is read at once.
        showWeather();
        // A fresh empty list gives readSearchHistory something to clear and to show when nothing
        // is stored.
        sHistory = new ArrayList<HisBean>();
        readSearchHistory();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //如果是大字体
        if (isLargeFontSizeMode()) {
            normalModeLL.setVisibility(View.VISIBLE);
        } else {
            normalModeLL.setVisibility(View.GONE);
        }
    }


    public void setHistoryAdapter() {
        // A new adapter is built on every call over the current sHistory object, because
        // readSearchHistory may have swapped that object for a parsed one.
        historyAdapter = new CommonAdapter<HisBean>(getContext(), sHistory,
                R.layout.item_route_history) {
            @Override
            public void convert(CommonViewHolder helper, final HisBean item, int pos) {

                // An empty start address stands for the current position, so a start of "" and an
                // end of "火车站" display as 我的位置-火车站.
                if (TextUtils.isEmpty(item.getStartAddress())) {
                    helper.setText(R.id.tv_start_pos, "我的位置" + "-" + item.getEndAddress());
                } else {
                    helper.setText(R.id.tv_start_pos, item.getStartAddress() + "-" + item.getEndAddress());
                }
                helper.setText(R.id.tv_search_time, item.getSearchTime());
                helper.setOnClickListener(R.id.rl_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reopens the route results with the four values the history entry saved;
                        // an empty start address is passed on unchanged.
                        Intent i = new Intent();
                        i.setClass(HomeTopFragment.this.getContext(), RouteResultsActivity.class);
                        i.putExtra("startAddress", item.getStartAddress());
                        i.putExtra("endAddress", item.getEndAddress());
                        i.putExtra("start", item.getStart());
                        i.putExtra("end", item.getEnd());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeTopFragment.this.startActivity(i);
                    }
                });
            }
        };
        lvSearchHistories.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }


    //读取查询历史【数据源】
    public void readSearchHistory() {
        // Clearing first means that an empty stored string leaves an empty list rather than stale
        // rows.
        if (sHistory != null) {
            sHistory.clear();
        }
        SharedPreferences sp = this.getContext().getSharedPreferences(SEARCH_ROUTES_HISTORY, Context.MODE_PRIVATE);
        String listJson = sp.getString(SEARCH_ROUTES_HISTORY, "");
        // Only a non-empty string is parsed; the parsed list replaces sHistory and is sorted by
        // SearchRoutePlanActivity.ListSort before it is displayed.
        if (!listJson.equals("")) {
            Gson gson = new Gson();
            sHistory = gson.fromJson(listJson,
                    new TypeToken<List<HisBean>>() {
                    }.getType());
            SearchRoutePlanActivity.ListSort(sHistory);
        }
        // Runs in both cases, so the list view matches sHistory, including right after
        // deleteSearchHistory.
        setHistoryAdapter();
    }

    private void deleteSearchHistory() {
        SharedPreferences sp = getContext().getSharedPreferences(SEARCH_ROUTES_HISTORY, Context.MODE_PRIVATE);
        if (sp != null) {
            // clear removes every key in this file; apply updates the in-memory preferences at
            // once and writes to disk in the background, so the reread below already finds no
            // history.
            sp.edit().clear().apply();
        }
        readSearchHistory();
    }

    /**
     * 显示天气
     */
    private void showWeather() {
        // The try covers only building and subscribing the request; results and failures arrive
        // later in the observer callbacks.
        try {
            RxHttpUtils
                    .createApi(BusApi.class)
                    .getCarouselPictureAndWeather()
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new NewDataObserver<WeatherBean>() {
                        @Override
                        public void doOnSubscribe(Disposable d) {
                            // a refresh replaces the request still pending
                            if (weatherRequest != null) {
                                weatherRequest.dispose();
                            }
                            weatherRequest = d;
                        }

                        @Override
                        protected void onError(String msg) {
                            // On failure the message is shown and a running pull-to-refresh
                            // spinner is stopped, which would otherwise keep turning.
                            ToastUtils.showToast(msg);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        protected void onSuccess(WeatherBean weatherBean) {
                            Log.e("weatherBean", String.valueOf(weatherBean));
                            // A null body is treated as a failure in the else branch, which shows
                            // a fixed toast and stops the spinner.
                            if (weatherBean != null) {
                                // Stops the spinner that onRefresh left running; at start-up it is
                                // not refreshing, so nothing changes.
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // The header texts are copied straight from the weather part of
                                // the answer.
                                tvDate.setText(weatherBean.getWeatherInfo().getDateTime());
                                tvWeek.setText(weatherBean.getWeatherInfo().getWeek());
                                tvOldDate.setText(weatherBean.getWeatherInfo().getLunarDate());
                                tvWeather.setText(weatherBean.getWeatherInfo().getWeather());
                                tvTemperature.setText(weatherBean.getWeatherInfo().getTemperature());

                                String weatherIcon1 = weatherBean.getWeatherInfo().getWeatherIcon1();
                                String weatherIcon2 = weatherBean.getWeatherInfo().getWeatherIcon2();
                                // Icons are set only when both names are present. With equal
                                // names, only the first image is shown; the second image and
                                // tvWeatherTo of an earlier answer are cleared.
                                if (weatherIcon2 != null && weatherIcon1 != null) {
                                    if (weatherIcon1.equals(weatherIcon2)) {
                                        // 通过标识符（资源ID）获取Drawable
                                        int resId = getResources()
                                                .getIdentifier(weatherIcon1, "drawable",
                                                        getContext().getPackageName());
                                        ivWeather1.setImageResource(resId);
                                        ivWeather2.setImageDrawable(null);
                                        tvWeatherTo.setVisibility(View.GONE);
                                    } else {
                                        // 通过标识符（资源ID）获取Drawable
                                        int resId1 = getResources()
                                                .getIdentifier(weatherIcon1, "drawable",
                                                        getContext().getPackageName());
                                        int resId2 = getResources()
                                                .getIdentifier(weatherIcon2, "drawable",
                                                        getContext().getPackageName());
                                        ivWeather1.setImageResource(resId1);
                                        ivWeather2.setImageResource(resId2);
                                        // This is made visible only when the two icons differ.
                                        tvWeatherTo.setVisibility(View.VISIBLE);
                                    }

                                }
                                //加载轮播图及公告信息
                                List<String> linkUrl = weatherBean.getLinkUrl();
                                // The banner is rebuilt from the image URLs of the same answer.
                                initBanner(linkUrl);

                                // One inflated row is built per notice title. setEasyViews
                                // replaces the scrolling set on each answer, and startScroll
                                // begins the rotation.
                                List<View> views = new ArrayList<>();
                                for (int i = 0; i < weatherBean.getNoticeList().size(); i++) {
                                    RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view_single, null);
                                    TextView tvTitle = moreView.findViewById(R.id.tv_title);
                                    tvTitle.setText(weatherBean.getNoticeList().get(i).getNoticeTitle());
                                    views.add(moreView);
                                }
                                easyLayoutScroll.setEasyViews(views);
                                easyLayoutScroll.startScroll();
                                // The clicked position indexes the same notice list the rows were
                                // built from, so row i opens notice i by its noticeId.
                                easyLayoutScroll.setOnItemClickListener((currentPosition, itemView) -> {
                                    startActivity(new Intent(getActivity(), AnnouncementActivity.class).putExtra("noticeId", weatherBean.getNoticeList().get(currentPosition).getNoticeId()));
                                });
                            } else {
                                ToastUtils.showToast("获取天气失败！");
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initBanner 初始化
     *
     * @param urlList 传递进来的地址
     */
    final void initBanner(List<String> urlList) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner is sized to a quarter of the screen height; for example, 1920 pixels gives a
        // height of 480.
        int heightPixels = dm.heightPixels;
        ViewGroup.LayoutParams params = bannerMain.getLayoutParams();
        params.height = heightPixels / 4;
        bannerMain.setLayoutParams(params);
        // Each page is an ImageView that Glide fills from the URL string, cropped to fill the view
        // and shown without a fade.
        bannerMain.setAdapter((BGABanner.Adapter<ImageView, String>) (banner, itemView, model, position) -> {
            Glide.with(getContext())
                    .load(model)
                    .centerCrop()
                    .dontAnimate()
                    .into(itemView);
        });
        // Only image URLs are passed; the tip texts are null.
        bannerMain.setData(urlList, null);

    }

    @OnClick({R.id.search_input, R.id.normal_mode_ll, R.id.rl_map, R.id.iv_delete_btn, R.id.rl_waywant, R.id.rl_busway})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The search box and the normal-mode layout only log here and open nothing.
            case R.id.search_input:
                LogUtil.e(TAG, "###### search_input clicked.");
                break;
            case R.id.normal_mode_ll:
                LogUtil.e(TAG, "###### normal_mode_ll clicked.");
                break;
            case R.id.rl_busway:
                //跳转全部路线
                startActivity(new Intent(getActivity(), AllBusWayActivity.class));
                break;
            case R.id.rl_map:
                startActivity(new Intent(requireContext(), SearchRouteActivity.class).putExtra("comefrom", 1));
                break;
            case R.id.rl_waywant:
                startActivity(new Intent(requireContext(), SearchRoutePlanActivity.class));
                break;
            case R.id.iv_delete_btn:
                // Deletes every stored history entry at once, then reloads the now empty list.
                deleteSearchHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Lets a caller show the normal-mode layout whatever the font check in onActivityCreated
     * decided.
     */
    public void showNormalMode() {
        normalModeLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending request is disposed before unbinding, so its callbacks cannot reach the
        // views that unbind is about to release.
        if (weatherRequest != null) {
            weatherRequest.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    private void setViews() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Repeats the start-up loads. The spinner is turned off by the weather callbacks, not by
        // readSearchHistory.
        showWeather();
        readSearchHistory();
    }
}
