/*
 * Runs a train ticket search screen with two station labels, a swap arrow, a date row, two option
 * toggles and a history list, all routed through one shared click listener. Tapping a station
 * records it in currentTV and opens the city picker, whose result is written back into that same
 * label. The swap arrow slides the labels past each other and flips startTV and endTV. queryTick
 * reads those two labels, selectedCal and the first toggle to build the bundle it sends to the
 * query screen. The calendar dialog updates selectedCal and the date labels, then is closed
 * through mHandler.
 */
package cn.galretia.dybus.moon.business.traffic.train.copy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.MKSelectCityActivity;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrainTick;
import cn.galretia.dybus.moon.views.MKLoading;

import com.ixrafen.calendarlibrary.dialog.MKTrainCalendarDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class DYTrainCopy extends AppCompatActivity{

    private RelativeLayout banner;
    private LinearLayout chooseDate;
    private ListView his_record;
    private ImageView delete_his;

    private Button mk_search_tick;

    private ImageView change;
    private TextView station1;
    private TextView station2;
    private ImageButton check1;
    private ImageButton check2;
    private TextView selectedTime;
    private TextView dayOfWeek;
    private MKHisAdapter mkHisAdapter;

    //标记check1是否选中
    private boolean check1_flag = false;
    //标记学生票是否选中
    private boolean check2_flag = false;
    /**
     * Swap slide distance. It holds 186 in density-independent units here and is turned into
     * pixels once in initViews, e.g. 186 × 3.0 = 558 px on a density-3 screen.
     */
    float len = 186;
    /**
     * Counts swap taps. setAnim reads its parity before the click handler increments it, so even
     * means swap and odd means return.
     */
    int count = 0;

    private MKLoading loading;
    /**
     * When true, every history row shows its delete icon. It is flipped by the delete_his header
     * button.
     */
    private boolean showDelete = false;
    private MKTrainCalendarDialog calendarDialog;
    /**
     * Starts at the current moment. The calendar dialog opens on it and replaces it, and queryTick
     * sends it on.
     */
    private Calendar selectedCal = Calendar.getInstance();

    private TextView startTV;
    private TextView endTV;
    private TextView currentTV;//当前选中的车站

    /**
     * Created on the main thread as an activity field, so its messages run on the main looper.
     * Only msg_calendar_dismiss is handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_calendar_dismiss){
                calendarDismiss();
            }
        }
    };

    private final int msg_calendar_dismiss = 60101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_dytrain);
        // initViews must come after setContentView, since every findViewById in it needs the
        // inflated layout.
        initViews();
    }

    private void initViews(){
        banner = findViewById(R.id.banner);

        change = findViewById(R.id.change);
        station1 = findViewById(R.id.station1);
        station2 = findViewById(R.id.station2);
        his_record = findViewById(R.id.his_record);
        delete_his = findViewById(R.id.delete_his);
        chooseDate = findViewById(R.id.chooseDate);
        selectedTime = findViewById(R.id.selectedTime);
        check1 = findViewById(R.id.check1);
        check2 = findViewById(R.id.check2);
        mk_search_tick = findViewById(R.id.mk_search_tick);
        dayOfWeek = findViewById(R.id.dayOfWeek);
        // Runs once per activity instance; calling initViews again would multiply len by density a
        // second time.
        len = len * getResources().getDisplayMetrics().density;
        loading = new MKLoading(this, MKLoading.LoadingType.normal,"加载数据...");
        //赋值初始站名
        startTV = station1;
        endTV = station2;
        // One listener instance serves all eight clickable views and dispatches on view id in
        // MKClick.
        MKClick click = new MKClick();
        check1.setOnClickListener(click);
        check2.setOnClickListener(click);
        change.setOnClickListener(click);
        mk_search_tick.setOnClickListener(click);
        chooseDate.setOnClickListener(click);
        delete_his.setOnClickListener(click);
        station1.setOnClickListener(click);
        station2.setOnClickListener(click);

        mkHisAdapter = new MKHisAdapter();
        his_record.setAdapter(mkHisAdapter);
        //当前星期
        dayOfWeek.setText(getDayOfWeek(selectedCal));
    }


    private void modifyUI(){
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Integer division runs first, so a width of 1001 gives 250 × 3 = 750, not 750.75.
        layoutParams.height = layoutParams.width/4*3;
        banner.setLayoutParams(layoutParams);
        banner.setBackgroundResource(R.drawable.mk_test_bh);
    }

    /**
     * 全屏
     */
    private void fullScreen(Activity activity) {
        // Below KitKat the window is left unchanged. KitKat uses the translucent status flag,
        // while Lollipop or later draws a transparent bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //让应用的主体内容延伸到状态栏下
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //由窗口绘制系统栏背景，状态栏设为透明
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
     * 弹出日历选择器
     */
    private void showChooseDate() {
        //日历框只展示29天
        calendarDialog = new MKTrainCalendarDialog(this, selectedCal, 29, new MKTrainCalendarDialog.MKCallBack() {
            @Override
            public void selectDate(Calendar calendar) {
                // Only month and day are shown; the year stays in selectedCal.
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                Log.e("TAG", format.format(calendar.getTime()) + "  /  " + getDayOfWeek(calendar));
                selectedTime.setText(format.format(calendar.getTime()));
                selectedCal = calendar;
                dayOfWeek.setText(getDayOfWeek(selectedCal));
                // Dismissal is posted as a message so it runs after this callback returns, rather
                // than closing the dialog from inside its own callback.
                mHandler.sendEmptyMessage(msg_calendar_dismiss);
            }
        });
        calendarDialog.show();
    }

    /**
     * Calendar类转成星期字符串
     */
    private String getDayOfWeek(Calendar cal) {
        String[] arr = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday (4) maps to index 3,
        // 周三.
        return arr[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 关闭日历弹窗
     */
    private void calendarDismiss() {
        // Stays null until the first date-row tap creates a dialog.
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1007 is the request code loadCitySelector uses, and 100 is the only result code accepted
        // from the city picker. Any other result leaves the labels unchanged.
        if (requestCode == 1007 && resultCode == 100){
            String citySelect = data.getStringExtra("citySelect");
            Log.e("选择的城市为",citySelect);
            // currentTV is the label tapped last, so the city lands in whichever slot that label
            // currently occupies.
            currentTV.setText(citySelect);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载城市选择页面
     */
    private void loadCitySelector(){
        Toast.makeText(DYTrainCopy.this, "加载数据...", Toast.LENGTH_SHORT).show();
        // The launch is posted to the main looper, so it runs on a later loop pass after the toast
        // has been queued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DYTrainCopy.this, MKSelectCityActivity.class);
                //设置热门城市,逗号分隔
                intent.putExtra("hotCityStr","丹阳,苏州,南京");
                //设置历史城市
                intent.putStringArrayListExtra("hisCityStr", new ArrayList<>(Arrays.asList("丹阳,苏州,南京,厦门".split(","))));
                startActivityForResult(intent, 1007);
            }
        });
    }

    private void setAnim(){
        int duration_arr = 300;
        int duration_text = 400;
        // Example: the first tap sees count 0, so the labels slide into swapped slots and the
        // arrow turns to 180. The second tap sees count 1, and everything returns to 0.
        if (count%2 == 0 ){
            ViewPropertyAnimator animate = change.animate();
            animate.rotation(180);
            animate.setDuration(duration_arr);
            animate.start();
            ViewPropertyAnimator animation1 = station1.animate();
            // The offsets are absolute, so a tap during the slide still ends each label in a slot.
            animation1.translationX(len);
            animation1.setDuration(duration_text);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(-len);
            animation2.setDuration(duration_text);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            // The labels swap places, not text, so the origin is now station2 even though it still
            // holds its own city.
            startTV = station2;
            endTV = station1;
        } else {
            ViewPropertyAnimator animate = change.animate();
            animate.rotation(0);
            animate.setDuration(duration_arr);
            animate.start();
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
        Log.e("开始--结束",startTV.getText().toString() + " / " + endTV.getText().toString());
    }

    private void toggleCheck1(){
        // queryTick reads this flag as the isG value.
        check1_flag = !check1_flag;
        if (check1_flag){
            check1.setBackgroundResource(R.drawable.mkicchecked);
        }else {
            check1.setBackgroundResource(R.drawable.mkicunchecked);
        }
    }

    private void toggleCheck2(){
        // Changes only the check icon and the button label; queryTick does not put check2_flag
        // into the bundle.
        check2_flag = !check2_flag;
        if (check2_flag){
            check2.setBackgroundResource(R.drawable.mkicchecked);
            mk_search_tick.setText("查询学生票");
        }else {
            check2.setBackgroundResource(R.drawable.mkicunchecked);
            mk_search_tick.setText("查询车票");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class MKClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.change:
                    setAnim();
                    // Incremented after setAnim, so the parity seen there is the state before this
                    // tap.
                    count++;
                    break;
                case R.id.check1:
                    toggleCheck1();
                    break;
                case R.id.check2:
                    toggleCheck2();
                    break;
                case R.id.chooseDate:
                    showChooseDate();
                    break;
                case R.id.delete_his:
                    // Flipping the flag alone does not redraw rows. notifyDataSetChanged makes
                    // getView rebind each visible row with the new icon visibility.
                    showDelete = !showDelete;
                    mkHisAdapter.notifyDataSetChanged();
                    break;
                case R.id.mk_search_tick:
                    queryTick();
                    break;
                case R.id.station1:
                    // currentTV must be set before the picker opens, since onActivityResult writes
                    // into it.
                    currentTV = station1;
                    loadCitySelector();
                    break;
                case R.id.station2:
                    currentTV = station2;
                    loadCitySelector();
                    break;
            }
        }
    }

    private void queryTick(){
        // Reads through startTV and endTV rather than station1 and station2, so a swap reverses
        // origin and destination.
        String start = startTV.getText().toString();
        String destination = endTV.getText().toString();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("start",start);
        bundle.putString("destination",destination);
        // The bundle travels inside the single "data" extra. type is always "1", and isG is "1" or
        // "0".
        bundle.putString("type","1");
        // Calendar is Serializable, so the whole selected date, year included, goes along.
        bundle.putSerializable("date", selectedCal);
        bundle.putString("isG", check1_flag ? "1" : "0");
        intent.putExtra("data", bundle);
        intent.setClass(this, DYQueryTrainTick.class);
        startActivity(intent);
    }


    /**
     * Supplies a fixed 20 rows with the same route text; getItem and getItemId carry no data.
     */
    private class MKHisAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 20;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MKHisHolder holder;
            // Recycled rows keep a holder in their tag that caches the two child views, so
            // findViewById runs only when a row is inflated.
            if (convertView == null){
                holder = new MKHisHolder();
                convertView = LayoutInflater.from(DYTrainCopy.this).inflate(R.layout.mk_item_info,null);
                holder.hisText = convertView.findViewById(R.id.mkInfo);
                holder.delete_his = convertView.findViewById(R.id.delete_his);
                convertView.setTag(holder);
            }else {
                holder = (MKHisHolder) convertView.getTag();
            }
            holder.hisText.setText("南京 -- 苏州");
            if (showDelete){
                holder.delete_his.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind, so a recycled row reports its current
                // position, not the one it was inflated for.
                holder.delete_his.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(DYTrainCopy.this, "删除:"+position, Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                holder.delete_his.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class MKHisHolder{
            public TextView hisText;
            public ImageView delete_his;
        }
    }
}
