/*
 * Drives a train-ticket query screen with departure and arrival labels, a swap button, a date
 * picker, a route history row and an image banner. onInitData sets up the window and calls
 * initViews, which wires one shared click listener, sizes the banner, fetches banner images and
 * loads the history from MKSPManager. Tapping a station remembers it in currentTV, and the city
 * chosen in the selector is later written there in onActivityResult. The swap button only moves
 * the two labels and exchanges the startTV/endTV aliases, and queryTick reads those aliases to
 * save the route and start DYQueryTrainTick.
 */
package cn.galretia.dybus.moon.business.traffic.train;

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
import android.widget.CheckBox;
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
import cn.galretia.dybus.moon.views.MKLoadingMask;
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

public class DYQueryTrain extends AppBaseActivity {


    /**
     * startTV and endTV are aliases that point at station1 or station2, and swaps change which
     * one; the displayed text never moves between the views.
     */
    private TextView startTV, station1;
    private TextView endTV, station2;
    private RelativeLayout banner;
    private ImageView change;
    private TextView toolbarBg;
    private MKLoading loading;
    private ImageView trainReturn;
    private ImageView trainReturn2;
    private ScrollView scrollContainer;
    /**
     * Starts as 186 dp and is turned into pixels in initViews, e.g. density 3 gives 558 px, the
     * distance each label slides on a swap.
     */
    float len = 186;
    /**
     * Number of swaps done so far; its parity decides the slide direction and which label counts
     * as the start.
     */
    int count = 0;
    /**
     * Stays null until a station is tapped, so a city result arriving before that would have no
     * target.
     */
    private TextView currentTV;
    private LinearLayout chooseDate;
    private ImageView mktransactionIc;
    private TextView dayOfWeek;
    private Button mk_search_tick;
    private TextView selectedTime;
    private MKTrainCalendarDialog calendarDialog;
    private MKLoadingMask mask;
    private MKHorListView hisListView;
    private boolean showDelete = false;
    private Calendar selectedCal;
    private CheckBox check1;
    private CheckBox check2;
    /**
     * Message code that the date callback sends to mHandler to close the calendar dialog.
     */
    private final int msg_calendar_dismiss = 60101;
    private MKBannerNormal mkBanner;
    private Handler mHandler;

    public DYQueryTrain() {
        // Defaults to the current date and time; a date picked in the calendar dialog replaces it.
        selectedCal = Calendar.getInstance();
        // A no-argument Handler binds to the looper of the constructing thread, which for an
        // activity is the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == msg_calendar_dismiss) {
                    calendarDismiss();
                }
            }
        };
    }

    @Override
    protected void onInitData() {
        fullScreen(this);
        setContentView(R.layout.activity_dy_querytrain);
        initViews();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }


    private void initViews() {

        mask = new MKLoadingMask(this);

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
        mk_search_tick = findViewById(R.id.mk_search_tick);
        dayOfWeek = findViewById(R.id.dayOfWeek);
        check1 = findViewById(R.id.check1);

        // Converts the dp distance to pixels once; calling initViews again would multiply it a
        // second time.
        len = len * (getResources().getDisplayMetrics().density);
        loading = new MKLoading(this, MKLoading.LoadingType.normal, "加载数据...");
        // This mapping matches count 0, where station1 is the departure.
        startTV = station1;
        endTV = station2;

        MKClick click = new MKClick();
        change.setOnClickListener(click);
        mk_search_tick.setOnClickListener(click);
        chooseDate.setOnClickListener(click);
        station1.setOnClickListener(click);
        station2.setOnClickListener(click);
        trainReturn.setOnClickListener(click);
        trainReturn2.setOnClickListener(click);
        dayOfWeek.setText(getDayOfWeek(selectedCal));
        // Month/day pattern; the same pattern is reused when a date is picked.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        selectedTime.setText(format.format(selectedCal.getTime()));

        modifyUI();
        addMKListeners();
        queryBanner();
        loadHisData();
    }

    /**
     * Rebuilds the history row from the stored string, whose entries look like "A,B;C,D"; an empty
     * or missing value hides the row.
     */
    private void loadHisData() {
        String trainHis = MKSPManager.getInstance().getString("mkDyBusTrainHis", "");
        if (trainHis == null || trainHis.equals("")) {
            hisListView.setVisibility(View.GONE);
        } else {
            hisListView.setVisibility(View.VISIBLE);
            List<String> datas = new ArrayList<>();
            String[] entries = trainHis.split(";");
            for (int i = 0; i < entries.length; i++) {
                // Each stored "A,B" is shown as "A -- B", and a tap later splits on that separator
                // to recover both names.
                datas.add(entries[i].replace(",", " -- "));
            }

            MKHorListAdapter adapter = new MKHorListAdapter(this, datas);
            hisListView.setAdapter(adapter);

            hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position equal to the list size, one past the last route, clears the
                    // history in the list, on screen and in storage.
                    if (position == datas.size()) {
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        hisListView.setVisibility(View.GONE);
                        MKSPManager.getInstance().putString("mkDyBusTrainHis", "");
                    } else {
                        String[] names = (datas.get(position)).split(" -- ");
                        try {
                            // Writing through the aliases fills the label that is currently the
                            // departure, even after an odd number of swaps.
                            startTV.setText(names[0]);
                            endTV.setText(names[1]);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    private void addMKListeners() {
        // Fades the toolbar background as the container scrolls and switches between the two back
        // buttons.
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollContainer.getScrollY() <= 0) {
                    toolbarBg.setAlpha(0);
                    trainReturn.setVisibility(View.VISIBLE);
                    trainReturn2.setVisibility(View.GONE);
                } else if (scrollContainer.getScrollY() < 1000) {
                    // Alpha grows linearly with scroll, e.g. scrollY 250 gives 0.25.
                    toolbarBg.setAlpha(scrollContainer.getScrollY() / 1000f);
                    trainReturn.setVisibility(View.VISIBLE);
                    trainReturn2.setVisibility(View.GONE);
                } else if (scrollContainer.getScrollY() == 1000) {
                    toolbarBg.setAlpha(1);
                    trainReturn.setAnimation(AnimationUtils.loadAnimation(DYQueryTrain.this, R.anim.mk_alpah_out_500));
                    trainReturn.setVisibility(View.GONE);
                    trainReturn2.setAnimation(AnimationUtils.loadAnimation(DYQueryTrain.this, R.anim.mk_alpah_in_500));
                    trainReturn2.setVisibility(View.VISIBLE);
                } else {
                    toolbarBg.setAlpha(1);
                    trainReturn.setVisibility(View.GONE);
                    trainReturn2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void modifyUI() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mkBanner.getLayoutParams();
        // Banner height is half of MKUIManager.device width, converted by dpToPx, e.g. width 360
        // gives dpToPx(180).
        layoutParams.height = MKUIManager.dpToPx(this, (float) (MKUIManager.device(this).width * 0.5));
        mkBanner.setLayoutParams(layoutParams);
    }

    /**
     * On API 21 and above the layout extends under a transparent status bar; on API 19 and 20 the
     * status bar is made translucent; older versions are left unchanged.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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

    private void loadBanner(List<String> urlList) {
        // Banner item clicks are ignored; the list is only displayed and auto-played.
        mkBanner.initBannerImageView(urlList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        mkBanner.setAutoPlaying(true);
    }


    //查询天气加背景图片列表
    private void queryBanner() {
        try {
            // The loading dialog is shown before the request and closed on success, on error and
            // again in onDestroy.
            LoadingDialog.getInstance().showDialog(this, "");
            RxHttpUtils
                    .createApi(BusApi.class)
                    .getCarouselPictureAndWeather()
                    .compose(Transformer.<WeatherBean>switchSchedulers())
                    .subscribe(new NewDataObserver<WeatherBean>() {
                        @Override
                        protected void onError(String s) {
                            super.onError(s);
                            LoadingDialog.getInstance().closeDialog();
                        }

                        @Override
                        protected void onSuccess(WeatherBean weatherBean) {
                            LoadingDialog.getInstance().closeDialog();
                            try {
                                Log.e("weatherBean", weatherBean.toString());
                                if (weatherBean != null) {
                                    // The URL list from the response becomes the banner images.
                                    loadBanner(weatherBean.getLinkUrl());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showChooseDate() {
        // The dialog opens on the current selectedCal; the callback refreshes the date and weekday
        // labels and stores the picked calendar.
        calendarDialog = new MKTrainCalendarDialog(this, selectedCal,29, new MKTrainCalendarDialog.MKCallBack() {
            @Override
            public void selectDate(Calendar calendar) {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                Log.e("TAG", format.format(calendar.getTime()) + "  /  " + getDayOfWeek(calendar));
                selectedTime.setText(format.format(calendar.getTime()));
                selectedCal = calendar;
                dayOfWeek.setText(getDayOfWeek(selectedCal));
                // Closing goes through a handler message rather than a direct dismiss, so it runs
                // after selectDate has returned, on a later pass of the main message queue.
                mHandler.sendEmptyMessage(msg_calendar_dismiss);
            }
        });
        calendarDialog.show();
    }

    private String getDayOfWeek(Calendar cal) {
        String[] arr = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六",};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array; Wednesday is 4 and gives index 3.
        return arr[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private void calendarDismiss() {
        if (calendarDialog != null)
            calendarDialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1007 is the request code used by loadCitySelector, and 100 is the result code that must
        // come back with a "citySelect" extra.
        if (requestCode == 1007 && resultCode == 100) {
            String citySelect = data.getStringExtra("citySelect");
            Log.e("选择的城市为", citySelect);
            // The city goes to whichever station was tapped last, whatever its current departure
            // or arrival role.
            currentTV.setText(citySelect);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadCitySelector() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DYQueryTrain.this, MKSelectCityActivity.class);
                // The selector receives what MKSPManager.getHisData returns for the same key that
                // stores the route history.
                intent.putExtra("hisCityStr", MKSPManager.getInstance().getHisData("mkDyBusTrainHis"));
                startActivityForResult(intent, 1007);
            }
        });
    }


    private void setAnim() {
        int duration_arr = 500;
        int duration_text = 400;
        ViewPropertyAnimator animate = change.animate();
        // Rotation is absolute: count 0 turns to 180 and count 1 to 360, so each tap adds half a
        // turn; this relies on count being increased only after setAnim returns.
        animate.rotation(180 * (count + 1));
        animate.setDuration(duration_arr);
        animate.start();

        mktransactionIc.startAnimation(AnimationUtils.loadAnimation(this, R.anim.mk_transaction_ic_in));

        // Even counts slide the labels into swapped places and make station2 the start; odd counts
        // slide both back to 0 and restore station1 as the start.
        if (count % 2 == 0) {
            // station1
            ViewPropertyAnimator animation1 = station1.animate();
            animation1.translationX(len);
            animation1.setDuration(duration_text);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            // station2
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(-len);
            animation2.setDuration(duration_text);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            startTV = station2;
            endTV = station1;
        } else {
            // station1
            ViewPropertyAnimator animation1 = station1.animate();
            animation1.translationX(0);
            animation1.setDuration(duration_text);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            // station2
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(0);
            animation2.setDuration(duration_text);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            startTV = station1;
            endTV = station2;
        }
        Log.e("开始--结束", startTV.getText().toString() + " / " + endTV.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private class MKClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.trainReturn:   //返回
                case R.id.trainReturn2:   //返回
                    finish();
                    break;
                case R.id.change:
                    setAnim();
                    // Counted after the animation so setAnim sees the number of swaps made before
                    // this one.
                    count++;
                    break;
                case R.id.chooseDate:
                    showChooseDate();
                    break;
                case R.id.mk_search_tick:
                    queryTick();
                    break;
                case R.id.station1:       // 出发
                    currentTV = station1;
                    loadCitySelector();
                    break;
                case R.id.station2:       // 到达
                    currentTV = station2;
                    loadCitySelector();
                    break;
            }
        }
    }

    /**
     * Reads the route through the aliases, saves it to the history, refreshes the history row and
     * opens the result screen.
     */
    private void queryTick() {
        String start = startTV.getText().toString();
        String destination = endTV.getText().toString();
        // A route is stored as "start,destination" and appended after ';'. It is skipped when it
        // is already one of the stored entries.
        String tempHis = start + "," + destination;
        String trainHis = MKSPManager.getInstance().getString("mkDyBusTrainHis", "");
        if (trainHis == null || trainHis.equals("")) {
            trainHis = tempHis;
        } else {
            // Only an exact "start,destination" match counts as a duplicate, so the reversed route
            // is stored as a separate entry.
            if (!Arrays.asList(trainHis.split(";")).contains(tempHis))
                trainHis = trainHis + ";" + tempHis;
        }
        MKSPManager.getInstance().putString("mkDyBusTrainHis", trainHis);
        // Rebuilds the adapter so the new route shows at once.
        loadHisData();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Calendar is Serializable, so the picked date travels whole inside the bundle stored
        // under "data".
        bundle.putSerializable("date", selectedCal);
        bundle.putString("start", start);
        bundle.putString("destination", destination);
        // check1 becomes the string "1" when checked and "0" when not.
        bundle.putString("isG", check1.isChecked() ? "1" : "0");
        intent.putExtra("data", bundle);
        intent.setClass(this, DYQueryTrainTick.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case the banner request is still pending when the screen is
        // destroyed.
        LoadingDialog.getInstance().closeDialog();
    }
}
