/*
 * An Android activity that asks a web ticket service for the trains between two stations on one
 * date and shows them as a list whose rows can expand to show the train's stops. onInitData reads
 * the stations, date and isG from the launching intent's "data" bundle, binds the views and runs
 * the first query. Each query fills trainDataResult, copies it into filterTrainDataResult and
 * calls showTrains; the adapter, sort tabs, filter dialog and no-data tip all read those two
 * shared lists. Opening a row fetches its stops into trainWayMap and rebinds the list, and
 * mhandler runs the delayed steps for tabs, tips and the calendar.
 */
package cn.galretia.dybus.moon.business.traffic.train;

import android.animation.ValueAnimator;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.moon.business.traffic.common.MKBusTool;
import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrainNum;
import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrainNum_json;
import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrainWay;
import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrainWay_json;
import cn.galretia.dybus.moon.business.traffic.share.MKShareDialog;
import cn.galretia.dybus.moon.business.traffic.train.dialog.MKTrainFilterDialog;
import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.tool.photo.MKScreenShot;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.moon.util.UI.MKUIManager;
import cn.galretia.dybus.moon.views.MKLoading;
import cn.galretia.dybus.moon.views.MKLoadingMask;
import cn.galretia.dybus.moon.views.MKPopCommon;
import cn.galretia.dybus.moon.views.MKShowBigPicDialog;
import cn.galretia.dybus.moon.views.MKTickExchangeDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixrafen.calendarlibrary.dialog.MKTrainCalendarDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    查询列车余票主页，列表模式
 */

public class DYQueryTrainTick extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Station names sent as the "start" and "end" query parameters; exchangeDestination swaps
     * them, and they fall back to "" when the intent bundle cannot be read.
     */
    private String start;
    private String destination;
    private String type;
    private TextView startStation;
    private TextView destinationStation;
    private ImageView mkTickReturn;
    private ImageView menuMore;
    private LinearLayout trainTab1;
    private ImageView trainTab1_img;
    private TextView trainTab1_tv;
    private LinearLayout trainTab2;
    private ImageView trainTab2_img;
    private TextView trainTab2_tv;
    private LinearLayout trainTab3;
    private ImageView trainTab3_img;
    private TextView trainTab3_tv;
    /**
     * Banner with the train count; showNumTip slides it in and a queued message hides it 3 seconds
     * later.
     */
    private TextView trainNumTip;

    private ListView tickListView;
    private TextView dateTv;
    private TextView preDay;
    private TextView nextDay;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Result of the last successful query, after the isG restriction; the filter dialog builds its
     * choices from it and refreshAction counts it.
     */
    private ArrayList<MKBMTrainNum> trainDataResult = new ArrayList<>();
    /**
     * Rows the list shows. Query success and filter confirmation refill it in place, while the
     * sort tabs replace it with the list MKBusTool returns; the adapter reads the field on each
     * call, so it sees either.
     */
    private ArrayList<MKBMTrainNum> filterTrainDataResult = new ArrayList<>();

    private MKTickAdapter tickAdapter = new MKTickAdapter();
    /**
     * One expand flag per shown row, indexed by position; getView calls infoFlags.get(position),
     * so showTrains must resize it whenever filterTrainDataResult changes size.
     */
    private ArrayList<Boolean> infoFlags = new ArrayList<>();
    /**
     * Position of the row whose expand icon was tapped last, -1 before any tap; only that row
     * animates when the list rebinds.
     */
    private int tappedPosition = -1;
    private LinearLayout exchange;
    private LinearLayout chooseDate;
    /**
     * Travel date; preDayAction and nextDayAction change this object in place instead of replacing
     * it.
     */
    private Calendar selectedCal = Calendar.getInstance();
    /**
     * "1" keeps only train numbers containing G or D; any other value keeps all results.
     */
    private String isG = "";
    /**
     * Used both for the date label and for the day comparisons in checkPreIsEnable and
     * checkNextIsEnable, which therefore compare month and day but not year.
     */
    private SimpleDateFormat format_MMdd = new SimpleDateFormat("MM月dd日");
    private LinearLayout noDataTip;
    private SmartRefreshLayout refreshLayout;

    /**
     * True when the list is scrolled fully to the top; it keeps its last value while the list has
     * no child views.
     */
    private boolean swipeRefreshEnable = false;
    private MKLoadingMask mask;
    private MKLoading loadingInfo;

    /**
     * Message codes for mhandler, one per delayed UI step.
     */
    private final int MSG_refresh_tab3 = 60001;
    private final int MSG_num_tip = 60002;
    private final int MSG_loading_info = 6003;
    private final int MSG_datePick = 6004;

    @Override
    protected void onInitData() {
        // Full screen is set before setContentView, so the window flags apply before the layout is
        // shown.
        MKUIManager.fullScreen(this);
        setContentView(R.layout.mk_query_train_page);
        mask = new MKLoadingMask(this);
        loadingInfo = new MKLoading(this, MKLoading.LoadingType.normal, "加载数据...");
        // If the intent has no "data" bundle, bundle is null and the first getString throws, so
        // the catch falls back to today and empty stations while isG stays "".
        try {
            Bundle bundle = getIntent().getBundleExtra("data");
            start = bundle.getString("start");
            destination = bundle.getString("destination");
            selectedCal = (Calendar) bundle.getSerializable("date");
            isG = bundle.getString("isG");
        } catch (Exception e) {
            selectedCal = Calendar.getInstance();
            start = "";
            destination = "";
        }
        noDataTip = findViewById(R.id.noDataTip);
        startStation = findViewById(R.id.startStation);
        destinationStation = findViewById(R.id.destinationStation);
        mkScreenImg = findViewById(R.id.mkScreenImg);
        mkScreenHolder = findViewById(R.id.mkScreenHolder);
        chooseDate = findViewById(R.id.chooseDate);
        exchange = findViewById(R.id.exchange);
        mkTickReturn = findViewById(R.id.mkTickReturn);
        menuMore = findViewById(R.id.menuMore);
        trainTab1 = findViewById(R.id.trainTab1);
        trainTab1_img = findViewById(R.id.trainTab1_img);
        trainTab1_tv = findViewById(R.id.trainTab1_tv);
        trainTab2 = findViewById(R.id.trainTab2);
        trainTab2_img = findViewById(R.id.trainTab2_img);
        trainTab2_tv = findViewById(R.id.trainTab2_tv);
        trainTab3 = findViewById(R.id.trainTab3);
        trainTab3_img = findViewById(R.id.trainTab3_img);
        trainTab3_tv = findViewById(R.id.trainTab3_tv);
        trainNumTip = findViewById(R.id.trainNumTip);
        tickListView = findViewById(R.id.trainListView);
        dateTv = findViewById(R.id.dateTv);
        preDay = findViewById(R.id.preDay);
        nextDay = findViewById(R.id.nextDay);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh goes to onRefresh in this activity.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        startStation.setText(start);
        destinationStation.setText(destination);
        // The swipe refresh is enabled only when the first row's top edge is at the top of the
        // list, so pulling down in mid-list scrolls the list instead of refreshing.
        tickListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (tickListView != null && tickListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = tickListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = tickListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    swipeRefreshEnable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(swipeRefreshEnable);
            }
        });
        // One listener serves every clickable view and dispatches on the view id.
        MKClick mkClick = new MKClick();
        trainTab1.setOnClickListener(mkClick);
        trainTab2.setOnClickListener(mkClick);
        trainTab3.setOnClickListener(mkClick);
        mkTickReturn.setOnClickListener(mkClick);
        menuMore.setOnClickListener(mkClick);
        exchange.setOnClickListener(mkClick);
        chooseDate.setOnClickListener(mkClick);
        preDay.setOnClickListener(mkClick);
        nextDay.setOnClickListener(mkClick);
        mkScreenHolder.setOnClickListener(mkClick);
        tickListView.setAdapter(tickAdapter);
        // Label such as "03月05日  周四": the date in MM月dd日 form, two spaces, then the weekday from
        // getDayOfWeek.
        dateTv.setText(format_MMdd.format(selectedCal.getTime()) + "  " + getDayOfWeek(selectedCal));
        // Disables the previous-day button when the start date is today; the next-day button keeps
        // its layout state until the date changes.
        checkPreIsEnable();
        queryTrainTicketData();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    /**
     * Handler created on the activity's thread, so its messages and posted runnables run on the UI
     * thread after the current work returns.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_refresh_tab3:
                    deactivateTab3();
                    break;
                case MSG_num_tip:
                    hideNumTip();
                    break;
                case MSG_loading_info:
                    showLoadingInfo();
                    break;
                case MSG_datePick:
                    calendarDismiss();
                    break;
            }
        }
    };


    /**
     * Drops the swipe spinner at once and shows the mask instead; no new request is sent, and
     * after 3 seconds the mask closes and the count of trainDataResult is shown.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        mask.show();
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mask.dismiss();
                    showNumTip(trainDataResult.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    //tabMenu切换动画
    private void trainTabAnim(View v) {
        // Plays the tab scale animation on the tapped tab only; the tab's state is changed by the
        // activateTab method called next.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mk_tab_sacle);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(animation);
    }

    /**
     * Marks the start-time tab active and the duration tab inactive, then re-sorts the shown rows
     * by departure time; infoFlags and tappedPosition are left as they are, so open flags stay at
     * their positions.
     */
    private void activateTab1() {
        trainTab1_img.setImageDrawable(getDrawable(R.drawable.mkic_traintab_24h));
        trainTab1_tv.setTextColor(getResources().getColor(R.color.train_toolbar));
        trainTab2_img.setImageDrawable(getDrawable(R.drawable.mkic_traintab_timeoff));
        trainTab2_tv.setTextColor(getResources().getColor(R.color.train_tick_tab_off));
        filterTrainDataResult = MKBusTool.sortByStartTime(filterTrainDataResult);
        tickAdapter.notifyDataSetChanged();
    }

    /**
     * Same as activateTab1 but sorted by trip duration, with the two tabs' looks swapped.
     */
    private void activateTab2() {
        trainTab2_img.setImageDrawable(getDrawable(R.drawable.mkic_traintab_time));
        trainTab2_tv.setTextColor(getResources().getColor(R.color.train_toolbar));
        trainTab1_img.setImageDrawable(getDrawable(R.drawable.mkic_traintab_24hoff));
        trainTab1_tv.setTextColor(getResources().getColor(R.color.train_tick_tab_off));
        filterTrainDataResult = MKBusTool.sortByTimeCost(filterTrainDataResult);
        tickAdapter.notifyDataSetChanged();
    }

    /**
     * The price tab is lit for 400 ms and then MSG_refresh_tab3 turns it off again; no sorting is
     * done for it.
     */
    private void activateTab3() {
        trainTab3_img.setImageDrawable(getDrawable(R.drawable.mkic_traintab_price));
        trainTab3_tv.setTextColor(getResources().getColor(R.color.train_toolbar));
        mhandler.sendEmptyMessageDelayed(MSG_refresh_tab3, 400);
    }

    private void deactivateTab3() {
        trainTab3_img.setImageDrawable(getDrawable(R.drawable.mkic_traintab_priceoff));
        trainTab3_tv.setTextColor(getResources().getColor(R.color.train_tick_tab_off));
    }

    /**
     * For num 12 the text is "共查询到12趟列车". Each call queues its own hide message 3 seconds later,
     * so two calls close together queue two hides.
     */
    private void showNumTip(int num) {
        trainNumTip.setText("共查询到" + num + "趟列车");
        trainNumTip.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mk_train_num_tip_in);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        trainNumTip.startAnimation(animation);
        mhandler.sendEmptyMessageDelayed(MSG_num_tip, 3000);
    }

    /**
     * The view is set to GONE in onAnimationEnd, so it stays visible while it slides out.
     */
    private void hideNumTip() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mk_train_num_tip_off);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                trainNumTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        trainNumTip.startAnimation(animation);
    }


    private void showLoadingInfo() {
    }

    /**
     * Kept in a field so calendarDismiss, run from mhandler, can close the dialog opened by
     * showChooseDate.
     */
    private MKTrainCalendarDialog calendarDialog;

    private void showChooseDate() {
        // The 29 passed here is the same day span that checkNextIsEnable treats as the last
        // selectable day.
        calendarDialog = new MKTrainCalendarDialog(this, selectedCal, 29, new MKTrainCalendarDialog.MKCallBack() {
            @Override
            public void selectDate(Calendar calendar) {
                selectedCal = calendar;
                dateTv.setText(format_MMdd.format(selectedCal.getTime()) + "  " + getDayOfWeek(selectedCal));
                // Sending a message rather than dismissing here closes the dialog after selectDate
                // has returned.
                mhandler.sendEmptyMessage(MSG_datePick);
                // Both arrow states are rechecked because a picked date can land on today or on
                // the last day.
                checkPreIsEnable();
                checkNextIsEnable();
                queryTrainTicketData();
            }
        });
        calendarDialog.show();
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes arr;
     * Monday is 2, giving arr[1], "周一".
     */
    private String getDayOfWeek(Calendar cal) {
        String[] arr = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return arr[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private void calendarDismiss() {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
    }

    /**
     * Opens the overflow menu; titles and ics are parallel lists, and the position handed to
     * select indexes both in the order they are added.
     */
    private void showMenuPop() {
        //全局菜单
        ArrayList<String> titles = new ArrayList<>();
        titles.add("刷新");
        titles.add("筛选");
        titles.add("保存本地");
        titles.add("分享");

        ArrayList<Integer> ics = new ArrayList<>();
        ics.add(R.drawable.mkic_refresh_svg1);
        ics.add(R.drawable.mkic_filter);
        ics.add(R.drawable.mkic_download);
        ics.add(R.drawable.mkic_share_svg);

        MKPopCommon popCommon = new MKPopCommon(this, titles, ics, MKUIManager.dpToPx(this, 140), 0, new MKPopCommon.CallBack() {
            @Override
            public void select(int position) {
                //cell点击事件
                Log.e("TAG", titles.get(position));
                // Positions follow the titles order: 0 refresh, 1 filter, 2 save, 3 share.
                switch (position) {
                    case 0://刷新
                        // A menu refresh sends a new request, unlike the swipe refresh in
                        // onRefresh.
                        queryTrainTicketData();
                        break;
                    case 1://筛选
                        showFilter();
                        break;
                    case 2://截图
                        // The save entry takes a screenshot through takePhoto.
                        takePhoto();
                        break;
                    case 3://分享
                        // The chosen share type is passed straight to MKShareDialog.shareScreen
                        // with this activity.
                        MKShareDialog mkShareDialog = new MKShareDialog(DYQueryTrainTick.this, new MKShareDialog.MKCallBack() {
                            @Override
                            public void shareType(int type) {
                                MKShareDialog.shareScreen(DYQueryTrainTick.this, type);
                            }
                        });
                        mkShareDialog.show();

                        break;
                }
            }
        });
        popCommon.show(menuMore, 0, 0);
    }

    //截屏相关
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together with request code REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private CardView mkScreenHolder;
    private ImageView mkScreenImg;

    /**
     * requestPermissions returns without waiting for the user, so MKScreenShot.shoot runs right
     * after the request whatever the answer; the preview then loads the file from MKScreenShot's
     * path and name and stays visible for 4 seconds.
     */
    private void takePhoto() {
        verifyStoragePermissions(this);
        MKScreenShot.shoot(this);
        mkScreenImg.setImageURI(Uri.fromFile(new File(MKScreenShot.MK_SCREEN_IMG_FilePath, MKScreenShot.MK_SCREEN_IMG_NAME)));
        Log.e("MK_SCREEN_IMG_NAME", MKScreenShot.MK_SCREEN_IMG_NAME);
        // Showing the holder makes the preview tappable; MKClick opens MKShowBigPicDialog for it.
        mkScreenHolder.setVisibility(View.VISIBLE);
        mkScreenHolder.setAnimation(AnimationUtils.loadAnimation(this, R.anim.mk_screenimg_in));
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mkScreenHolder.setVisibility(View.GONE);
                mkScreenHolder.setAnimation(AnimationUtils.loadAnimation(DYQueryTrainTick.this, R.anim.mk_screenimg_out));
            }
        }, 4000);
    }

    /**
     * Only the write permission is checked, but both read and write are requested when it is
     * missing; the user's answer is delivered later to the activity.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Runs at the start of every ticket query: the mask shows for a fixed 3 seconds, then the tip
     * reports the size trainDataResult has at that moment, which is not tied to when the response
     * arrives.
     */
    private void refreshAction() {
        mask.show();
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mask.dismiss();
                    showNumTip(trainDataResult.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    //列车筛选
    private void showFilter() {
        // Six type flags: index 0 is the 全部车次 entry and indexes 1 to 5 line up with
        // TRAIN_TYPE_LETTERS.
        ArrayList<Boolean> flags = new ArrayList<>();
        flags.add(true);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        // Parallel lists: stations.get(i) is paired with stationFlags.get(i), and destinations
        // with destinationFlags likewise.
        ArrayList<Boolean> stationFlags = new ArrayList<>();
        ArrayList<String> stations = new ArrayList<>();
        ArrayList<Boolean> destinationFlags = new ArrayList<>();
        ArrayList<String> destinations = new ArrayList<>();
        // the departure and arrival stations offered are those of the trains found
        for (MKBMTrainNum train : trainDataResult) {
            // Duplicates are skipped, so each station appears once, in the order the trains first
            // list it.
            if (!stations.contains(train.getStation())) {
                stations.add(train.getStation());
                stationFlags.add(false);
            }
            if (!destinations.contains(train.getEndstation())) {
                destinations.add(train.getEndstation());
                destinationFlags.add(false);
            }
        }
        // There is one flag per entry in tickCategorys: 14 and 14.
        ArrayList<Boolean> tickCategoryFlags = new ArrayList<>();
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        tickCategoryFlags.add(false);
        // Order must match tickCategoryFlags, because filterPasses pairs flags.get(i) with
        // entries.get(i).
        ArrayList<String> tickCategorys = new ArrayList<>();
        tickCategorys.add("商务");
        tickCategorys.add("特等");
        tickCategorys.add("一等");
        tickCategorys.add("二等");
        tickCategorys.add("高软");
        tickCategorys.add("软卧");
        tickCategorys.add("硬卧");
        tickCategorys.add("软座");
        tickCategorys.add("硬座");
        tickCategorys.add("动卧");
        tickCategorys.add("一等卧");
        tickCategorys.add("二等卧");
        tickCategorys.add("无座");
        tickCategorys.add("高级动卧");

        MKTrainFilterDialog filterDialog = new MKTrainFilterDialog(this, flags, stations, stationFlags, destinations, destinationFlags, tickCategorys, tickCategoryFlags, new MKTrainFilterDialog.MKCallBack() {
            @Override
            public void confirm(ArrayList<Boolean> menuFlags, ArrayList<Boolean> stationFlags, ArrayList<Boolean> destinationFlag, ArrayList<Boolean> tickCategoryFlags) {
                Log.e("TAG", "选择结果");
                for (int i = 0; i < menuFlags.size(); i++) {
                    Log.e("TAG", menuFlags.get(i) + " / " + flags.get(i));
                }
                // Cleared and refilled in place, so the adapter keeps reading the same list
                // object.
                filterTrainDataResult.clear();
                for (MKBMTrainNum train : trainDataResult) {
                    // The group key is the first character of the train number with C mapped to G:
                    // "C2001" gives "G", "K123" gives "K"; a number starting with a digit matches
                    // no letter and passes only when no type is chosen.
                    String type = train.getTrainno().substring(0, 1).replace("C", "G");
                    // subList(1, ...) drops the 全部车次 flag so indexes 0 to 4 match
                    // TRAIN_TYPE_LETTERS; choosing only 全部车次 leaves nothing chosen in the group,
                    // so every train passes it.
                    if (filterPasses(menuFlags.subList(1, menuFlags.size()), TRAIN_TYPE_LETTERS, Collections.singletonList(type))
                            && filterPasses(stationFlags, stations, Collections.singletonList(train.getStation()))
                            && filterPasses(destinationFlag, destinations, Collections.singletonList(train.getEndstation()))
                            && filterPasses(tickCategoryFlags, tickCategorys, seatKinds(train))) {
                        filterTrainDataResult.add(train);
                    }
                }
                // showTrains closes all rows by rebuilding infoFlags to the new size before the
                // count is shown.
                showTrains();
                showNumTip(filterTrainDataResult.size());
            }
        });
        filterDialog.show();
    }

    /**
     * The first letter of the train numbers of each type the filter offers after 全部车次 (C trains
     * count as 高铁 (G/C)).
     */
    private static final List<String> TRAIN_TYPE_LETTERS = Arrays.asList("G", "D", "Z", "T", "K");

    /**
     * A filter group lets a train through when nothing in it is chosen, or when a chosen entry is
     * one the train has.
     */
    private static boolean filterPasses(List<Boolean> flags, List<String> entries, List<String> trainHas) {
        // For flags [false, true], entries [A, B]: a train having B returns true at i = 1, a train
        // having only A finishes the loop and returns !true = false, and all-false flags return
        // true.
        boolean chosen = false;
        for (int i = 0; i < flags.size(); i++) {
            if (flags.get(i)) {
                chosen = true;
                // entries must be at least as long as flags, since entries.get(i) is read for
                // every chosen index.
                if (trainHas.contains(entries.get(i))) {
                    return true;
                }
            }
        }
        return !chosen;
    }

    /**
     * The seat kinds of the filter that the train sells, by the prices it has, as the rows show them.
     */
    private static List<String> seatKinds(MKBMTrainNum train) {
        // Several prices map to one kind (two 软卧, three 硬卧), so kinds can hold duplicates, which
        // contains ignores. 动卧, 一等卧, 二等卧 and 高级动卧 have no price here, so no train lists them and
        // choosing only those leaves no rows.
        String[][] prices = {{"商务", train.getPricesw()}, {"特等", train.getPricetd()}, {"一等", train.getPriceyd()},
                {"二等", train.getPriceed()}, {"高软", train.getPricegr1()}, {"软卧", train.getPricerw1()},
                {"软卧", train.getPricerw2()}, {"硬卧", train.getPriceyw1()}, {"硬卧", train.getPriceyw2()},
                {"硬卧", train.getPriceyw3()}, {"软座", train.getPricerz()}, {"硬座", train.getPriceyz()},
                {"无座", train.getPricewz()}};
        List<String> kinds = new ArrayList<>();
        for (String[] price : prices) {
            // Uses the same numberNotBlank test as the row cells, so a kind counts exactly when
            // the row shows a price cell for it.
            if (MKBusTool.numberNotBlank(price[1])) {
                kinds.add(price[0]);
            }
        }
        return kinds;
    }

    //切换目的地
    private void exchangeDestination() {
        // The swap happens only after the user confirms in MKTickExchangeDialog; the same date is
        // then queried in the reverse direction.
        MKTickExchangeDialog dialog = new MKTickExchangeDialog(this, new MKTickExchangeDialog.MKCallBack() {
            @Override
            public void confirm() {
                Log.e("TAG", "切换出发与目的地");
                String oldStart = start;
                start = destination;
                destination = oldStart;
                startStation.setText(start);
                destinationStation.setText(destination);
                queryTrainTicketData();
            }
        });
        dialog.show();
    }

    //前一天
    private void preDayAction() {
        // Going back one day always leaves room ahead, so the next-day button is re-enabled before
        // the date moves.
        nextDay.setEnabled(true);
        nextDay.setTextColor(getResources().getColor(R.color.white));
        // DAY_OF_MONTH arithmetic rolls across month ends: one day before the 1st is the last day
        // of the previous month.
        selectedCal.add(Calendar.DAY_OF_MONTH, -1);
        dateTv.setText(format_MMdd.format(selectedCal.getTime()) + "  " + getDayOfWeek(selectedCal));
        // Disables the previous-day button when the new date is today.
        checkPreIsEnable();
        queryTrainTicketData();
    }

    //后一天
    private void nextDayAction() {
        // Going forward leaves room behind, so the previous-day button is re-enabled first.
        preDay.setEnabled(true);
        preDay.setTextColor(getResources().getColor(R.color.white));
        selectedCal.add(Calendar.DAY_OF_MONTH, 1);
        dateTv.setText(format_MMdd.format(selectedCal.getTime()) + "  " + getDayOfWeek(selectedCal));
        // Disables the next-day button when the new date is the last selectable day.
        checkNextIsEnable();
        queryTrainTicketData();
    }

    private void checkPreIsEnable() {
        // Compares the MM月dd日 texts of the selected date and today: when both read "03月05日" the
        // button is greyed and disabled.
        if (format_MMdd.format(selectedCal.getTime()).equals(format_MMdd.format(Calendar.getInstance().getTime()))) {
            preDay.setEnabled(false);
            preDay.setTextColor(getResources().getColor(R.color.train_date_off));
        } else {
            preDay.setEnabled(true);
            preDay.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void checkNextIsEnable() {
        Calendar calendar = Calendar.getInstance();
        // The last selectable day is today plus 29 days: from 03月01日 that is 03月30日, and selecting
        // 03月30日 disables the next-day button.
        calendar.add(Calendar.DAY_OF_MONTH, 29);
        Date lastDay = calendar.getTime();
        if (format_MMdd.format(lastDay).equals(format_MMdd.format(selectedCal.getTime()))) {
            nextDay.setEnabled(false);
            nextDay.setTextColor(getResources().getColor(R.color.train_date_off));
        } else {
            nextDay.setEnabled(true);
            nextDay.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Sends start, end and the date as yyyy-MM-dd (four-digit year, two-digit month and day) to
     * the ticket endpoint; the request is built as a GET and handed to MKHttpClient.post, and the
     * reply is parsed into MKBMTrainNum_json.
     */
    private void queryTrainTicketData() {
        MKLog.e("查询余票");
        MKParams mkParams = new MKParams();
        mkParams.put("appkey", "YOUR_APPKEY");
        mkParams.put("start", start);
        mkParams.put("end", destination);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mkParams.put("date", dateFormat.format(selectedCal.getTime()));
        // The loading mask starts before the request is sent, and its 3-second timer runs
        // independently of the response.
        refreshAction();

        MKHttpClient.post(MKRequest.createGetRequest("https://api.jisuapi.com/train/ticket", mkParams), new MKDataHandle(MKBMTrainNum_json.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MKBMTrainNum_json json = (MKBMTrainNum_json) responseObj;
                ArrayList<MKBMTrainNum> list = json.getResult().getList();
                trainDataResult.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Under isG "1", train numbers containing G or D anywhere are kept: "G101" and
                    // "D3" stay, while "K123" and "C2001" are dropped.
                    if (isG.equals("1")) {
                        if (list.get(i).getTrainno().contains("G") || list.get(i).getTrainno().contains("D")) {
                            trainDataResult.add(list.get(i));
                        }
                    } else {
                        trainDataResult.add(list.get(i));
                    }
                }
                // shown unfiltered until a filter is chosen
                filterTrainDataResult.clear();
                filterTrainDataResult.addAll(trainDataResult);
                showTrains();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure both lists are emptied and the tip shown; infoFlags is not resized,
                // which is harmless because getCount is 0 and getView is not called.
                trainDataResult.clear();
                filterTrainDataResult.clear();
                tickAdapter.notifyDataSetChanged();
                noDataAction();
            }
        }));
    }

    /**
     * Stop lists keyed by train number, filled by queryTrainLineData and read by getView; a later
     * fetch for the same number overwrites the entry.
     */
    private Map<String, ArrayList<MKBMTrainWay>> trainWayMap = new HashMap<>();

    /**
     * Called each time a row is opened, even when the stops are already cached. On success it
     * stores the list and rebinds the whole list so getView finds both the open flag and the
     * stops; on failure nothing rebinds, so the row stays closed on screen until another rebind.
     */
    private void queryTrainLineData(final String trainno) {
        MKLog.e("车次途径站点");
        MKParams mkParams = new MKParams();
        mkParams.put("appkey", "YOUR_APPKEY");
        mkParams.put("trainno", trainno);
        MKHttpClient.post(MKRequest.createGetRequest("https://api.jisuapi.com/train/line", mkParams), new MKDataHandle(MKBMTrainWay_json.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MKBMTrainWay_json json = (MKBMTrainWay_json) responseObj;
                json.getResult().getList();
                trainWayMap.put(trainno, json.getResult().getList());
                tickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }

    /**
     * Shows filterTrainDataResult with one expand flag per train, every row closed.
     */
    private void showTrains() {
        infoFlags.clear();
        for (int i = 0; i < filterTrainDataResult.size(); i++) {
            infoFlags.add(false);
        }
        tickAdapter.notifyDataSetChanged();
        noDataAction();
    }

    /**
     * Tied to filterTrainDataResult, so a filter that removes every train also shows the no-data
     * tip.
     */
    private void noDataAction() {
        noDataTip.setVisibility(filterTrainDataResult.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches clicks by view id for the back button, menu, tabs, date controls, swap button and
     * screenshot preview.
     */
    private class MKClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mkTickReturn:
                    finish();
                    break;
                case R.id.menuMore:
                    showMenuPop();
                    break;
                case R.id.trainTab1:
                    trainTabAnim(trainTab1);
                    activateTab1();
                    break;
                case R.id.trainTab2:
                    trainTabAnim(trainTab2);
                    activateTab2();
                    break;
                case R.id.trainTab3:
                    trainTabAnim(trainTab3);
                    activateTab3();
                    break;
                case R.id.chooseDate:
                    showChooseDate();
                    break;
                case R.id.preDay:
                    preDayAction();
                    break;
                case R.id.nextDay:
                    nextDayAction();
                    break;
                case R.id.exchange:
                    exchangeDestination();
                    break;
                case R.id.mkScreenHolder:
                    // Tapping the screenshot preview opens it in a larger dialog.
                    new MKShowBigPicDialog(DYQueryTrainTick.this).show();
                    break;
            }
        }
    }

    /**
     * Rows come from filterTrainDataResult. getItem returns null, so callers must work by position.
     */
    private class MKTickAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return filterTrainDataResult.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are read by position from filterTrainDataResult, so the list must not be
            // changed without notifyDataSetChanged.
            final MKBMTrainNum mkbmTrain = filterTrainDataResult.get(position);
            MKTickHolder holder;
            // View holder pattern: views are looked up once per inflated row and reused through
            // the tag on later binds.
            if (convertView == null) {
                holder = new MKTickHolder();
                convertView = getLayoutInflater().inflate(R.layout.mk_cell_tick, null);
                holder.gridView = convertView.findViewById(R.id.trainSets);
                holder.dashLine = convertView.findViewById(R.id.dashLine);

                holder.infos = convertView.findViewById(R.id.infos);
                holder.moreInfo = convertView.findViewById(R.id.moreInfo);
                // The stops header is added only when the row is first inflated; a reused row
                // already has it, and adding it again would stack a second header.
                holder.infos.addHeaderView(getLayoutInflater().inflate(R.layout.mkcell_tick_detail_head, null));

                holder.number = convertView.findViewById(R.id.number);
                holder.startStation = convertView.findViewById(R.id.startStation);
                holder.startTime = convertView.findViewById(R.id.startTime);
                holder.timeCost = convertView.findViewById(R.id.timeCost);
                holder.destination = convertView.findViewById(R.id.destination);
                holder.arriveTime = convertView.findViewById(R.id.arriveTime);
                convertView.setTag(holder);
            } else {
                holder = (MKTickHolder) convertView.getTag();
            }
            // Each cell reads name:￥price/count: price "100" with count "3" gives "硬座:￥100/3张",
            // and a count of "有" is shown as "有" without 张.
            ArrayList<String> seats = new ArrayList<>();
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricesw()))//商务座
            {
                seats.add("商务座:￥" + mkbmTrain.getPricesw() + "/" + (mkbmTrain.getNumsw().equals("有") ? "有" : mkbmTrain.getNumsw() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricetd())) {
                seats.add("特等座:￥" + mkbmTrain.getPricetd() + "/" + (mkbmTrain.getNumtd().equals("有") ? "有" : mkbmTrain.getNumtd() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricegr1())) {
                // The berth rows share counts: both 软卧 rows use getNumrw and the three 硬卧 rows use
                // getNumyw, since the data holds one count per class.
                seats.add("高级软卧上:￥" + mkbmTrain.getPricegr1() + "/" + (mkbmTrain.getNumgr().equals("有") ? "有" : mkbmTrain.getNumgr() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricerw1())) {
                seats.add("软卧上:￥" + mkbmTrain.getPricerw1() + "/" + (mkbmTrain.getNumrw().equals("有") ? "有" : mkbmTrain.getNumrw() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricerw2())) {
                seats.add("软卧下:￥" + mkbmTrain.getPricerw2() + "/" + (mkbmTrain.getNumrw().equals("有") ? "有" : mkbmTrain.getNumrw() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPriceyw1())) {
                seats.add("硬卧上:￥" + mkbmTrain.getPriceyw1() + "/" + (mkbmTrain.getNumyw().equals("有") ? "有" : mkbmTrain.getNumyw() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPriceyw2())) {
                seats.add("硬卧中:￥" + mkbmTrain.getPriceyw2() + "/" + (mkbmTrain.getNumyw().equals("有") ? "有" : mkbmTrain.getNumyw() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPriceyw3())) {
                seats.add("硬卧下:￥" + mkbmTrain.getPriceyw3() + "/" + (mkbmTrain.getNumyw().equals("有") ? "有" : mkbmTrain.getNumyw() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPriceyd())) {
                seats.add("一等座:￥" + mkbmTrain.getPriceyd() + "/" + (mkbmTrain.getNumyd().equals("有") ? "有" : mkbmTrain.getNumyd() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPriceed())) {
                seats.add("二等座:￥" + mkbmTrain.getPriceed() + "/" + (mkbmTrain.getNumed().equals("有") ? "有" : mkbmTrain.getNumed() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricerz())) {
                seats.add("软座:￥" + mkbmTrain.getPricerz() + "/" + (mkbmTrain.getNumrz().equals("有") ? "有" : mkbmTrain.getNumrz() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPriceyz())) {
                seats.add("硬座:￥" + mkbmTrain.getPriceyz() + "/" + (mkbmTrain.getNumyz().equals("有") ? "有" : mkbmTrain.getNumyz() + "张"));
            }
            if (MKBusTool.numberNotBlank(mkbmTrain.getPricewz())) {
                seats.add("无座:￥" + mkbmTrain.getPricewz() + "/" + (mkbmTrain.getNumwz().equals("有") ? "有" : mkbmTrain.getNumwz() + "张"));
            }
            // A new seat adapter is created on each bind because the seat list depends on the
            // train now in this row.
            holder.gridView.setAdapter(new MKSetsAdapter(seats));
            MKUIManager.modifyGrid(holder.gridView, 3);
            holder.dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            //动画
            if (infoFlags.get(position)) {
                mhandler.sendEmptyMessage(MSG_loading_info);
                holder.infos.setVisibility(View.VISIBLE);
                ArrayList<MKBMTrainWay> trainWays = trainWayMap.get(mkbmTrain.getTrainno());
                if (trainWays != null) {
                    List<TempBeanStations> stationBeans = new ArrayList<>();
                    stationBeans.clear();
                    for (int i = 0; i < trainWays.size(); i++) {
                        // TempBeanStations takes the stop's station, arrival, departure and stop
                        // time; the three extra fields are passed as "".
                        stationBeans.add(new TempBeanStations(trainWays.get(i).getStation(),
                                trainWays.get(i).getArrivaltime(),
                                trainWays.get(i).getDeparturetime(),
                                trainWays.get(i).getStoptime(), "", "", ""));
                    }
                    holder.infos.setAdapter(new MKInfoAdapter(stationBeans, mkbmTrain));
                    MKUIManager.modifyListView(holder.infos);
                }
                // Only the row tapped last (tappedPosition) animates; every other bound row shows its
                // final state directly. Because tappedPosition is never reset, rebinding that same
                // position while scrolling plays the animation again.
                if (tappedPosition == position) {
                    // Opens by animating the panel height from 0 up to the height its layout
                    // params hold at bind time, over 600 ms.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, holder.infos.getLayoutParams().height);
                    valueAnimator.setDuration(600);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams layoutParams = holder.infos.getLayoutParams();
                            layoutParams.height = (int) animation.getAnimatedValue();
                            holder.infos.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.start();
                }
                // The up icon marks an open row; the collapse path resets it to the down icon.
                holder.moreInfo.setImageResource(R.drawable.mkictickmoreup);
            } else {
                if (tappedPosition == position) {
                    // Closing animates the height down to 0; ValueAnimator's last frame reports
                    // the end value, so the check on 0 hides the panel and resets the icon when
                    // the animation finishes.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(holder.infos.getLayoutParams().height, 0);
                    valueAnimator.setDuration(600);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams layoutParams = holder.infos.getLayoutParams();
                            layoutParams.height = (int) animation.getAnimatedValue();
                            holder.infos.setLayoutParams(layoutParams);
                            if ((int) animation.getAnimatedValue() == 0) {
                                MKLog.e("收起，动画结束", "");
                                holder.infos.setVisibility(View.GONE);
                                holder.moreInfo.setImageResource(R.drawable.mkictickmore);
                            }
                        }
                    });
                    valueAnimator.start();
                } else {
                    // Closed rows that were not just tapped are hidden directly, which also resets
                    // recycled views that were open for another train.
                    holder.infos.setVisibility(View.GONE);
                    holder.moreInfo.setImageResource(R.drawable.mkictickmore);
                }
            }
            // Set on every bind so the click uses this bind's position and train rather than those
            // of the row the view was recycled from.
            holder.moreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening waits for queryTrainLineData, whose success triggers the rebind;
                    // closing rebinds at once so the collapse animation starts.
                    infoFlags.set(position, !infoFlags.get(position));
                    tappedPosition = position;
                    if (infoFlags.get(position)) {
                        queryTrainLineData(mkbmTrain.getTrainno());
                    } else {
                        tickAdapter.notifyDataSetChanged();
                    }
                }
            });
            holder.number.setText(mkbmTrain.getTrainno());
            holder.startStation.setText(mkbmTrain.getStation());
            holder.destination.setText(mkbmTrain.getEndstation());
            holder.startTime.setText(mkbmTrain.getDeparturetime());
            holder.arriveTime.setText(mkbmTrain.getArrivaltime());
            holder.timeCost.setText(mkbmTrain.getCosttime());
            return convertView;
        }

        /**
         * Views of one ticket row, stored in the row's tag.
         */
        private class MKTickHolder {
            GridView gridView;
            View dashLine;
            ListView infos;
            ImageView moreInfo;

            TextView number;
            TextView startStation;
            TextView startTime;
            TextView timeCost;
            TextView destination;
            TextView arriveTime;

        }
    }

    /**
     * Fills the seat grid of one ticket row with one cell per seat string built in
     * MKTickAdapter.getView.
     */
    private class MKSetsAdapter extends BaseAdapter {
        ArrayList<String> seats;

        public MKSetsAdapter(ArrayList<String> seats) {
            this.seats = seats;
        }

        @Override
        public int getCount() {
            return seats.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MKTickHolder holder;
            if (convertView == null) {
                holder = new MKTickHolder();
                convertView = getLayoutInflater().inflate(R.layout.mk_cell_seat, null);
                holder.seatTitle = convertView.findViewById(R.id.seat);
                convertView.setTag(holder);
            } else {
                holder = (MKTickHolder) convertView.getTag();
            }
            // A failure reading the seat text shows "数据异常" in the cell instead of throwing out of
            // getView.
            try {
                holder.seatTitle.setText(seats.get(position));
            } catch (Exception e) {
                holder.seatTitle.setText("数据异常");
            }
            return convertView;
        }

        private class MKTickHolder {
            TextView seatTitle;
        }
    }

    /**
     * Lists one train's stops; the train's own departure and arrival stations are drawn in the
     * toolbar colour and other stops in grey.
     */
    private class MKInfoAdapter extends BaseAdapter {
        private List<TempBeanStations> stationBeans;
        private MKBMTrainNum mkbmTrain;

        public MKInfoAdapter(List<TempBeanStations> stationBeans, MKBMTrainNum mkbmTrain) {
            this.stationBeans = stationBeans;
            this.mkbmTrain = mkbmTrain;
        }

        @Override
        public int getCount() {
            return stationBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TempBeanStations tempBeanStation = stationBeans.get(position);
            MKHolder holder;
            if (convertView == null) {
                holder = new MKHolder();
                convertView = getLayoutInflater().inflate(R.layout.mkcell_tick_detail, null);
                holder.stopNumber = convertView.findViewById(R.id.mkCellInfo1);
                holder.station = convertView.findViewById(R.id.mkCellInfo2);
                holder.arriveTime = convertView.findViewById(R.id.mkCellInfo3);
                holder.departTime = convertView.findViewById(R.id.mkCellInfo4);
                holder.stopTime = convertView.findViewById(R.id.mkCellInfo5);
                holder.dashLine2 = convertView.findViewById(R.id.dashLine2);
                convertView.setTag(holder);
            } else {
                holder = (MKHolder) convertView.getTag();
            }
            // Stations are matched to the train's start and end by exact string equality; both
            // colour branches set all five texts, so a reused row loses its previous colours.
            if (!tempBeanStation.station.equals(mkbmTrain.getStation()) && !tempBeanStation.station.equals(mkbmTrain.getEndstation())) {
                holder.stopNumber.setTextColor(getResources().getColor(R.color.train_tick_infogray));
                holder.station.setTextColor(getResources().getColor(R.color.train_tick_infogray));
                holder.arriveTime.setTextColor(getResources().getColor(R.color.train_tick_infogray));
                holder.departTime.setTextColor(getResources().getColor(R.color.train_tick_infogray));
                holder.stopTime.setTextColor(getResources().getColor(R.color.train_tick_infogray));
            } else {
                holder.stopNumber.setTextColor(getResources().getColor(R.color.train_toolbar));
                holder.station.setTextColor(getResources().getColor(R.color.train_toolbar));
                holder.arriveTime.setTextColor(getResources().getColor(R.color.train_toolbar));
                holder.departTime.setTextColor(getResources().getColor(R.color.train_toolbar));
                holder.stopTime.setTextColor(getResources().getColor(R.color.train_toolbar));
            }
            // Stop numbers are 1-based: position 0 shows "1".
            holder.stopNumber.setText("" + (position + 1));
            holder.dashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.station.setText(tempBeanStation.station);
            holder.arriveTime.setText(tempBeanStation.arriveTime);
            holder.departTime.setText(tempBeanStation.departTime);
            holder.stopTime.setText(tempBeanStation.stopTime);
            return convertView;
        }

        private class MKHolder {
            TextView stopNumber;
            TextView station;
            TextView arriveTime;
            TextView departTime;
            TextView stopTime;
            View dashLine2;
        }
    }

    /**
     * Texts for one stop row, built from an MKBMTrainWay in MKTickAdapter.getView.
     */
    private class TempBeanStations {
        String station;
        String arriveTime;
        String departTime;
        String stopTime;
        String extra1;
        String extra2;
        String extra3;

        public TempBeanStations(String station, String arriveTime, String departTime, String stopTime, String extra1, String extra2, String extra3) {
            this.station = station;
            this.arriveTime = arriveTime;
            this.departTime = departTime;
            this.stopTime = stopTime;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
        }
    }

    private class TempBean {
        String text1, text2, text3, text4, text5, text6, text7;

        public TempBean(String text1, String text2, String text3, String text4, String text5, String text6, String text7) {
            this.text1 = text1;
            this.text2 = text2;
            this.text3 = text3;
            this.text4 = text4;
            this.text5 = text5;
            this.text6 = text6;
            this.text7 = text7;
        }
    }


}
