/*
 * Runs the home tab. When the view is created it binds views with ButterKnife, reads the saved
 * route history into a list, sets up the three transport tiles, and fetches the flight city list
 * into MKSession. Each onResume or swipe refresh reads the history again and requests weather,
 * banner links and notices. These fill the weather panel, build the banner once per view, and
 * rebuild the scrolling notice strip. A font-mode toggle switches the header between two layouts
 * and enlarges or restores text and icons through base-class helpers and MainActivity.
 * onDestroyView unbinds and resets per-view state, so the fragment can later receive a fresh view.
 */
package cn.galretia.dybus.moon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.AllBusWayActivity;
import cn.galretia.dybus.activity.AnnouncementActivity;
import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.activity.RouteResultsActivity;
import cn.galretia.dybus.activity.SearchRouteActivity;
import cn.galretia.dybus.activity.SearchRoutePlanActivity;
import cn.galretia.dybus.activity.SearchStationActivity;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.adapter.CommonViewHolder;
import cn.galretia.dybus.base.AppBaseFragment;
import cn.galretia.dybus.bean.HisBean;
import cn.galretia.dybus.bean.NoticeBean;
import cn.galretia.dybus.bean.WeatherBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.business.traffic.airplane.DYQueryAirplane;
import cn.galretia.dybus.moon.business.traffic.bus.DYQueryBus;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirCity;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirCity_json;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrain;
import cn.galretia.dybus.moon.common.MKSession;
import cn.galretia.dybus.moon.common.web.MKWebPage;
import cn.galretia.dybus.moon.fragment.adapter.WebBannerAdapter;
import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.LogUtil;
import cn.galretia.dybus.view.AnnouncementView.EasyLayoutListener;
import cn.galretia.dybus.view.AnnouncementView.EasyLayoutScroll;
import cn.galretia.dybus.view.MyListView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.utils.ToastUtils;
import com.example.library.banner.BannerLayout;
import com.example.library.banner.layoutmanager.BannerLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onRefresh makes this the swipe-refresh listener. The banner-item callback required by the second
 * interface is implemented below with an empty body.
 */
public class MKHomeTopFragment extends AppBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BannerLayout.OnBannerItemClickListener {

    /**
     * Notice strip, rebuilt on every successful showWeather response with the server notices
     * followed by two fixed entries.
     */
    @BindView(R.id.easyLayoutScroll)
    EasyLayoutScroll easylayoutscroll;
    @BindView(R.id.normal_mode_text)
    TextView normalModeText;
    /**
     * Shown only in large mode; tapping it returns to normal mode.
     */
    @BindView(R.id.normal_mode_ll)
    LinearLayout normalModeLL;
    //    大图模式
    @BindView(R.id.tv_old_date_large)
    TextView tvOldDateLarge;
    @BindView(R.id.weather_item_large)
    LinearLayout weatherItemLargeLL;
    /**
     * Shown only in normal mode; tapping it switches to large mode.
     */
    @BindView(R.id.large_font_mode)
    RelativeLayout largeFontMode;
    @BindView(R.id.iv_weather1)
    ImageView ivWeather1;
    @BindView(R.id.iv_weather2)
    ImageView ivWeather2;
    /**
     * Connector between the two weather icons, made visible only when the two icon names differ.
     */
    @BindView(R.id.tv_textview)
    TextView tvWeatherTo;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.rl_waywant)
    RelativeLayout rlWaywant;
    @BindView(R.id.rl_busway)
    RelativeLayout rlBusway;
    @BindView(R.id.rl_map)
    RelativeLayout rlMap;
    @BindView(R.id.lv_search_histories)
    MyListView lvSearchHistories;
    /**
     * Made non-focusable in initData, so it never opens a keyboard and works only as a click
     * target that opens SearchStationActivity.
     */
    @BindView(R.id.search_input)
    AutoCompleteTextView searchInput;
    @BindView(R.id.iv_delete_btn)
    ImageView ivDeleteBtn;
    @BindView(R.id.iv_clear_btn)
    ImageView ivClearBtn;
    @BindView(R.id.iv_search_btn)
    ImageView ivSearchBtn;
    /**
     * Shows the response's bottom message and is hidden when that message is null or empty; it is
     * one of the two text views handed to the large/normal text helpers.
     */
    @BindView(R.id.major_company_text)
    TextView majorCompanyText;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.iv_busway)
    ImageView ivBusway;
    @BindView(R.id.iv_waywant)
    ImageView ivWaywant;
    /**
     * The icons from ivMap through ivDeleteBtn are always enlarged or restored together as one
     * group.
     */
    @BindView(R.id.iv_airplane)
    ImageView ivAirplane;
    @BindView(R.id.iv_train)
    ImageView ivTrain;
    @BindView(R.id.iv_bus)
    ImageView ivBus;
    @BindView(R.id.iv_recently)
    ImageView ivRecently;

    /**
     * Looked up with findViewById in onInitView instead of being bound by ButterKnife.
     */
    BannerLayout mkBanner;

    private CommonAdapter historyAdapter;
    /**
     * Non-empty means the banner is already built for the current view. It is replaced by the
     * server list on the first response and set to null in onDestroyView.
     */
    List<String> bannerUrls = new ArrayList<>();
    //历史记录
    public String SEARCH_ROUTES_HISTORY = "search_routes_history";
    /**
     * Can be replaced by a new Gson-parsed list in readSearchHistory, so setHistoryAdapter must be
     * rebuilt against the current object.
     */
    private List<HisBean> sHistory;

    private Unbinder unbinder;
    @BindView(R.id.item_weather_container_large)
    LinearLayout weatherContainerLL;
    /**
     * Original paddings of the weather container. onLargeFontSizeMode sets the padding to zero,
     * and onNormalFontSizeMode restores these saved values.
     */
    private int weatherPaddingRight = 0;
    private int weatherPaddingLeft = 0;
    private int weatherPaddingTop = 0;
    private int weatherPaddingBottom = 0;

    /**
     * Binding must come first because initData and readSearchHistory touch bound views. The
     * paddings are read at the end, from the freshly inflated layout, before this class applies
     * any large-mode change.
     */
    @Override
    protected View onInitView(@NonNull LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mk_home_page, container, false);
        unbinder = ButterKnife.bind(this, v);

        MKLog.e("MKHomeTopFragment","");

        mkBanner = v.findViewById(R.id.mkBanner);


        initData();
        setViews();
        loadTraffic(v);
        loadData();

        weatherPaddingRight = weatherContainerLL.getPaddingRight();
        weatherPaddingLeft = weatherContainerLL.getPaddingLeft();
        weatherPaddingTop = weatherContainerLL.getPaddingTop();
        weatherPaddingBottom = weatherContainerLL.getPaddingBottom();


        return v;
    }

    @Override
    public void onLargeFontSizeMode() {
        weatherContainerLL.setPadding(0, 0, 0, 0);
        largeFontMode.setVisibility(View.GONE);
        normalModeLL.setVisibility(View.VISIBLE);

        if (!isEnlarged) {
            isEnlarged = true;
            setLargeModeForAllTextViewExclusive(normalModeText, majorCompanyText);
            setLargeModeForImageView(ivMap, ivBusway, ivWaywant, ivAirplane, ivTrain, ivBus,
                    ivRecently, ivDeleteBtn);
        }
    }

    @Override
    protected void onNormalFontSizeMode() {
        LogUtil.e(TAG, "###onNormalFontSizeMode");
        weatherContainerLL.setPadding(weatherPaddingLeft, weatherPaddingTop, weatherPaddingRight, weatherPaddingBottom);

        largeFontMode.setVisibility(View.VISIBLE);
        normalModeLL.setVisibility(View.GONE);

        if (isEnlarged) {
            isEnlarged = false;

        }
    }

    /**
     * One shared listener serves all three tiles and tells them apart by view id inside MKClick.
     */
    private void loadTraffic(View view) {
        MKClick click = new MKClick();
        LinearLayout mkTypeAir = view.findViewById(R.id.mkTypeAir);
        LinearLayout mkTypeTrain = view.findViewById(R.id.mkTypeTrain);
        LinearLayout mkTypeBus = view.findViewById(R.id.mkTypeBus);

        mkTypeAir.setOnClickListener(click);
        mkTypeTrain.setOnClickListener(click);
        mkTypeBus.setOnClickListener(click);
    }


    private class MKClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The scale animation starts at once. The screen switch below is posted on mHandler so
            // the animation is visible first.
            tabAnim(v);

            // open the chosen query screen after the tab animation has played
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Any id other than the three tiles falls through and opens nothing.
                    switch (v.getId()) {

                        case R.id.mkTypeAir:
                            startActivity(new Intent(getContext(), DYQueryAirplane.class));
                            break;

                        case R.id.mkTypeBus:
                            startActivity(new Intent(getContext(), DYQueryBus.class));
                            break;

                        case R.id.mkTypeTrain:
                            startActivity(new Intent(getContext(), DYQueryTrain.class));

                            break;
                    }
                }
            }, 300);
        }
    }


    /**
     * A no-argument Handler posts to the looper of the thread that created the fragment.
     * onDestroyView clears everything queued on it.
     */
    private Handler mHandler = new Handler();

    /**
     * On success the parsed city list goes into MKSession, along with a map from city code to city
     * name. On failure nothing is stored or shown.
     */
    private void loadData() {
        //获取航班站点
        MKLog.e("飞机站点");

        MKParams mkParams = new MKParams();
        mkParams.put("appkey", "YOUR_APP_KEY");

        MKRequest request = MKRequest.createGetRequest(
                "https://api.jisuapi.com/flight/city", mkParams);

        MKHttpClient.post(request, new MKDataHandle(MKBMAirCity_json.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                MKBMAirCity_json airCityJson = (MKBMAirCity_json) responseObj;
                ArrayList<MKBMAirCity> list = airCityJson.getResult();
                MKSession.getInstance().setAirCities(list);

                Map<String, String> cityCodeNameMap = new HashMap<>();

                for (int i = 0; i < list.size(); i++) {
                    MKBMAirCity airCity = list.get(i);

                    // A code field may list several codes. For example, "AAA,,BBB" splits into
                    // AAA, an empty string and BBB; the empty string is skipped, and both AAA and
                    // BBB map to the same city name.
                    if (airCity.getCitycode().contains(",")) {
                        String[] citycodes = airCity.getCitycode().split(",");
                        for (int j = 0; j < citycodes.length; j++) {
                            if (citycodes[j] != null && !citycodes[j].equals("")) {
                                // HashMap.put overwrites, so a code listed under two cities keeps
                                // the name of the later city in the list.
                                cityCodeNameMap.put(citycodes[j], airCity.getCityname());
                            }
                        }
                    } else {
                        cityCodeNameMap.put(airCity.getCitycode(), airCity.getCityname());
                    }
                }

                MKSession.getInstance().setCityCodeNameMap(cityCodeNameMap);


            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }


    private void tabAnim(View v) {
        // Loads the scale animation resource and replaces its interpolator before playing it on
        // the tapped tile.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mk_tab_sacle);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(animation);
    }


    /**
     * Focus goes to the scroll view, and the search field cannot take focus, so the screen opens
     * without a focused field or keyboard. The history list is then filled for the first time.
     */
    private void initData() {
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        searchInput.setCursorVisible(false);
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        sHistory = new ArrayList<>();
        readSearchHistory();

    }


    /**
     * Builds a new adapter over the current sHistory on every call and attaches it to the list
     * view.
     */
    public void setHistoryAdapter() {
        historyAdapter = new CommonAdapter<HisBean>(getContext(),
                sHistory,
                R.layout.item_route_history) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // A row made while large mode is applied is enlarged once, when it is made.
                if (convertView == null && isEnlarged) {
                    AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup) row);
                }
                return row;
            }

            @Override
            public void convert(CommonViewHolder helper, HisBean item, int pos) {
                try {
                    // An empty start address means the search began at the user's position, so a
                    // fixed label is shown in its place.
                    if (TextUtils.isEmpty(item.getStartAddress())) {
                        helper.setText(R.id.tv_start_pos, "我的位置" + "-" + item.getEndAddress());
                    } else {
                        helper.setText(R.id.tv_start_pos, item.getStartAddress() + "-" + item.getEndAddress());
                    }
                    helper.setText(R.id.tv_search_time, item.getSearchTime());
                    helper.setOnClickListener(R.id.rl_history, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tapped history item's start and end addresses and its start and
                            // end values are passed to RouteResultsActivity.
                            Intent intent = new Intent();
                            intent.setClass(getContext(), RouteResultsActivity.class);
                            intent.putExtra("startAddress", item.getStartAddress());
                            intent.putExtra("endAddress", item.getEndAddress());
                            intent.putExtra("start", item.getStart());
                            intent.putExtra("end", item.getEnd());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // An error while binding one row is only printed, and the row may be left
                    // partly filled.
                    e.printStackTrace();
                }

            }
        };
        lvSearchHistories.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

    }

    /**
     * Clears the old entries, then reads the saved JSON. A missing key yields the empty default
     * and leaves the list empty. Otherwise the list is replaced by the parsed entries, sorted with
     * SearchRoutePlanActivity.ListSort, and the adapter is always rebuilt.
     */
    public void readSearchHistory() {
        if (sHistory != null) {

            sHistory.clear();
        }
        SharedPreferences sp = getContext().getSharedPreferences(SEARCH_ROUTES_HISTORY, Activity.MODE_PRIVATE);
        String listJson = sp.getString(SEARCH_ROUTES_HISTORY, "");
        if (!listJson.equals("")) {
            Gson gson = new Gson();
            sHistory = gson.fromJson(listJson, new TypeToken<List<HisBean>>() {
            }.getType());
            SearchRoutePlanActivity.ListSort(sHistory);
        }
        setHistoryAdapter();
    }

    private void deleteSearchHistory() {
        SharedPreferences sp = getContext().getSharedPreferences(SEARCH_ROUTES_HISTORY, Activity.MODE_PRIVATE);
        if (sp != null) {
            // clear() removes every key in this preferences file. apply() updates the in-memory
            // copy at once, so the readSearchHistory call right after it already sees an empty
            // history.
            sp.edit().clear().apply();
        }
        readSearchHistory();
    }


    private void showWeather() {
        try {

            // Transformer.switchSchedulers sets the threads for the request and the callback. The
            // surrounding try only catches errors thrown while setting up the call, not errors
            // during the request.
            RxHttpUtils
                    .createApi(BusApi.class)
                    .getCarouselPictureAndWeather()
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new NewDataObserver<WeatherBean>() {
                        @Override
                        protected void onError(String s) {
                            ToastUtils.showToast(s);
                        }

                        @Override
                        protected void onSuccess(WeatherBean weatherBean) {


                            try {
                                Log.e("weatherBean", String.valueOf(weatherBean));
                                if (weatherBean != null) {
                                    if (weatherBean.getBottomMsg() != null && !"".equals(weatherBean.getBottomMsg())) {
                                        majorCompanyText.setVisibility(View.VISIBLE);
                                        majorCompanyText.setText(weatherBean.getBottomMsg());
                                    } else {
                                        majorCompanyText.setVisibility(View.GONE);
                                        majorCompanyText.setText("");
                                    }

                                    // Without weather info, the date, week, weather and
                                    // temperature views keep whatever they showed before.
                                    if (weatherBean.getWeatherInfo() != null) {
                                        tvDate.setText(weatherBean.getWeatherInfo().getDateTime());
                                        tvWeek.setText(weatherBean.getWeatherInfo().getWeek());
                                        tvOldDateLarge.setText(weatherBean.getWeatherInfo().getLunarDate());
                                        tvWeather.setText(weatherBean.getWeatherInfo().getWeather());
                                        tvTemperature.setText(weatherBean.getWeatherInfo().getTemperature());
                                        String weatherIcon1 = weatherBean.getWeatherInfo().getWeatherIcon1();
                                        String weatherIcon2 = weatherBean.getWeatherInfo().getWeatherIcon2();
                                        // Both icon names must be present. If they are the same,
                                        // one icon is shown. If they differ, both are shown along
                                        // with tvWeatherTo. getIdentifier returns 0 when no
                                        // drawable has that name.
                                        if (weatherIcon2 != null && weatherIcon1 != null) {
                                            if (weatherIcon1.equals(weatherIcon2)) {
                                                int id = getResources().getIdentifier(weatherIcon1, "drawable", getContext().getPackageName());
                                                ivWeather1.setImageResource(id);
                                                ivWeather2.setImageDrawable(null);
                                                tvWeatherTo.setVisibility(View.GONE);
                                            } else {
                                                int id1 = getResources().getIdentifier(weatherIcon1, "drawable", getContext().getPackageName());
                                                int id2 = getResources().getIdentifier(weatherIcon2, "drawable", getContext().getPackageName());
                                                ivWeather1.setImageResource(id1);
                                                ivWeather2.setImageResource(id2);
                                                tvWeatherTo.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }


                                    List<String> linkUrl = weatherBean.getLinkUrl();
                                    if (linkUrl != null) {
                                        // The banner is built at most once per view.
                                        // bannerUrls starts empty (and is cleared with the view),
                                        // so the first response with links fills it. After that it
                                        // is non-empty, and the later showWeather calls from
                                        // onResume and onRefresh leave the banner alone.
                                        if (bannerUrls == null || bannerUrls.size() == 0) {
                                            bannerUrls = linkUrl;
                                            loadBanner(bannerUrls);
                                        }
                                    }

                                    // Notice items come first and the two fixed entries are always
                                    // appended. For example, three notices give five items in the
                                    // strip.
                                    List<View> views = new ArrayList<>();
                                    if (weatherBean.getNoticeList() != null) {
                                        for (int i = 0; i < weatherBean.getNoticeList().size(); i++) {
                                            RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view_single, null);
                                            TextView tv_title = moreView.findViewById(R.id.tv_title);
                                            tv_title.setText(weatherBean.getNoticeList().get(i).getNoticeTitle());
                                            views.add(moreView);
                                        }
                                    }

                                    String h5Title1 = "镇村公交运营服务规范";
                                    String h5Title2 = "城乡客运公交化运营规范";
                                    RelativeLayout moreView_h5_1 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view_single, null);
                                    TextView tv_title_h5_1 = moreView_h5_1.findViewById(R.id.tv_title);
                                    tv_title_h5_1.setText(h5Title1);
                                    views.add(moreView_h5_1);

                                    RelativeLayout moreView_h5_2 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view_single, null);
                                    TextView tv_title_h5_2 = moreView_h5_2.findViewById(R.id.tv_title);
                                    tv_title_h5_2.setText(h5Title2);
                                    views.add(moreView_h5_2);

                                    // Items made after large mode was applied are enlarged here.
                                    if (isEnlarged) {
                                        for (View item : views) {
                                            AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup) item);
                                        }
                                    }
                                    easylayoutscroll.setEasyViews(views);
                                    easylayoutscroll.startScroll();
                                    // notices come first, followed by the two fixed H5 pages
                                    easylayoutscroll.setOnItemClickListener(new EasyLayoutListener.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int pos, View view) {
                                            try {
                                                if (weatherBean.getNoticeList() != null) {
                                                    // Positions past the notices map to the fixed
                                                    // entries. With three notices, pos 3 gives 3 - 3 = 0
                                                    // and opens the first page; pos 4 gives 1 and opens
                                                    // the second.
                                                    if (pos < weatherBean.getNoticeList().size()) {
                                                        startActivity(new Intent(getActivity(), AnnouncementActivity.class).putExtra("noticeId", weatherBean.getNoticeList().get(pos).getNoticeId()));
                                                    } else {
                                                        switch (pos - weatherBean.getNoticeList().size()) {
                                                            case 0:
                                                                loadH5(h5Title1, "http://transit.example:8008/guifan/index-1.html");
                                                                break;
                                                            case 1:
                                                                loadH5(h5Title2, "http://transit.example:8008/guifan/index-2.html");
                                                                break;
                                                        }
                                                    }
                                                } else {
                                                    // With no notice list the strip holds only the two
                                                    // fixed entries, so pos 0 and pos 1 map straight to
                                                    // them.
                                                    switch (pos) {
                                                        case 0:
                                                            loadH5(h5Title1, "http://transit.example:8008/guifan/index-1.html");
                                                            break;
                                                        case 1:
                                                            loadH5(h5Title2, "http://transit.example:8008/guifan/index-2.html");
                                                            break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else
                                    ToastUtils.showToast("获取天气失败！");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A single handler for every bound click target, dispatched by view id.
     */
    @OnClick({R.id.iv_delete_btn, R.id.rl_map, R.id.rl_busway, R.id.rl_waywant, R.id.large_font_mode, R.id.normal_mode_ll, R.id.search_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_waywant:
                startActivity(new Intent(requireContext(), SearchRoutePlanActivity.class));
                break;
            case R.id.rl_busway:
                startActivity(new Intent(getActivity(), AllBusWayActivity.class));
                break;
            case R.id.rl_map:
                startActivity(new Intent(requireContext(), SearchRouteActivity.class).putExtra("comefrom",1));
                break;
            case R.id.iv_delete_btn:
                deleteSearchHistory();
                break;
            case R.id.large_font_mode:
                // Order here: the base-class state is set first, then this fragment's header and
                // views, then MainActivity, so the host switches modes together with the fragment.
                setLargeMode();
                onLargeFontSizeMode();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onLargeFontSizeMode();
                }
                break;
            case R.id.normal_mode_ll:
                LogUtil.e(TAG, "###### normal_mode_ll clicked.");

                // The normal-mode strip is hidden even when the host is not MainActivity. In that
                // case the remaining restore steps are skipped.
                normalModeLL.setVisibility(View.GONE);
                if (getActivity() instanceof MainActivity) {
                    setNormalMode();
                    // onNormalFontSizeMode clears isEnlarged before the text and icons are
                    // restored, so rows and notice items built afterwards are not enlarged.
                    onNormalFontSizeMode();
                    setNormalModeForAllTextViewExclusive(normalModeText, majorCompanyText);
                    ((MainActivity) getActivity()).onNormalFontSizeMode();
                    setNormalModeForImageView(ivMap, ivBusway, ivWaywant, ivAirplane, ivTrain, ivBus,
                            ivRecently, ivDeleteBtn);
                }
                break;
            case R.id.search_input:
                Intent intent = new Intent();
                intent.setClass(requireContext(), SearchStationActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is added to the intent that opens the station search
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // After unbind the bound view fields must not be used, and the LoadingDialog singleton is
        // closed.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        LoadingDialog.getInstance().closeDialog();
        // A tab's screen still waiting for its animation is not opened from a fragment going away.
        mHandler.removeCallbacksAndMessages(null);
        // MainActivity reuses this fragment on tab switches with a new view, which needs its own
        // banner and enlargement.
        bannerUrls = null;
        // Clearing this means the next view's onLargeFontSizeMode applies enlargement again.
        isEnlarged = false;
    }


    private void setViews() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRefresh() {
        showWeather();
        readSearchHistory();
    }

    /**
     * Creates the banner adapter from the given URLs and turns on autoplay. It then makes the
     * library's layout manager loop without end, refreshes the adapter, and sets autoplay again
     * after a delay.
     */
    private void loadBanner(List<String> urlList) {
        WebBannerAdapter webBannerAdapter = new WebBannerAdapter(getContext(), urlList);
        webBannerAdapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });


        mkBanner.setAdapter(webBannerAdapter);
        mkBanner.setAutoPlaying(true);
        // the library keeps its layout manager private, so infinite scrolling is enabled via reflection
        try {

            // Depends on the library's private field name. If that field is missing,
            // NoSuchFieldException is caught and printed, and the banner still shows without
            // looping.
            Field layoutManagerField = BannerLayout.class.getDeclaredField("mLayoutManager");
            layoutManagerField.setAccessible(true);
            Object layoutManager = layoutManagerField.get(mkBanner);
            if (layoutManager instanceof BannerLayoutManager) {
                ((BannerLayoutManager) layoutManager).setInfinite(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        webBannerAdapter.notifyDataSetChanged();
        // Autoplay is switched on again 6000 ms later, after the adapter and infinite mode are in
        // place.
        mkBanner.postDelayed(() -> mkBanner.setAutoPlaying(true), 6000);

    }

    @Override
    public void onItemClick(int position) {
    }


    @Override
    public void onResume() {
        super.onResume();
        showWeather();
        readSearchHistory();
        MKLog.e("TAG", "onResume");
    }

    /**
     * Fetches a notice by id. Type "2" opens AnnouncementActivity with that id; any other type
     * treats the notice content as a URL and opens it in the web page with the notice title.
     */
    private void query_notification(int noticeId) {
        RxHttpUtils.createApi(BusApi.class)
                .getNoticeContent(noticeId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<NoticeBean>() {

                    @Override
                    protected void onError(String s) {
                        super.onError(s);
                        cn.galretia.dybus.utils.ToastUtils.showToast(getContext(), s);
                    }

                    @Override
                    protected void onSuccess(NoticeBean noticeBean) {
                        super.onSuccess(noticeBean);
                        //跳公告
                        if (noticeBean.getNoticeType().equals("2")) {
                            startActivity(new Intent(getActivity(), AnnouncementActivity.class).putExtra("noticeId", noticeId));
                        }
                        //跳H5
                        else {
                            loadH5(noticeBean.getNoticeTitle(), noticeBean.getNoticeContent());
                        }
                    }
                });
    }


    /**
     * Opens MKWebPage with the page address under "URL", the title under "title", and the fixed
     * value "show" under "flag".
     */
    private void loadH5(String title, String url) {
        Intent page = new Intent(getContext(), MKWebPage.class);
        page.putExtra("URL", url);
        page.putExtra("title", title);
        page.putExtra("flag", "show");
        startActivity(page);
    }


}
