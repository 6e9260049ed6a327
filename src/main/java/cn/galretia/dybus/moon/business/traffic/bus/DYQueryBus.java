/*
 * Runs a bus-ticket search screen where the user picks a start and destination station, can swap
 * them with an animation, picks a travel date in a calendar dialog, and opens DYQueryBusTick with
 * those values. Station names come back from MKSelectCityActivity through onActivityResult and go
 * into whichever station view was tapped, tracked in currentTV. startTV and endTV are aliases that
 * point at station1 or station2 depending on how many swaps have happened, so every read and write
 * of the route goes through them. Past searches are kept in MKSPManager under "mkDyBusQueryBusHis"
 * as ";"-separated "start,destination" pairs and shown in a horizontal list. A banner image list
 * is fetched from BusApi when the screen opens.
 */
package cn.galretia.dybus.moon.business.traffic.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.WeatherBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.business.city.MKSelectCityActivity;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.moon.util.UI.MKUIManager;
import cn.galretia.dybus.moon.views.MKLoading;
import cn.galretia.dybus.moon.views.banner.MKBannerNormal;
import cn.galretia.dybus.moon.views.horizontalListview.MKHorListAdapter;
import cn.galretia.dybus.moon.views.horizontalListview.MKHorListView;
import cn.galretia.dybus.utils.LoadingDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.example.library.banner.RecyclerViewBannerBase;
import com.ixrafen.calendarlibrary.dialog.MKTrainCalendarDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DYQueryBus extends AppBaseActivity {
    private MKHorListView hisListView;
    private MKBannerNormal mkBanner;
    private RelativeLayout banner;
    private ImageView trainReturn, trainReturn2;
    private ScrollView scrollContainer;
    private TextView toolbarBg;
    private ImageView change, mktransactionIc;
    private TextView station1, station2;
    private LinearLayout chooseDate;
    private TextView selectedTime;
    private ImageButton check1, check2;
    /**
     * Toggled by toggleCheck1 and toggleCheck2; each value decides which checkbox drawable is
     * shown, and check2_flag also sets the search button text.
     */
    private boolean check1_flag = false, check2_flag = false;
    private Button mk_search_tick;
    private MKLoading loading;
    /**
     * Starts in dp and is multiplied by screen density once in initViews; it is then the pixel
     * distance each station view slides during a swap.
     */
    float len = 186;//偏移量
    /**
     * Number of swap taps so far; setAnim reads it before onClick increments it, and its parity
     * says whether the stations are currently swapped.
     */
    int count = 0;
    private boolean showDelete = false;
    /**
     * Starts at the current time and is replaced by the date picked in the calendar dialog;
     * queryTick passes it on to the next screen.
     */
    private Calendar selectedCal = Calendar.getInstance();//日历选值
    private TextView dayOfWeek;
    /**
     * The dialog is not dismissed inside its selectDate callback; a message is queued here so
     * calendarDismiss runs after that callback has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_calendar_dismiss) {
                calendarDismiss();
            }
        }
    };
    /**
     * A compile-time constant, so handleMessage can read it even though it is declared after the
     * handler.
     */
    private final int msg_calendar_dismiss = 60101;
    private MKTrainCalendarDialog calendarDialog;
    /**
     * currentTV is the station view that the next city-selector result is written to.
     */
    private TextView startTV, endTV, currentTV;

    @Override
    protected void onInitData() {
        // The window flags are applied before setContentView, so the layout is drawn under a
        // transparent status bar from the start.
        fullScreen(this);
        setContentView(R.layout.activity_dyquery_bus);

        initViews();

    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    private void initViews() {
        hisListView = findViewById(R.id.hisListView);
        mkBanner = findViewById(R.id.mkBanner);
        trainReturn = findViewById(R.id.trainReturn);
        trainReturn2 = findViewById(R.id.trainReturn2);
        scrollContainer = findViewById(R.id.trainContainer);
        toolbarBg = findViewById(R.id.toolbarBg);
        banner = findViewById(R.id.banner);
        change = findViewById(R.id.change);
        mktransactionIc = findViewById(R.id.mktransactionIc);
        station1 = findViewById(R.id.station1);
        station2 = findViewById(R.id.station2);
        chooseDate = findViewById(R.id.chooseDate);
        selectedTime = findViewById(R.id.selectedTime);
        check1 = findViewById(R.id.check1);
        check2 = findViewById(R.id.check2);
        mk_search_tick = findViewById(R.id.mk_search_tick);
        dayOfWeek = findViewById(R.id.dayOfWeek);

        // With the starting 186 dp and a density of 3.0, len becomes 558 px.
        len = len * (getResources().getDisplayMetrics().density);
        loading = new MKLoading(this, MKLoading.LoadingType.normal, "加载数据...");

        // The start and end aliases begin unswapped, matching count == 0.
        startTV = station1;
        endTV = station2;
        MKClick click = new MKClick();
        check1.setOnClickListener(click);
        check2.setOnClickListener(click);
        change.setOnClickListener(click);
        mk_search_tick.setOnClickListener(click);
        chooseDate.setOnClickListener(click);
        station1.setOnClickListener(click);
        station2.setOnClickListener(click);
        trainReturn.setOnClickListener(click);
        trainReturn2.setOnClickListener(click);
        // The date label uses "MM月dd日" and the weekday label comes from getDayOfWeek, both taken
        // from today's selectedCal.
        dayOfWeek.setText(getDayOfWeek(selectedCal));
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        selectedTime.setText(format.format(selectedCal.getTime()));

        modifyUI();
        addMKListeners();
        queryBanner();
        loadHisData();
    }

    private void loadHisData() {
        // An empty string means there is no history, and the list is hidden.
        String busHis = MKSPManager.getInstance().getString("mkDyBusQueryBusHis", "");
        if (busHis != null && !busHis.equals("")) {
            hisListView.setVisibility(View.VISIBLE);
            List<String> datas = new ArrayList<>();
            String[] entries = busHis.split(";");
            for (int i = 0; i < entries.length; i++) {
                // Each stored "A,B" is shown as "A -- B"; the click handler below splits on the
                // same separator to get the names back.
                datas.add(entries[i].replace(",", " -- "));
            }
            MKHorListAdapter adapter = new MKHorListAdapter(this, datas);
            hisListView.setAdapter(adapter);
            hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap one position past the last entry clears the history: the list is
                    // emptied and hidden, and the stored string is set to "".
                    if (position == datas.size()) {
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        hisListView.setVisibility(View.GONE);
                        MKSPManager.getInstance().putString("mkDyBusQueryBusHis", "");
                    } else {
                        // Names are written through startTV and endTV, so a history entry fills
                        // the route in its stored order even after a swap. An entry with no second
                        // part throws inside the try, which is ignored.
                        String[] names = datas.get(position).split(" -- ");
                        try {
                            startTV.setText(names[0]);
                            endTV.setText(names[1]);
                        } catch (Exception ex) {
                        }
                    }
                }
            });
        } else {
            hisListView.setVisibility(View.GONE);
        }
    }

    private void addMKListeners() {
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The toolbar background fades in over the first 1000 px of scroll, for example
                // scrollY 250 gives alpha 0.25. Only at exactly 1000 do the two return icons
                // cross-fade; beyond 1000 they are switched with no animation.
                if (scrollContainer.getScrollY() <= 0) {
                    toolbarBg.setAlpha(0);
                    trainReturn.setVisibility(View.VISIBLE);
                    trainReturn2.setVisibility(View.GONE);
                } else if (scrollContainer.getScrollY() < 1000) {
                    toolbarBg.setAlpha(scrollContainer.getScrollY() / 1000f);
                    trainReturn.setVisibility(View.VISIBLE);
                    trainReturn2.setVisibility(View.GONE);
                } else if (scrollContainer.getScrollY() == 1000) {
                    toolbarBg.setAlpha(1);
                    trainReturn.setAnimation(AnimationUtils.loadAnimation(DYQueryBus.this, R.anim.mk_alpah_out_500));
                    trainReturn.setVisibility(View.GONE);
                    trainReturn2.setAnimation(AnimationUtils.loadAnimation(DYQueryBus.this, R.anim.mk_alpah_in_500));
                    trainReturn2.setVisibility(View.VISIBLE);
                } else {
                    toolbarBg.setAlpha(1);
                    trainReturn.setVisibility(View.GONE);
                    trainReturn2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 修改UI
     */
    private void modifyUI() {
        // Banner height is set from the device width, so the banner keeps a 2:1 shape across
        // screen sizes.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mkBanner.getLayoutParams();
        // Banner height is half the width reported by MKUIManager.device, passed through dpToPx.
        layoutParams.height = MKUIManager.dpToPx(DYQueryBus.this, (float) (MKUIManager.device(DYQueryBus.this).width * 0.5));
        mkBanner.setLayoutParams(layoutParams);
    }

    /**
     * 设置全屏显示
     */
    private void fullScreen(final Activity activity) {
        // On Lollipop and later the layout extends under a transparent status bar. On KitKat the
        // translucent-status flag is used. Below KitKat nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 加载轮播图
     */
    private void loadBanner(List<String> urlList) {
        // Banner item clicks are accepted but do nothing.
        mkBanner.initBannerImageView(urlList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // The banner auto-advances once its images are set.
        mkBanner.setAutoPlaying(true);
    }

    /**
     * 查询轮播图
     */
    private void queryBanner() {
        try {
            // The loading dialog is closed on both success and error, and again in onDestroy.
            LoadingDialog.getInstance().showDialog(this, "");
            RxHttpUtils.createApi(BusApi.class)
                    .getCarouselPictureAndWeather()
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new NewDataObserver<WeatherBean>() {
                        @Override
                        protected void onError(String s) {
                            LoadingDialog.getInstance().closeDialog();
                        }

                        @Override
                        protected void onSuccess(WeatherBean weatherBean) {
                            LoadingDialog.getInstance().closeDialog();
                            try {
                                Log.e("weatherBean", weatherBean.toString());
                                if (weatherBean != null) {
                                    loadBanner(weatherBean.getLinkUrl());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showChooseDate() {
        // selectedCal is passed as the dialog's starting selection.
        calendarDialog = new MKTrainCalendarDialog(DYQueryBus.this, selectedCal, 29, new MKTrainCalendarDialog.MKCallBack() {
            @Override
            public void selectDate(Calendar calendar) {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                Log.e("TAG", format.format(calendar.getTime()) + "  /  " + getDayOfWeek(calendar));
                selectedTime.setText(format.format(calendar.getTime()));
                // The picked Calendar replaces selectedCal, so the next dialog opens on this date
                // and queryTick sends it.
                selectedCal = calendar;
                dayOfWeek.setText(getDayOfWeek(selectedCal));
                mHandler.sendEmptyMessage(msg_calendar_dismiss);
            }
        });
        calendarDialog.show();
    }

    /**
     * 获取星期
     */
    private String getDayOfWeek(Calendar cal) {
        String[] arr = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes arr.
        // For example, Wednesday is 4, which gives arr[3] "周三".
        return arr[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 消失日历
     */
    private void calendarDismiss() {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
    }

    private class MKClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both station views open the same selector; only currentTV differs, so the result
            // goes into the view that was tapped.
            switch (v.getId()) {
                case R.id.check1:
                    toggleCheck1();
                    break;
                case R.id.station1:
                    currentTV = station1;
                    loadCitySelector();
                    break;
                case R.id.station2:
                    currentTV = station2;
                    loadCitySelector();
                    break;
                case R.id.check2://学生
                    toggleCheck2();
                    break;
                case R.id.change://交换位置
                    // setAnim runs before the increment, so it sees the count from before this
                    // tap.
                    setAnim();
                    count++;
                    break;
                case R.id.mk_search_tick:
                    queryTick();
                    break;
                case R.id.trainReturn:
                case R.id.trainReturn2:
                    finish();
                    break;
                case R.id.chooseDate:
                    showChooseDate();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1007 is the request code used in loadCitySelector, and 100 is the result code checked
        // for a chosen city. The text goes into the tapped view whether or not that view is
        // currently in the start position.
        if (requestCode == 1007 && resultCode == 100) {
            String citySelect = data.getStringExtra("citySelect");
            Log.e("选择的城市为", citySelect);
            currentTV.setText(citySelect);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载城市选择器
     */
    private void loadCitySelector() {
        // Starting the selector is posted to the main looper, so it runs after the current click
        // handling has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DYQueryBus.this, MKSelectCityActivity.class);
                // The stored search history is handed to the city selector as an extra.
                intent.putExtra("hisCityStr", MKSPManager.getInstance().getHisData("mkDyBusQueryBusHis"));
                startActivityForResult(intent, 1007);
            }
        });
    }

    private void setAnim() {
        int duration_arr = 500;//旋转时间
        int duration_text = 400;//tv移动时间
        ViewPropertyAnimator animate = change.animate();
        // Rotation is an absolute angle, so each tap adds half a turn: count 0 gives 180, count 1
        // gives 360, count 2 gives 540.
        animate.rotation(180 * (count + 1));
        animate.setDuration(duration_arr);
        animate.start();


        mktransactionIc.startAnimation(AnimationUtils.loadAnimation(DYQueryBus.this, R.anim.mk_transaction_ic_in));
        //左右互换
        if (count % 2 == 0) {
            ViewPropertyAnimator animation1 = station1.animate();
            animation1.translationX(len);
            animation1.setDuration(duration_text);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(-len);
            animation2.setDuration(duration_text);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            startTV = station2;
            endTV = station1;
        } else {
            ViewPropertyAnimator animation1 = station1.animate();
            animation1.translationX(0);
            animation1.setDuration(duration_text);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(0);
            animation2.setDuration(duration_text);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            startTV = station1;
            endTV = station2;
        }
        // This logs the route after the aliases are updated, which is the order queryTick will
        // use.
        Log.e("开始--结束", startTV.getText().toString() + " / " + endTV.getText().toString());
    }

    /**
     * Only the drawable changes; check1_flag is not read anywhere else in this class.
     */
    private void toggleCheck1() {
        check1_flag = !check1_flag;
        if (check1_flag) {
            check1.setBackgroundResource(R.drawable.mkicchecked);
        } else {
            check1.setBackgroundResource(R.drawable.mkicunchecked);
        }
    }

    /**
     * The search button label follows the student option, so users can see which kind of ticket is
     * being searched.
     */
    private void toggleCheck2() {
        check2_flag = !check2_flag;
        if (check2_flag) {
            check2.setBackgroundResource(R.drawable.mkicchecked);
            mk_search_tick.setText("查询学生票");
        } else {
            check2.setBackgroundResource(R.drawable.mkicunchecked);
            mk_search_tick.setText("查询车票");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 查询车票
     */
    private void queryTick() {
        // The route is read through the aliases, so after an odd number of swaps station2's text
        // is the start.
        String start = startTV.getText().toString();
        String destination = endTV.getText().toString();
        // Start "A" and destination "B" give "A,B"; it is appended after ";" only when the same
        // pair is not already stored.
        String tempHis = start + "," + destination;
        String busHis = MKSPManager.getInstance().getString("mkDyBusQueryBusHis", "");
        if (busHis == null || busHis.equals("")) {
            busHis = tempHis;
        } else {
            // The duplicate check compares whole stored entries.
            if (!Arrays.asList(busHis.split(";")).contains(tempHis)) {
                busHis = busHis + ";" + tempHis;
            }
        }
        // The history is saved first, then loadHisData rebuilds the list with a new adapter so the
        // new route appears at once.
        MKSPManager.getInstance().putString("mkDyBusQueryBusHis", busHis);
        loadHisData();


        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Calendar is Serializable, so the selected date travels in the bundle along with the two
        // station names.
        bundle.putSerializable("date", selectedCal);
        bundle.putString("start", start);
        bundle.putString("destination", destination);
        intent.putExtra("data", bundle);
        intent.setClass(this, DYQueryBusTick.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case the banner request had not finished when the screen
        // was destroyed.
        LoadingDialog.getInstance().closeDialog();
    }
}
