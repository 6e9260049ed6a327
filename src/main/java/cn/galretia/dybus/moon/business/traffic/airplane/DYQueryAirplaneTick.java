/*
 * Shows the flights between two cities on one day: it reads the origin, the destination and the
 * date from the launching intent, fetches the flights from a remote query service and lists them
 * through an inner adapter. airplaneLines holds the last fetched list and airplaneLinesFilter
 * holds the list on screen. The filter dialog rebuilds the shown list from the fetched one, and
 * the sort tabs reorder the shown list. A horizontal date strip and a calendar dialog both change
 * selectedCal and then query again. A Handler closes the calendar and runs a repeating staleness
 * check, which offers a refresh once the list is a minute old; a menu adds refresh, screenshot
 * saving and sharing.
 */
package cn.galretia.dybus.moon.business.traffic.airplane;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.moon.business.traffic.airplane.dialog.MKAirplaneFilterDialog;
import cn.galretia.dybus.moon.business.traffic.airplane.dialog.MKAirplaneOutdateDialog;
import cn.galretia.dybus.moon.business.traffic.bus.dialog.MKBusSelectDialog;
import cn.galretia.dybus.moon.business.traffic.common.MKBusTool;
import cn.galretia.dybus.moon.business.traffic.common.MKTransactionConstant;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirplaneLine;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirplaneLine_json;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMCabin;
import cn.galretia.dybus.moon.business.traffic.share.MKShareDialog;
import cn.galretia.dybus.moon.common.MKSession;
import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.tool.photo.MKScreenShot;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.moon.util.UI.MKUIManager;
import cn.galretia.dybus.moon.util.UI.MKWindowManager;
import cn.galretia.dybus.moon.util.javautil.MKDate;
import cn.galretia.dybus.moon.views.MKLoadingMask;
import cn.galretia.dybus.moon.views.MKPopCommon;
import cn.galretia.dybus.moon.views.MKShowBigPicDialog;
import cn.galretia.dybus.moon.views.horizontalListview.MKHorListView;
import cn.galretia.dybus.moon.views.horizontalListview.datePick.MKAirplaneDateAdapter;

import com.ixrafen.calendarlibrary.dialog.MKTrainCalendarDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DYQueryAirplaneTick extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private final static String TAG = "DYQueryAirplaneTick";
    private TextView mkQueryBusTickTitle;
    private ImageView mkScreenImg;
    private CardView mkScreenHolder;
    private ImageView mkTickReturn;
    MKHorListView mkBusDatePick;
    private LinearLayout mkBusTickSelectDate;
    private ScrollView mkBusTickScroll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mkTickListView;
    private ImageView menuMore;
    private LinearLayout tab1;
    private TextView tab2;
    private TextView tab3;

    private MKLoadingMask mask;
    /**
     * Formats only month and day, so a year never takes part in a date match; inside the 90-day
     * strip no two entries share a month and day, so the match is still unique.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
    private String start;
    private String destination;
    private String startName;
    private String destinationName;
    private MKTrainCalendarDialog calendarDialog;
    MKAirplaneDateAdapter dateAdapter;
    private MKAirplaneFilterDialog filterDialog;
    Calendar selectedCal = Calendar.getInstance();
    private MKAirplaneTickAdapter airplaneTickAdapter;
    /**
     * Number of days in the date strip, also passed to the calendar dialog as its selectable
     * range.
     */
    private int maxLenDate = 90;
    private LinearLayout noDataTip;
    private MKAirplaneOutdateDialog outdateDialog;

    /**
     * Holds the last successful server result, with airport codes already replaced by names;
     * filters always start again from this list.
     */
    private ArrayList<MKBMAirplaneLine> airplaneLines = new ArrayList<>();
    /**
     * The list the adapter reads. After a successful query it is the same object as airplaneLines
     * until a filter or sort assigns a new list.
     */
    private ArrayList<MKBMAirplaneLine> airplaneLinesFilter = new ArrayList<>();

    /**
     * Message that closes the calendar dialog from the Handler, after the date callback has
     * returned.
     */
    private final int msg_calendar_dismiss = 60101; //自动关闭日历
    /**
     * Message that runs checkIsOutDate; each run queues the next one, so the check repeats while
     * isCheck stays true.
     */
    private final int msg_refresh_check = 60102; //定时检查是否过期
    /**
     * Gate for the repeating staleness check: the lifecycle methods set it true on restart and
     * resume and false on stop and destroy, so a pending check message does nothing and its chain
     * ends.
     */
    private boolean isCheck = true;
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although only the write permission is
     * checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Option lists shared with the filter dialog; loadFilterDatas refills them in place after each
     * successful query, so the dialog gets its choices through these same list objects.
     */
    private List<String> seatBeans = new ArrayList<>();
    private List<String> timeBeans = new ArrayList<>();
    private List<String> airLineBeans = new ArrayList<>();
    private List<String> startStationBeans = new ArrayList<>();
    private List<String> endStationBeans = new ArrayList<>();


    @Override
    protected void onInitData() {
        // The layout is set after the window mode so that findViewById in initViews can resolve
        // views; initViews must run after this line.
        MKWindowManager.fullWindow(this);
        setContentView(R.layout.activity_dyquery_airplane_tick);
        isCheck = true;
        mask = new MKLoadingMask(this);
        // The outdate dialog's refresh resets the refresh timestamp before it queries, so the next
        // staleness check finds a fresh list.
        outdateDialog = new MKAirplaneOutdateDialog(this, new MKAirplaneOutdateDialog.MKCallBack() {
            @Override
            public void refresh() {
                refreshPage();
                queryAirplaneTickData();
            }
        });
        try {
            // A missing "data" bundle makes getString throw, which is caught below: the user sees
            // an address error toast and the activity closes before any view is set up.
            Bundle bundle = getIntent().getBundleExtra("data");
            start = bundle.getString("start");
            destination = bundle.getString("destination");
            startName = bundle.getString("startName");
            destinationName = bundle.getString("destinationName");
            selectedCal = (Calendar) bundle.getSerializable("date");
            MKLog.e("cityCode",start+"/"+destination);
        } catch (Exception e) {
            Toast.makeText(this, "地址有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Order matters: initViews starts the first query, refreshPage then stamps the refresh
        // time, and only after that does checkIsOutDate compare against it, so the first check
        // sees an age near zero and shows no dialog.
        initViews();
        initActions();
        refreshPage();
        checkIsOutDate();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    private void initViews() {
        noDataTip = findViewById(R.id.noDataTip);
        mkQueryBusTickTitle = findViewById(R.id.mkQueryBusTickTitle);
        mkScreenImg = findViewById(R.id.mkScreenImg);
        mkScreenHolder = findViewById(R.id.mkScreenHolder);
        mkTickReturn = findViewById(R.id.mkTickReturn);
        mkTickReturn.setOnClickListener((v)->{
            this.finish();
        });

        mkBusDatePick = findViewById(R.id.mkBusDatePick);
        mkBusTickSelectDate = findViewById(R.id.mkBusTickSelectDate);
        mkBusTickScroll = findViewById(R.id.mkBusTickScroll);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mkTickListView = findViewById(R.id.mkTickListView);
        menuMore = findViewById(R.id.menuMore);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        mkQueryBusTickTitle.setText(startName +" -- "+destinationName);

        // Pull-to-refresh is allowed only when the scroll view is at its top, so an upward drag in
        // the middle of the list scrolls instead of refreshing.
        mkBusTickScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (mkBusTickScroll.getScrollY() > 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }

            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The strip gets one entry per day for the next maxLenDate days, built by MKDate.
        dateAdapter = new MKAirplaneDateAdapter(this, MKDate.getTimeArr(maxLenDate));
        mkBusDatePick.setAdapter(dateAdapter);
        // Finds the strip entry with the same month and day as the date passed in and marks it
        // selected; if none matches, the adapter keeps its default index.
        for (int i = 0; i < dateAdapter.timeArr.size(); i++) {
            if (format.format(dateAdapter.timeArr.get(i).getTime()).equals(format.format(selectedCal.getTime()))) {
                dateAdapter.index = i;
                dateAdapter.notifyDataSetChanged();
                mHandler.postDelayed(()->{
                    // Scroll offset is one cell (60dp in pixels plus 1px) times (index − 2), so
                    // the selected day ends up as the third visible cell. For example, index 5
                    // scrolls by three cell widths; for index 0 or 1 the product is negative.
                    mkBusDatePick.scrollTo((MKUIManager.dpToPx(DYQueryAirplaneTick.this, 60) + 1) * (dateAdapter.index - 2));
                },1500);

                break;
            }
        }
        mkBusDatePick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap updates the highlighted index and the query date together, then fetches
                // that day's flights.
                dateAdapter.index = position;
                selectedCal = dateAdapter.timeArr.get(position);
                dateAdapter.notifyDataSetChanged();
                mHandler.postDelayed(()->{
                    mkBusDatePick.scrollTo((MKUIManager.dpToPx(DYQueryAirplaneTick.this, 60) + 1) * (dateAdapter.index - 2));
                },350);
                queryAirplaneTickData();
            }
        });
        // The adapter reads airplaneLinesFilter directly, so each assignment to that field must be
        // followed by notifyDataSetChanged to show up.
        airplaneTickAdapter = new MKAirplaneTickAdapter();
        mkTickListView.setAdapter(airplaneTickAdapter);

        // MKUIManager.modifyListView is called again after every change to the adapter's data
        // across this class.
        MKUIManager.modifyListView(mkTickListView);
        mkBusTickScroll.scrollTo(0,0);
        mkTickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // First fetch for the date taken from the intent; it runs before initActions has wired the
        // tab and menu clicks.
        queryAirplaneTickData();
    }

    private void initActions() {
        MKClick click = new MKClick();
        mkBusTickSelectDate.setOnClickListener(click);
        tab1.setOnClickListener(click);
        tab2.setOnClickListener(click);
        tab3.setOnClickListener(click);
        menuMore.setOnClickListener(click);
        mkScreenHolder.setOnClickListener(click);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        mask.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mask.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    /**
     * Single click listener shared by the tabs, the date button, the menu icon and the screenshot
     * thumbnail; it dispatches on the view id.
     */
    private class MKClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab1:
                    showFilterSelect();
                    break;
                case R.id.tab2:
                    showTimeSelect();
                    break;
                case R.id.tab3:
                    showPriceSelect();
                    break;
                case R.id.mkBusTickSelectDate:
                    showChooseDate();
                    break;
                case R.id.menuMore:
                    showMenuPop();
                    break;
                case R.id.mkScreenHolder: //点击查看截图大图
                    new MKShowBigPicDialog(DYQueryAirplaneTick.this).show();
                    break;
                default:
                    break;
            }
        }
    }

    //显示机票筛选对话框
    private void showFilterSelect() {
        // The dialog is built once and reused until a successful query sets filterDialog to null,
        // so the next open gets the refreshed option lists.
        if (filterDialog == null) {
            // The callback receives the user's chosen values per category and narrows the fetched
            // list in five stages: seat class, departure hour, airline, departure airport and
            // arrival airport.
            filterDialog = new MKAirplaneFilterDialog(this, seatBeans, timeBeans, airLineBeans, startStationBeans, endStationBeans, new MKAirplaneFilterDialog.MKCallBack() {
                @Override
                public void onConfirm(List<String> seatBeans, List<String> timeBeans, List<String> airLineBeans, List<String> startStationBeans, List<String> endStationBeans) {
                    try {
                        ArrayList<MKBMAirplaneLine> filterData_seatBean = new ArrayList<>();
                        // An empty selection lets the previous stage's list through unchanged, as
                        // the same list object; every stage below follows this rule.
                        if (seatBeans.size() == 0) {
                            filterData_seatBean = airplaneLines;
                        } else {

                            // A flight is kept if any of its cabins has a chosen cabin name; the
                            // break after the first match stops a flight from being added twice.
                            for (int i = 0; i < airplaneLines.size(); i++) {
                                ArrayList<MKBMCabin> pricelist = airplaneLines.get(i).getPricelist();
                                for (int j = 0; j < pricelist.size(); j++) {
                                    if (seatBeans.contains(pricelist.get(j).getCabinname())) {
                                        filterData_seatBean.add(airplaneLines.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                        ArrayList<MKBMAirplaneLine> filterData_timeBean = new ArrayList<>();
                        if (timeBeans.size() == 0) {
                            filterData_timeBean = filterData_seatBean;
                        } else {
                            for (int i = 0; i < filterData_seatBean.size(); i++) {
                                // The first two characters of the departure time, its hour digits,
                                // are what must appear among the chosen time values.
                                String timeShort = filterData_seatBean.get(i).getDeparttime().substring(0, 2);
                                if (timeBeans.contains(timeShort)) {
                                    filterData_timeBean.add(filterData_seatBean.get(i));
                                }
                            }
                        }
                        ArrayList<MKBMAirplaneLine> filterData_airplaneLines = new ArrayList<>();
                        if (airLineBeans.size() == 0) {
                            filterData_airplaneLines = filterData_timeBean;
                        } else {
                            for (int i = 0; i < filterData_timeBean.size(); i++) {
                                if (airLineBeans.contains(filterData_timeBean.get(i).getAirline())) {
                                    filterData_airplaneLines.add(filterData_timeBean.get(i));
                                }
                            }
                        }
                        ArrayList<MKBMAirplaneLine> filterData_startStation = new ArrayList<>();
                        if (startStationBeans.size() == 0) {
                            filterData_startStation = filterData_airplaneLines;
                        } else {
                            for (int i = 0; i < filterData_airplaneLines.size(); i++) {
                                // After the query, departportcode holds the mapped airport name
                                // (or an empty string), so the chosen values here are names as
                                // well.
                                if (startStationBeans.contains(filterData_airplaneLines.get(i).getDepartportcode())) {
                                    filterData_startStation.add(filterData_airplaneLines.get(i));
                                }
                            }
                        }
                        ArrayList<MKBMAirplaneLine> filterData_endStation = new ArrayList<>();
                        if (endStationBeans.size() == 0) {
                            filterData_endStation = filterData_startStation;
                        } else {
                            for (int i = 0; i < filterData_startStation.size(); i++) {
                                if (endStationBeans.contains(filterData_startStation.get(i).getArrivalportcode())) {
                                    filterData_endStation.add(filterData_startStation.get(i));
                                }
                            }
                        }
                        // Only the shown list is replaced; airplaneLines stays whole, so the next
                        // confirm filters from the full result again.
                        airplaneLinesFilter = filterData_endStation;
                        airplaneTickAdapter.notifyDataSetChanged();
                        MKUIManager.modifyListView(mkTickListView);
                        noDataAction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        filterDialog.show();

    }

    //显示时间筛选对话框
    private void showTimeSelect() {
        List<String> infos = new ArrayList<>();
        infos.add("默认");
        infos.add("时间  早 - 晚");
        infos.add("时间  晚 - 早");
        MKBusSelectDialog dialog = new MKBusSelectDialog(this, infos, new MKBusSelectDialog.MKCallBack() {
            @Override
            public void onSelectItem(int item) {
                // "Default" fetches again from the server, which restores server order and also
                // drops any filter; the other two items sort the shown list with flag 1 or 2.
                if (item == 0) {
                    queryAirplaneTickData();
                } else {
                    startTimeSort(item);
                }
                // The tab shows the chosen sort label, or its plain caption again after "default".
                tab2.setText(item == 0 ? "时间" : infos.get(item));

            }
        });
        dialog.show();
    }

    //显示价格筛选对话框
    private void showPriceSelect() {
        List<String> infos = new ArrayList<>();
        infos.add("默认");
        infos.add("价格  低 - 高");
        infos.add("价格  高 - 低");
        MKBusSelectDialog dialog = new MKBusSelectDialog(this, infos, new MKBusSelectDialog.MKCallBack() {
            @Override
            public void onSelectItem(int item) {
                if (item == 0) {
                    queryAirplaneTickData();
                } else {
                    priceSort(item);
                }
                tab3.setText(item == 0 ? "价格" : infos.get(item));

            }
        });
        dialog.show();
    }



    //机票时间排序
    private void startTimeSort(int flag) {
        // MKBusTool returns the sorted list, which becomes the shown list; airplaneLines keeps its
        // server order.
        airplaneLinesFilter = MKBusTool.sortAirplaneLine(airplaneLinesFilter, flag);
        airplaneTickAdapter.notifyDataSetChanged();
        MKUIManager.modifyListView(mkTickListView);
    }

    //价格排序
    private void priceSort(int flag) {
        // Same as the time sort, but MKBusTool orders by price; flag 1 and 2 come from the dialog
        // item index.
        airplaneLinesFilter = MKBusTool.sortAirplaneLine_price(airplaneLinesFilter, flag);
        airplaneTickAdapter.notifyDataSetChanged();
        MKUIManager.modifyListView(mkTickListView);
    }

    private void showChooseDate() {
        // A new calendar dialog is made on each open, starting at the current selectedCal and
        // limited to maxLenDate days.
        calendarDialog = new MKTrainCalendarDialog(DYQueryAirplaneTick.this, selectedCal, maxLenDate, new MKTrainCalendarDialog.MKCallBack() {
            @Override
            public void selectDate(Calendar calendar) {
                // selectedCal changes even when the picked day has no entry in the strip; the
                // query below then uses the new date, while the strip's highlight stays where it
                // was.
                selectedCal = calendar;
                for (int i = 0; i < dateAdapter.timeArr.size(); i++) {
                    if (format.format(dateAdapter.timeArr.get(i).getTime()).equals(format.format(selectedCal.getTime()))) {
                        dateAdapter.index = i;
                        dateAdapter.notifyDataSetChanged();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mkBusDatePick.scrollTo((MKUIManager.dpToPx(DYQueryAirplaneTick.this, 60) + 1) * (dateAdapter.index - 2));
                            }
                        }, 400);
                        break;
                    }
                }
                // Closing is sent through the Handler instead of being called here, so the
                // dismissal runs after selectDate has returned.
                mHandler.sendEmptyMessage(msg_calendar_dismiss);
                queryAirplaneTickData();
            }
        });
        calendarDialog.show();
    }

    private void calendarDismiss() {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
    }

    /**
     * Loads the tab scale animation and starts it on the given view.
     */
    private void tabAnim(View v) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mk_tab_sacle);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(animation);
        v.startAnimation(animation);
    }

    //刷新页面
    private void refreshPage() {
        // Shared timestamp that checkIsOutDate measures the list's age against; it is written here
        // and nowhere else in this class.
        MKTransactionConstant.AIRPLANE_TICK_REFRESH_TIME = Calendar.getInstance().getTimeInMillis();
        mask.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mask.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    //检查是否过期
    private void checkIsOutDate() {
        // Queues the next check before testing, so the check repeats every 1,000,000 ms (about
        // 16.7 minutes). Each call from onRestart or onResume starts its own chain as well.
        mHandler.sendEmptyMessageDelayed(msg_refresh_check, 1000000L);
        long len = Calendar.getInstance().getTimeInMillis() - MKTransactionConstant.AIRPLANE_TICK_REFRESH_TIME;
        MKLog.e(TAG, len + "/" + Calendar.getInstance().getTimeInMillis() + "/" + MKTransactionConstant.AIRPLANE_TICK_REFRESH_TIME);
        // Shows the outdate prompt once at least 60,000 ms have passed since the last refreshPage;
        // for example, 90 s later len is 90000, which is 60000 or more, so the dialog opens unless
        // it is already showing.
        if (len >= 60 * 1000) {
            if (!outdateDialog.isShowing()) {
                outdateDialog.show();
            }
        }
    }


    //显示菜单操作
    private void showMenuPop() {
        // Titles and icons are matched by index: refresh, save locally, share.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add("刷新");
        titles.add("保存本地");
        titles.add("分享");
        ArrayList<Integer> ics = new ArrayList<>();
        ics.add(R.drawable.mkic_refresh_svg1);
        ics.add(R.drawable.mkic_download);
        ics.add(R.drawable.mkic_share_svg);
        // The popup is 140dp wide, converted to pixels for this screen.
        MKPopCommon popCommon = new MKPopCommon(this, titles, ics, MKUIManager.dpToPx(this, 140), 0, new MKPopCommon.CallBack() {
            @Override
            public void select(int position) {
                Log.e("TAG", titles.get(position));
                switch (position) {
                    case 0: //刷新
                        queryAirplaneTickData();
                        break;
                    case 1: //保存本地
                        takePhoto();
                        break;
                    case 2: //分享
                        MKShareDialog mkShareDialog = new MKShareDialog(DYQueryAirplaneTick.this, new MKShareDialog.MKCallBack() {
                            @Override
                            public void shareType(int type) {
                                MKShareDialog.shareScreen(DYQueryAirplaneTick.this, type);
                            }
                        });
                        mkShareDialog.show();

                        break;
                    default:
                        break;
                }
            }
        });
        popCommon.show(menuMore, 0, 0);
    }

    //截图
    private void takePhoto() {
        // requestPermissions only starts the system prompt, so the screenshot below is taken in
        // the same call, whatever the user answers.
        verifyStoragePermissions(this);
        MKScreenShot.shoot(this);
        // The thumbnail loads the file MKScreenShot just wrote, from its fixed directory and file
        // name.
        mkScreenImg.setImageURI(Uri.fromFile(new File(MKScreenShot.MK_SCREEN_IMG_FilePath, MKScreenShot.MK_SCREEN_IMG_NAME)));
        Log.e("MK_SCREEN_IMG_NAME",MKScreenShot.MK_SCREEN_IMG_NAME);
        mkScreenHolder.setVisibility(View.VISIBLE);
        mkScreenHolder.setAnimation(AnimationUtils.loadAnimation(this, R.anim.mk_screenimg_in));
        // The thumbnail shows for four seconds and then hides with the exit animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mkScreenHolder.setVisibility(View.GONE);
                mkScreenHolder.setAnimation(AnimationUtils.loadAnimation(DYQueryAirplaneTick.this, R.anim.mk_screenimg_out));
            }
        }, 4000);
    }

    /**
     * If write permission is not yet granted, this asks for both storage permissions with request
     * code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Shows the loading mask for a fixed three seconds; it is not tied to when the request
     * finishes.
     */
    private void refreshAction() {
        mask.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mask.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so its messages run on
     * the thread that built the activity, the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msg_refresh_check:
                    // After onStop sets isCheck to false, a pending check message is used up here
                    // without queuing another.
                    if (isCheck) {
                        checkIsOutDate();
                    }
                    break;
                case msg_calendar_dismiss:
                    calendarDismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        isCheck = true;
        // Coming back to the activity restarts the staleness check at once, so a list that has
        // gone stale while away is flagged right away.
        mHandler.sendEmptyMessage(msg_refresh_check);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCheck = true;
        mHandler.sendEmptyMessage(msg_refresh_check);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCheck = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCheck = false;
        // The mask is dismissed inside a try because it may already be gone or its window detached
        // by this point.
        if (mask != null) {
            try {
                mask.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询机票时刻表
     */
    final void queryAirplaneTickData() {
        MKLog.e("航班查询");
        // The request carries the start and end city codes from the intent, the selected day as
        // yyyy-MM-dd and an empty flight number.
        MKParams params = new MKParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("city", start);
        params.put("endcity",destination);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(selectedCal.getTime());
        params.put("flightno","");
        params.put("date",date);

        //打开loading model
        refreshAction();
        MKHttpClient.post(MKRequest.createGetRequest("https://api.jisuapi.com/flight/query", params), new MKDataHandle(MKBMAirplaneLine_json.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MKBMAirplaneLine_json json = (MKBMAirplaneLine_json) responseObj;
                // The new result replaces the whole fetched list; its airport codes are then
                // turned into names through the session's code-to-name map, and codes with no
                // entry become an empty string, which the adapter later displays as the city name
                // from the intent.
                airplaneLines = json.getResult().getList();
                Map<String, String> cityCodeNameMap = MKSession.getInstance().getCityCodeNameMap();
                for (int i = 0; i < airplaneLines.size(); i++) {
                    airplaneLines.get(i).setDepartportcode(cityCodeNameMap.get(airplaneLines.get(i).getDepartportcode()) == null ? "" : cityCodeNameMap.get(airplaneLines.get(i).getDepartportcode()));
                    airplaneLines.get(i).setArrivalportcode(cityCodeNameMap.get(airplaneLines.get(i).getArrivalportcode()) == null? "" : cityCodeNameMap.get(airplaneLines.get(i).getArrivalportcode()));
                }
                // The shown list becomes the same object as the fetched list, which clears any
                // filter the user had applied.
                airplaneLinesFilter = airplaneLines;
                airplaneTickAdapter.notifyDataSetChanged();
                MKUIManager.modifyListView(mkTickListView);
                // The option lists are rebuilt from the new result, and the cached dialog is
                // dropped so the next open shows these options.
                loadFilterDatas();
                filterDialog = null;
                noDataAction();

            }

            @Override
            public void onFailure(Object reasonObj) {
                // Clearing empties the shown list in place; while it is still the same object as
                // airplaneLines, that list is emptied too.
                airplaneLinesFilter.clear();
                airplaneTickAdapter.notifyDataSetChanged();
                MKUIManager.modifyListView(mkTickListView);
                noDataAction();

            }
        }));
    }

    /**
     * 根据首字母查询机场
     */
    private void getAirportByLetter(String letter) {

    }

    //刷新筛选
    private void loadFilterDatas() {
        // Each category starts with a "不限" (no limit) entry. Seat classes and time ranges are
        // fixed lists; airlines and airports are collected from the current result.
        seatBeans.clear();
        seatBeans.add("不限");
        seatBeans.add("经济舱");
        seatBeans.add("商务舱");
        seatBeans.add("头等舱");

        timeBeans.clear();
        timeBeans.add("不限");
        timeBeans.add("00:00-06:00");
        timeBeans.add("06:00-12:00");
        timeBeans.add("12:00-18:00");
        timeBeans.add("18:00-24:00");

        airLineBeans.clear();
        startStationBeans.clear();
        endStationBeans.clear();
        airLineBeans.add("不限");
        startStationBeans.add("不限");
        endStationBeans.add("不限");

        // contains() keeps each airline and airport name once, in the order it first appears in
        // the result; the empty string from an unmapped code can also become an option.
        for (int i = 0; i < airplaneLines.size(); i++) {
            if (!airLineBeans.contains(airplaneLines.get(i).getAirline())) {
                airLineBeans.add(airplaneLines.get(i).getAirline());
            }
            if (!startStationBeans.contains(airplaneLines.get(i).getDepartportcode())) {
                startStationBeans.add(airplaneLines.get(i).getDepartportcode());
            }
            if (!endStationBeans.contains(airplaneLines.get(i).getArrivalportcode())) {
                endStationBeans.add(airplaneLines.get(i).getArrivalportcode());
            }
        }
    }

    private void noDataAction() {
        // The no-data tip follows the shown list: visible when it is empty, hidden otherwise.
        noDataTip.setVisibility(airplaneLinesFilter.size() == 0 ? View.VISIBLE:View.GONE);
    }

    /**
     * Row adapter over airplaneLinesFilter, reusing rows through a view holder stored in each
     * row's tag.
     */
    public class MKAirplaneTickAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return airplaneLinesFilter.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; rows read airplaneLinesFilter by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MKBMAirplaneLine airplaneLine = airplaneLinesFilter.get(position);
            MkHolder holder = null;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // saved in its tag gives the child views without another lookup.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mk_cell_airplane_tick, null);
                holder = new MkHolder();
                holder.startTime = convertView.findViewById(R.id.startTime);
                holder.startStation = convertView.findViewById(R.id.startStation);
                holder.endTime = convertView.findViewById(R.id.endTime);
                holder.endStation = convertView.findViewById(R.id.endStation);
                holder.timeCost = convertView.findViewById(R.id.timeCost);
                holder.airLineType = convertView.findViewById(R.id.airLineType);
                holder.airplane = convertView.findViewById(R.id.airplane);
                holder.price = convertView.findViewById(R.id.price);
                holder.ticks = convertView.findViewById(R.id.ticks);
                holder.discount = convertView.findViewById(R.id.discount);
                convertView.setTag(holder);
            } else {
                holder = (MkHolder) convertView.getTag();
            }
            holder.startTime.setText(airplaneLine.getDeparttime());
            String startStr;
            // An empty port name means the code had no entry in the city map, so the origin city
            // name from the intent is shown instead.
            if (airplaneLine.getDepartportcode().equals("")) {
                startStr = startName;
            } else {
                startStr = airplaneLine.getDepartportcode();
            }
            holder.startStation.setText(startStr+" "+airplaneLine.getDepartterminal());

            holder.endTime.setText(airplaneLine.getArrivaltime());

            String endStr;
            if (airplaneLine.getArrivalportcode().equals("")) {
                endStr = destinationName;
            } else {
                endStr = airplaneLine.getArrivalportcode();
            }
            holder.endStation.setText(endStr +" "+airplaneLine.getArrivalterminal());
            holder.timeCost.setText(airplaneLine.getCosttime());
            holder.airplane.setText(airplaneLine.getAirline()+airplaneLine.getRealflightno());
            try {
                ArrayList<MKBMCabin> pricelist = airplaneLine.getPricelist();
                String priceStr = "";
                String discountStr = "";
                // Scans the cabins from last to first and takes the first one with a real price,
                // so the later cabin wins. For example, cabins priced "-" and "850" give 850, with
                // that cabin's discount and name as the discount text.
                for (int i = pricelist.size()-1; i >=0; i--) {
                    MKBMCabin mkbmCabin = pricelist.get(i);
                    if ( !(mkbmCabin.getPrice() == null
                            || mkbmCabin.getPrice().equals("")
                            || mkbmCabin.getPrice().equals("-"))) {
                        priceStr = mkbmCabin.getPrice();
                        discountStr = mkbmCabin.getDiscount()+mkbmCabin.getCabinname();
                        break;
                    }
                }
                // With no usable cabin price the line's minimum price is used; the chosen value,
                // or "0" when empty, is stored back on the line with setIsasr.
                priceStr = priceStr.equals("")?airplaneLine.getMinprice():priceStr;
                airplaneLine.setIsasr(priceStr.equals("")?"0":priceStr);

                try {
                    // A price that parses to zero or does not parse at all is shown as "-", so "0"
                    // and "" both display "-".
                    priceStr = Double.valueOf(priceStr) == 0?"-":priceStr;
                }catch (Exception e){
                    priceStr = "-";
                }
                holder.price.setText(priceStr);
                holder.discount.setText(discountStr);

            }catch (Exception e){
                holder.price.setText("-");
                holder.discount.setText("-");
            }

            // The ticket count view is always hidden in this list.
            holder.ticks.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        private class MkHolder {
            TextView startTime;
            TextView startStation;
            TextView endTime;
            TextView endStation;
            TextView timeCost;
            ImageView airLineType;
            TextView airplane;
            TextView price;
            TextView ticks;
            TextView discount;
        }
    }


}
