/*
 * Shows the bus departures between two places on one day, loaded from a remote service, and lets
 * the user narrow them by boarding station, arrival station and time of day. The start, the
 * destination and the date come in the launching intent. Every date change, from the horizontal
 * picker or the calendar dialog, updates selectedCal and calls queryBusLineData again. A
 * successful response replaces buses, which holds the full result, and refills filterBuses, the
 * list the adapter draws, along with the station lists the filter dialogs offer. Each filter
 * rebuilds filterBuses from buses, and noDataAction runs after each change so the empty tip
 * matches the list.
 */
package cn.galretia.dybus.moon.business.traffic.bus;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.moon.business.traffic.bus.dialog.MKBusSelectDialog;
import cn.galretia.dybus.moon.business.traffic.data_bm.bus.MKBMBus;
import cn.galretia.dybus.moon.business.traffic.data_bm.bus.MKBMBus_json;
import cn.galretia.dybus.moon.business.traffic.share.MKShareDialog;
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
import cn.galretia.dybus.moon.views.horizontalListview.datePick.MKHorListDateAdapter;

import com.ixrafen.calendarlibrary.dialog.MKTrainCalendarDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DYQueryBusTick extends AppBaseActivity {
    
    private ImageView              mkTickReturn;
    private MKHorListView          mkBusDatePick;
    private LinearLayout           mkBusTickSelectDate;
    private ImageView              mkScreenImg;
    private TextView               mkQueryBusTickTitle;
    /**
     * Used only to compare two calendars by month and day text, so the year plays no part in the
     * match.
     */
    SimpleDateFormat               format            = new SimpleDateFormat("MM月dd日");
    /**
     * The date sent with every query; the intent extra, the date picker and the calendar dialog
     * each replace it.
     */
    private Calendar               selectedCal       = Calendar.getInstance();
    private ScrollView             mkBusTickScroll;
    private SwipeRefreshLayout     swipeRefreshLayout;
    private int                    scrollCurrentYDown = 0, scrollUpLen = 0;
    private LinearLayout           mkBusTickTabs;
    private LinearLayout           busTab1, busTab2, busTab3;
    private ImageView              menuMore;
    private LinearLayout           noDataTip;
    private CardView               mkScreenHolder;
    private ListView               mkBusTickListView;
    private MKBusTickAdapter       mkBusTickAdapter;
    /**
     * Full result of the last successful query; the filters read from it and never modify it, and
     * only a new response replaces it.
     */
    private ArrayList<MKBMBus>     buses             = new ArrayList<>();
    /**
     * The list the adapter shows. The adapter reads this field on each call, so assigning it a new
     * list, as the time filter and a successful query do, takes effect at the next
     * notifyDataSetChanged.
     */
    private ArrayList<MKBMBus>     filterBuses       = new ArrayList<>();
    private MKLoadingMask          mask;
    private MKTrainCalendarDialog  calendarDialog;
    /**
     * Distinct boarding stations of the current result, in first-seen order, so a dialog row index
     * maps straight back through get.
     */
    private List<String>           startStations     = new ArrayList<>();
    /**
     * An empty string means no boarding-station filter; every successful query resets it to empty.
     */
    private String                 startStationStr   = "";
    private List<String>           destinationStations = new ArrayList<>();
    /**
     * Same rule as startStationStr, applied to the arrival station.
     */
    private String                 destinationStationStr   = "";
    private String                 start, destination;
    
    @Override
    protected void onInitData() {
        MKWindowManager.fullWindow(this);
        setContentView(R.layout.activity_dyquery_bus_tick);
        mask = new MKLoadingMask(this);
        try {
            // getBundleExtra returns null when no bundle was passed, so the next line throws and
            // the catch falls back to the current time with empty places; any exception here does
            // the same and overwrites values already read.
            Bundle data = getIntent().getBundleExtra("data");
            start = data.getString("start");
            destination = data.getString("destination");
            selectedCal = (Calendar) data.getSerializable("date");
        } catch (Exception e) {
            selectedCal = Calendar.getInstance();
            start = "";
            destination = "";
        }
        // initViews must run first: it looks up the views that initActions attaches listeners to,
        // and it sends the first query.
        initViews();
        initActions();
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
        menuMore = findViewById(R.id.menuMore);
        mkTickReturn = findViewById(R.id.mkTickReturn);
        mkTickReturn.setOnClickListener(v->finish());
        mkBusDatePick = findViewById(R.id.mkBusDatePick);
        mkBusTickSelectDate = findViewById(R.id.mkBusTickSelectDate);
        mkBusTickScroll = findViewById(R.id.mkBusTickScroll);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mkBusTickTabs = findViewById(R.id.mkBusTickTabs);
        busTab1 = findViewById(R.id.busTab1);
        busTab2 = findViewById(R.id.busTab2);
        busTab3 = findViewById(R.id.busTab3);
        mkBusTickListView = findViewById(R.id.mkBusTickListView);
        
        mkQueryBusTickTitle.setText(start+" -- "+destination);
        // Pull-to-refresh stays off; the refresh item in the menu reloads instead.
        swipeRefreshLayout.setEnabled(false);
        dateAdapter = new MKHorListDateAdapter(this, MKDate.getTimeArr(59));
        mkBusDatePick.setAdapter(dateAdapter);
        // select and scroll to the requested date in the horizontal date picker
        for(int i=0;i<dateAdapter.timeArr.size();i++){
            // The first entry whose month and day equal the requested date is selected. If none
            // matches, the index stays as the adapter set it and no scroll is posted.
            if(format.format(dateAdapter.timeArr.get(i).getTime()).equals(format.format(selectedCal.getTime()))){
                dateAdapter.index = i;
                dateAdapter.notifyDataSetChanged();
                mHandler.postDelayed(()->{
                    // Scrolls so the selected item sits two positions in from the left, stepping
                    // 42 dp plus one pixel per position; for index 5 the offset is three such
                    // steps.
                    mkBusDatePick.scrollTo((MKUIManager.dpToPx(DYQueryBusTick.this, 42)+1)*(dateAdapter.index-2));
                }, 1500);
                break;
            }
        }
        mkBusDatePick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateAdapter.index = position;
                // The query date comes straight from the picker's own calendar. The scroll is
                // delayed 350 ms, and the query below is sent without waiting for it.
                selectedCal = dateAdapter.timeArr.get(position);
                dateAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mkBusDatePick.scrollTo((MKUIManager.dpToPx(DYQueryBusTick.this, 42)+1)*(dateAdapter.index-2));
                    }
                }, 350);
                queryBusLineData();
            }
        });
        // The adapter must exist before the first query below, because both response handlers call
        // notifyDataSetChanged on it.
        mkBusTickAdapter = new MKBusTickAdapter();
        mkBusTickListView.setAdapter(mkBusTickAdapter);
        mkBusTickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        queryBusLineData();
    }
    
    private void initActions() {
        // One listener serves every clickable view and dispatches on the view id.
        MKClick click = new MKClick();
        mkBusTickSelectDate.setOnClickListener(click);
        busTab1.setOnClickListener(click);
        busTab2.setOnClickListener(click);
        busTab3.setOnClickListener(click);
        menuMore.setOnClickListener(click);
        mkScreenHolder.setOnClickListener(click);
    }
    
    private void chooseStartStation() {
        MKBusSelectDialog dialog = new MKBusSelectDialog(this, startStations, new MKBusSelectDialog.MKCallBack() {
            @Override
            public void onSelectItem(int index) {
                // The dialog was built from startStations itself, so the index picks the station
                // shown at that row.
                startStationStr = startStations.get(index);
                // Choosing a station reapplies both station filters to the full result. No
                // time-of-day choice is stored, so an earlier time filter does not carry over.
                filterBuses();
                noDataAction();
            }
        });
        dialog.show();
    }
    private void chooseDestination() {
        MKBusSelectDialog dialog = new MKBusSelectDialog(this, destinationStations, new MKBusSelectDialog.MKCallBack() {
            @Override
            public void onSelectItem(int index) {
                destinationStationStr = destinationStations.get(index);
                filterBuses();
                noDataAction();
            }
        });
        dialog.show();
    }
    
    private void filterBuses() {
        filterBuses.clear();
        for(int i=0;i<buses.size();i++) {
            // A bus passes when each station filter is empty or exactly equals that bus's station;
            // with both filters empty, every bus passes.
            if((startStationStr.equals("")||startStationStr.equals(buses.get(i).getStartstation()))&&(destinationStationStr.equals("")||destinationStationStr.equals(buses.get(i).getEndstation()))) {
                filterBuses.add(buses.get(i));
            }
        }
        mkBusTickAdapter.notifyDataSetChanged();
        // Every change to filterBuses in this class is followed by notifyDataSetChanged and then
        // modifyListView on the same list view.
        MKUIManager.modifyListView(mkBusTickListView);
    }
    private void chooseStartTime() {
        List<String> infos = new ArrayList<>();
        // Row order matters: filterTimeBuses reads the chosen index, where 0 means no time limit
        // and 1 to 3 are the three periods in this order.
        infos.add("不限");
        infos.add("上午 (00:00 -- 12:00)");
        infos.add("下午 (12:00 -- 18:00)");
        infos.add("晚上 (18:00 -- 24:00)");
        MKBusSelectDialog dialog = new MKBusSelectDialog(this, infos, new MKBusSelectDialog.MKCallBack() {
            @Override
            public void onSelectItem(int index) {
                filterTimeBuses(index);
                noDataAction();
            }
        });
        dialog.show();
    }
    private void filterTimeBuses(int index) {
        // Station filtering is redone first, so the time filter always narrows the current station
        // choices rather than an earlier time result.
        filterBuses.clear();
        for(int i=0;i<buses.size();i++) {
            if((startStationStr.equals("")||startStationStr.equals(buses.get(i).getStartstation()))&&(destinationStationStr.equals("")||destinationStationStr.equals(buses.get(i).getEndstation()))) {
                filterBuses.add(buses.get(i));
            }
        }
        // Index 0 keeps the station-filtered list unchanged as the result.
        if(index==0) {
            mkBusTickAdapter.notifyDataSetChanged();
            MKUIManager.modifyListView(mkBusTickListView);
            return;
        }
        ArrayList<MKBMBus> tempData = new ArrayList<>();
        try {
            for(int i=0;i<filterBuses.size();i++) {
                // "HH:mm" is compared as the number HH.mm
                Double time = Double.valueOf(filterBuses.get(i).getStarttime().replace(":", "."));
                switch (index) {
                    // Worked bounds: "09:30" becomes 9.3, which is morning; "12:00" becomes 12.0,
                    // which is afternoon; "18:05" becomes 18.05, which is evening. The ranges meet
                    // at 12 and 18, so each bus falls in exactly one period.
                    case 1:{
                        if(time<12) {
                            tempData.add(filterBuses.get(i));
                        }
                        break;
                    }
                    case 2:{
                        if(time>=12&&time<18) {
                            tempData.add(filterBuses.get(i));
                        }
                        break;
                    }
                    case 3:{
                        if(time>=18) {
                            tempData.add(filterBuses.get(i));
                        }
                        break;
                    }
                }
            }
            // The new list is assigned only after every start time has parsed. If any value fails,
            // the catch leaves filterBuses as the station-filtered list with no time limit
            // applied.
            filterBuses = tempData;
        } catch (Exception e) {
        }
        mkBusTickAdapter.notifyDataSetChanged();
        MKUIManager.modifyListView(mkBusTickListView);
    }
    private void showChooseDate() {
        // The dialog opens on the current query date. Its callback updates selectedCal, moves the
        // picker to the same day, closes the dialog through the handler and reloads.
        calendarDialog = new MKTrainCalendarDialog(this, selectedCal, 59, new MKTrainCalendarDialog.MKCallBack() {
            @Override public void selectDate(Calendar calendar) {
                selectedCal = calendar;
                for(int i=0;i<dateAdapter.timeArr.size();i++){
                    // If the chosen day is not in the picker's list, the picker keeps its old
                    // highlight while the query still uses the new date.
                    if(format.format(dateAdapter.timeArr.get(i).getTime()).equals(format.format(selectedCal.getTime()))){
                        dateAdapter.index = i;
                        dateAdapter.notifyDataSetChanged();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mkBusDatePick.scrollTo((MKUIManager.dpToPx(DYQueryBusTick.this, 42)+1)*(dateAdapter.index-2));
                            }
                        }, 400);
                        break;
                    }
                }
                // Dismissal is queued as a message instead of being called here, so it runs on the
                // handler's thread after this callback returns.
                mHandler.sendEmptyMessage(msg_calendar_dismiss);
                queryBusLineData();
            }
        });
        calendarDialog.show();
    }
    private void calendarDismiss() {
        if(calendarDialog!=null) {
            calendarDialog.dismiss();
        }
    }
    private void tabAnim(View v) {
        Animation animation = AnimationUtils.loadAnimation(DYQueryBusTick.this, R.anim.mk_tab_sacle);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(animation);
        v.startAnimation(animation);
    }
    private void showMenuPop() {
        // titles and ics are parallel lists: position n of each belongs to menu row n, and select
        // receives that same position.
        ArrayList<String>    titles = new ArrayList<>();
        ArrayList<Integer>  ics = new ArrayList<>();
        titles.add("刷新");
        titles.add("保存本地");
        titles.add("分享");
        ics.add(R.drawable.mkic_refresh_svg1);
        ics.add(R.drawable.mkic_download);
        ics.add(R.drawable.mkic_share_svg);
        MKPopCommon popCommon = new MKPopCommon(this, titles, ics, MKUIManager.dpToPx(this, 140), 0, new MKPopCommon.CallBack() {
            @Override
            public void select(int index) {
                Log.e("TAG", titles.get(index));
                switch (index) {
                    case 0:{
                        // Row 0 reloads the current date, row 1 takes a screenshot, and row 2
                        // opens the share dialog, which shares the screen in the chosen way.
                        DYQueryBusTick.this.queryBusLineData();
                        break;
                    }
                    case 1:{
                        DYQueryBusTick.this.takePhoto();
                        break;
                    }
                    case 2:{
                        MKShareDialog mkShareDialog = new MKShareDialog(DYQueryBusTick.this, new MKShareDialog.MKCallBack() {
                            @Override
                            public void shareType(int type) {
                                MKShareDialog.shareScreen(DYQueryBusTick.this, type);
                            }
                        });
                        mkShareDialog.show();
                        break;
                    }
                }
            }
        });
        popCommon.show(menuMore, 0, 0);
    }
    private void refreshAction() {
        // The mask closes after a fixed 2 s whether or not the request has answered; the try keeps
        // a failing dismiss from propagating out of the posted Runnable.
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
        }, 2000);
    }
    private void takePhoto() {
        // A permission request is made only when write access is missing. Its answer arrives later
        // through the activity, while the screenshot below runs in this same call.
        verifyStoragePermissions(DYQueryBusTick.this);
        MKScreenShot.shoot(DYQueryBusTick.this);
        // The preview loads the file at the path and name MKScreenShot exposes. The holder then
        // shows with the in animation and hides after 4 s with the out animation, and tapping it
        // before then opens the large picture dialog.
        mkScreenImg.setImageURI(Uri.fromFile(new File(MKScreenShot.MK_SCREEN_IMG_FilePath, MKScreenShot.MK_SCREEN_IMG_NAME)));
        Log.e("MK_SCREEN_IMG_NAME", MKScreenShot.MK_SCREEN_IMG_NAME);
        mkScreenHolder.setVisibility(View.VISIBLE);
        mkScreenHolder.setAnimation(AnimationUtils.loadAnimation(this, R.anim.mk_screenimg_in));
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mkScreenHolder.setVisibility(View.GONE);
                mkScreenHolder.setAnimation(AnimationUtils.loadAnimation(DYQueryBusTick.this, R.anim.mk_screenimg_out));
            }
        }, 4000);
    }
    //----------------------Action Handler-----------------------------
    private class MKClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mkBusTickSelectDate:{
                    showChooseDate();
                    break;
                }
                case R.id.busTab1:{
                    // Each tab plays its scale animation and then opens its filter dialog: tab 1
                    // filters by boarding station, tab 2 by arrival station and tab 3 by departure
                    // time.
                    DYQueryBusTick.this.tabAnim(busTab1);
                    chooseStartStation();
                    break;
                }
                case R.id.busTab2:{
                    DYQueryBusTick.this.tabAnim(busTab2);
                    chooseDestination();
                    break;
                }
                case R.id.busTab3:{
                    DYQueryBusTick.this.tabAnim(busTab3);
                    chooseStartTime();
                    break;
                }
                case R.id.menuMore:{
                    showMenuPop();
                    break;
                }
                case R.id.mkScreenHolder:{
                    new MKShowBigPicDialog(DYQueryBusTick.this).show();
                    break;
                }
            }
        }
    }
    /**
     * The message id the handler checks before closing the calendar dialog.
     */
    private static final int       msg_calendar_dismiss        = 60101;
    /**
     * Request code sent with the storage permission request.
     */
    private static final int       REQUEST_EXTERNAL_STORAGE = 1;
    private static String[]        PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MKHorListDateAdapter   dateAdapter;
    /**
     * Created while the activity is constructed, so it runs its messages and posted Runnables on
     * that thread. The picker scrolls, the mask timer and the screenshot timer all use it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==msg_calendar_dismiss){
                calendarDismiss();
            }
        }
    };
    public static void verifyStoragePermissions(Activity activity) {
        // Only write access is checked, but both read and write are requested when it is missing.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
    public class MKBusTickAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows whichever list filterBuses holds at the moment of the call.
            return filterBuses.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MKBMBus mkbmBus = filterBuses.get(position);
            MkHolder holder;
            // Each row slot is inflated once, and its child lookups are cached in the tag so that
            // recycled rows reuse the holder.
            if(view==null) {
                holder = new MkHolder();
                view = DYQueryBusTick.this.getLayoutInflater().inflate(R.layout.mk_cell_bustick, null);
                holder.time = view.findViewById(R.id.time);
                holder.type = view.findViewById(R.id.type);
                holder.startStation = view.findViewById(R.id.startStation);
                holder.destination = view.findViewById(R.id.destination);
                holder.busClass = view.findViewById(R.id.busClass);
                holder.price = view.findViewById(R.id.price);
                holder.ticks = view.findViewById(R.id.ticks);
                holder.mkCellY = view.findViewById(R.id.mkCellY);
                view.setTag(holder);
            } else {
                holder = (MkHolder) view.getTag();
            }
            holder.time.setText(mkbmBus.getStarttime());
            holder.startStation.setText(mkbmBus.getStartstation());
            holder.destination.setText(mkbmBus.getEndstation());
            holder.price.setText(mkbmBus.getPrice());
            holder.busClass.setText(mkbmBus.getBustype());
            if (mkbmBus.getTicket()!=null){
                // The departed marker is shown as it is; any other value gets the
                // remaining-tickets prefix, so "5" becomes "余票5".
                holder.ticks.setText(("已发车".equals(mkbmBus.getTicket()))?mkbmBus.getTicket():("余票"+mkbmBus.getTicket()));
            }

            // Colors are set in both branches because rows are recycled. A departed row grays
            // every text, and any other row resets to black with price and mkCellY in red, which
            // undoes an earlier gray.
            if("已发车".equals(mkbmBus.getTicket())) {
               int lightGray = Color.parseColor("#E8E8E8");
               holder.time.setTextColor(lightGray);
               holder.type.setTextColor(lightGray);
               holder.startStation.setTextColor(lightGray);
               holder.destination.setTextColor(lightGray);
               holder.busClass.setTextColor(lightGray);
               holder.price.setTextColor(lightGray);
               holder.ticks.setTextColor(lightGray);
               holder.mkCellY.setTextColor(lightGray);
            } else {
               int black = Color.parseColor("#000000");
               int red = Color.parseColor("#ED5450");
               holder.time.setTextColor(black);
               holder.type.setTextColor(black);
               holder.startStation.setTextColor(black);
               holder.destination.setTextColor(black);
               holder.busClass.setTextColor(black);
               holder.ticks.setTextColor(black);
               holder.price.setTextColor(red);
               holder.mkCellY.setTextColor(red);
            }
            return view;
        }

        private class MkHolder {
            TextView time;
            TextView type;
            TextView startStation;
            TextView destination;
            TextView busClass;
            TextView price;
            TextView ticks;
            TextView mkCellY;
        }
    }
    //----------------------Data Handler-----------------------------
    private void queryBusLineData() {
        MKLog.e("车次途径站点");
        MKParams params = new MKParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("start", start);
        params.put("end", destination);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date is sent as yyyy-MM-dd from selectedCal; start and end are the places from the
        // intent, which no filter changes.
        params.put("date", dateFormat.format(selectedCal.getTime()));
        // The loading mask is shown for every query, including date changes and the menu refresh.
        refreshAction();
        // MKDataHandle parses the response into MKBMBus_json and hands it to onSuccess, which
        // casts it back.
        MKHttpClient.post(MKRequest.createGetRequest("https://api.jisuapi.com/bus/city2c", params), new MKDataHandle(MKBMBus_json.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MKBMBus_json json = (MKBMBus_json) responseObj;
                buses = json.getResult();
                // A copy is taken so that clearing or rebuilding filterBuses never empties buses,
                // which every later filter starts from. The list is shown unfiltered, and the
                // station choices are cleared to match.
                filterBuses = (ArrayList<MKBMBus>) buses.clone();
                startStationStr = "";
                destinationStationStr = "";
                mkBusTickAdapter.notifyDataSetChanged();
                MKUIManager.modifyListView(mkBusTickListView);
                // Both lists are cleared first, so stations from a previous date never remain as
                // choices.
                startStations.clear();
                destinationStations.clear();
                for(int i=0;i<buses.size();i++) {
                    if(!startStations.contains(buses.get(i).getStartstation())) {
                        startStations.add(buses.get(i).getStartstation());
                    }
                    if(!destinationStations.contains(buses.get(i).getEndstation())) {
                        destinationStations.add(buses.get(i).getEndstation());
                    }
                }
                noDataAction();
            }
            @Override
            public void onFailure(Object reasonObj) {
                // The list is emptied and redrawn, and the no-data tip updated.
                filterBuses.clear();
                mkBusTickAdapter.notifyDataSetChanged();
                MKUIManager.modifyListView(mkBusTickListView);
                noDataAction();
            }
        }));
    }
    private void noDataAction() {
        // The tip shows exactly when the shown list is empty, whether no buses came back or the
        // filters matched none.
        noDataTip.setVisibility((filterBuses.size()==0)?View.VISIBLE:View.GONE);
    }
}
