/*
 * Lets the user choose a departure city, an arrival city and a travel date, then opens
 * DYQueryAirplaneTick with the matching city codes. On start it fetches banner images and the
 * airport city list. The city list fills a map from display name to city record, and queryTick
 * later uses that map to turn the two shown names into codes, so a search made before that
 * response arrives is rejected with a toast. startTV and endTV point at whichever station view
 * currently holds each role, and the swap button exchanges them along with an animation. Each new
 * searched pair is added to a history string in shared preferences, which feeds a tappable
 * horizontal list.
 */
package cn.galretia.dybus.moon.business.traffic.airplane;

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
import android.widget.Toast;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.WeatherBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirCity;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirCity_json_local;
import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKSelectCity_airplane;
import cn.galretia.dybus.moon.common.MKSession;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.util.MKLog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DYQueryAirplane extends AppBaseActivity {

    private RelativeLayout banner;
    private ImageView change,trainReturn,trainReturn2;
    private CheckBox check1;
    private LinearLayout chooseDate;
    private Button mk_search_tick;
    private ScrollView scrollContainer;
    private TextView station1,station2;
    private TextView toolbarBg,selectedTime,dayOfWeek;
    private ImageView mktransactionIc; //刷新时的动画图片
    private MKLoading loading;
    private MKBannerNormal mkBanner;
    private MKHorListView hisListView;
    private MKTrainCalendarDialog calendarDialog;

    /**
     * Distance each station view slides during a swap. It holds 93*2 dp until initViews multiplies
     * it by the screen density; at density 3 it becomes 558 pixels.
     */
    float len = 93*2;
    /**
     * Number of swaps done so far. Its parity tells setAnim whether the stations currently sit in
     * their swapped positions.
     */
    int count=0;
    private boolean showDelete = false;
    /**
     * Travel date, starting as today. The date picker replaces it, and queryTick sends it to the
     * result screen.
     */
    private Calendar selectedCal = Calendar.getInstance();

    /**
     * City records keyed by name with "市" removed, filled from loadData's response. It stays empty
     * until that response arrives, and for good if the request fails.
     */
    private Map<String ,MKBMAirCity> airCityMap = new HashMap<>();

    /**
     * startTV and endTV name the views read as departure and destination, and setAnim exchanges
     * them. currentTV is the station view tapped last, which receives the city picked in the
     * selector.
     */
    private TextView startTV,endTV,currentTV;

    @Override
    protected void onInitData() {
        // Status bar flags go on before the layout is inflated, and initViews looks up views from
        // that layout, so it must follow setContentView.
        fullScreen(this);
        setContentView(R.layout.activity_dyquery_airplane);
        initViews();

        //加载数据
        loadData();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    private void initViews(){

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
        mk_search_tick  = findViewById(R.id.mk_search_tick);
        dayOfWeek = findViewById(R.id.dayOfWeek);
        // Converts len from dp to pixels in place; for example, 186 at density 2 gives 372.
        len = len * getResources().getDisplayMetrics().density;
        loading = new MKLoading(this, MKLoading.LoadingType.normal, "加载数据...");

        // Before any swap, station1 is the departure and station2 the destination, which matches
        // count starting at 0.
        startTV = station1;
        endTV = station2;

        // A single listener serves every clickable view and dispatches on the view id.
        MKClick  click = new MKClick();
        change.setOnClickListener(click);
        mk_search_tick.setOnClickListener(click);
        chooseDate.setOnClickListener(click);
        station1.setOnClickListener(click);
        station2.setOnClickListener(click);
        trainReturn.setOnClickListener(click);
        trainReturn2.setOnClickListener(click);

        // The starting labels come from today's calendar, in the same "MM月dd日" format and weekday
        // form that the date picker callback writes later.
        dayOfWeek.setText(getDayOfWeek(selectedCal));

        SimpleDateFormat fmt =new SimpleDateFormat("MM月dd日");
        selectedTime.setText(fmt.format(selectedCal.getTime()));

        modifyUI();
        addMKListeners();
        queryBanner();

        //加载历史数据
        loadHisData();
    }


    /**
     * 加载历史数据
     * */
    private void loadHisData(){

        // Reads the stored pair string, and missing or empty history hides the list. Each call
        // builds a fresh row list, adapter and click listener, so queryTick can call it again to
        // show a newly added pair.
        String airplaneHis = MKSPManager.getInstance().getString("mkDyBusQueryAirplaneHis","");
        if(airplaneHis!=null&&!airplaneHis.equals("")){
            hisListView.setVisibility(View.VISIBLE);
            final  List<String> datas = new ArrayList<>();
            String[] entries = airplaneHis.split(";");
            for(int i=0;i<entries.length;i++){
                datas.add(entries[i].replace(",", " -- "));
            }
            final MKHorListAdapter adapter = new MKHorListAdapter(this,datas);
            hisListView.setAdapter(adapter);

            hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position equal to the number of history rows, one past the last row, is
                    // treated as the clear action. It empties the rows, hides the list and stores
                    // an empty history string, so the next loadHisData keeps the list hidden.
                    if(position==datas.size()){
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        hisListView.setVisibility(View.GONE);
                        MKSPManager.getInstance().putString("mkDyBusQueryAirplaneHis","");
                    }else {
                        // History is stored as "start,destination" pairs joined by ";", and each
                        // pair is shown with " -- ". Splitting on " -- " recovers the two names,
                        // so "A,B;C,D" gives rows "A -- B" and "C -- D". If an entry has no second
                        // name, names[1] throws after the start field is already set, and the catch
                        // keeps the tap from crashing.
                        String[] names = datas.get(position).split(" -- ");
                        try {
                            startTV.setText(names[0]);
                            endTV.setText(names[1]);
                        }catch (Exception e){ }
                    }
                }
            });

        }else {
            hisListView.setVisibility(View.GONE);
        }
    }



    /**
     * 添加各种监听
     * */
    private void addMKListeners(){
        // Fades the toolbar background in over the first 1000 pixels of scroll and switches
        // between the two back buttons as it does so.
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // At the top, or overscrolled above it, the toolbar background is fully
                // transparent and only the first back button shows.
                if(scrollContainer.getScrollY()<=0){
                    toolbarBg.setAlpha(0);
                    trainReturn.setVisibility(View.VISIBLE);
                    trainReturn2.setVisibility(View.GONE);
                }else if( scrollContainer.getScrollY()<1000 ){
                    // Alpha grows linearly with scroll; for example, a scrollY of 250 gives 0.25.
                    toolbarBg.setAlpha(scrollContainer.getScrollY()/(float)1000);
                    trainReturn.setVisibility(View.VISIBLE);
                    trainReturn2.setVisibility(View.GONE);
                }else if( scrollContainer.getScrollY()==1000 ){

                    // The fade animations on the back buttons run only when scrollY lands exactly
                    // on 1000. A scroll that jumps past 1000 swaps them without animation in the
                    // last branch.
                    toolbarBg.setAlpha(1);
                    trainReturn.setAnimation(AnimationUtils.loadAnimation(DYQueryAirplane.this,R.anim.mk_alpah_out_500));
                    trainReturn.setVisibility(View.GONE);

                    trainReturn2.setAnimation(AnimationUtils.loadAnimation(DYQueryAirplane.this,R.anim.mk_alpah_in_500));
                    trainReturn2.setVisibility(View.VISIBLE);

                }else {
                    toolbarBg.setAlpha(1);
                    trainReturn.setVisibility(View.GONE);
                    trainReturn2.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void modifyUI(){
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) mkBanner.getLayoutParams();
        // The banner height is half the device width, passed through dpToPx. A width of 360 gives
        // 180 before conversion.
        layoutParams.height = MKUIManager.dpToPx(this, (float) (MKUIManager.device(this).width*0.5f));
        mkBanner.setLayoutParams(layoutParams);
    }

    private void fullScreen(Activity activity) {
        // On Lollipop and later, the content is laid out behind a transparent status bar. On
        // KitKat the translucent status flag is used instead, and older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//全透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 设置轮播图的数据
     * */
    private void loadBanner( List<String> urlList){
        //添加图片
        mkBanner.initBannerImageView(urlList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            // Banner taps are ignored; only the images and auto play are set up.
            @Override
            public void onItemClick(int pos) {
            }
        });
        //添加轮播
        mkBanner.setAutoPlaying(true);
    }


    /**
     * 请求轮播图的数据
     * */
    private void queryBanner(){
        try {
            // The loading dialog opened here is closed by both the error and the success
            // callbacks.
            LoadingDialog.getInstance().showDialog(this,"");
            RxHttpUtils.createApi(BusApi.class)
                    .getCarouselPictureAndWeather()
                    .compose(Transformer.<WeatherBean>switchSchedulers() )
                    .subscribe(new NewDataObserver<WeatherBean>() {
                        @Override
                        protected void onError ( String errorMsg ) {
                            LoadingDialog.getInstance().closeDialog();
                        }
                        @Override
                        protected void onSuccess ( WeatherBean weatherBean ) {
                            LoadingDialog.getInstance().closeDialog();
                            Log.e("weatherBean",String.valueOf(weatherBean));
                            // A null bean leaves the banner empty. Otherwise its link URL list
                            // becomes the banner's image sources.
                            if(null!=weatherBean){
                                loadBanner(weatherBean.getLinkUrl());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选择日期
     * */
    private void showChooseDate(){
        // The dialog opens on selectedCal. On selection, the date label, the weekday label and
        // selectedCal itself are all updated together.
        calendarDialog = new MKTrainCalendarDialog(this, selectedCal, 29, new MKTrainCalendarDialog.MKCallBack() {
            @Override
            public void selectDate(Calendar cal) {

                SimpleDateFormat fmt =new SimpleDateFormat("MM月dd日");
                Log.e("TAG", fmt.format(cal.getTime()) +"  /  "+ getDayOfWeek(cal));
                selectedTime.setText(fmt.format(cal.getTime()));
                selectedCal = cal;
                dayOfWeek.setText(getDayOfWeek(selectedCal));

                // Dismissal goes through mHandler as a message, so the dialog is closed after
                // selectDate returns rather than from inside its own callback.
                mHandler.sendEmptyMessage(msg_calendar_dismiss);
            }
        });
        calendarDialog.show();
    }

    //获取日期是一个星期中的那一天
    private String getDayOfWeek(Calendar cal) {
        String[] arr = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the array
        // index; a Wednesday (4) gives "周三".
        return arr[cal.get(Calendar.DAY_OF_WEEK)-1];
    }

    private final int msg_calendar_dismiss = 60101;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the activity. Only msg_calendar_dismiss is acted on.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==msg_calendar_dismiss){
                calendarDismiss();
            }
        }
    };

    /**
     * 关闭日期选择
     * */
    private void calendarDismiss(){
        if( calendarDialog!=null){
            calendarDialog.dismiss();
        }
    }

    /**
     * Request code for the city selector. onActivityResult ignores results with any other request
     * code, or with a result code other than 100.
     */
    private final int RequestCode_FromMKSelectCity = 1007;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode==RequestCode_FromMKSelectCity && resultCode==100 ){
            // With this request code and result code 100, the chosen city is expected under
            // "airplaneCity".
            MKBMAirCity citySelect = (MKBMAirCity) data.getSerializableExtra("airplaneCity");
            Log.e("选择的飞机站",citySelect.getCityname());
            // "市" is removed so the shown name matches the keys that loadData puts in airCityMap.
            // The name goes into currentTV, the view the user tapped, whichever role that view
            // holds after swaps.
            currentTV.setText(citySelect.getCityname().replace("市",""));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载飞机站
     * */
    private void loadCitySelector(){
        // The selector launch is posted to the main looper, so it runs after the current click
        // handling finishes. The stored history string is passed along as "hisCityStr".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DYQueryAirplane.this, MKSelectCity_airplane.class);
                intent.putExtra("hisCityStr",MKSPManager.getInstance().getHisData("mkDyBusQueryAirplaneHis"));
                startActivityForResult(intent,RequestCode_FromMKSelectCity);
            }
        });
    }


    /**
     * 刷新左右
     */
    private void setAnim() {
        //让图标旋转起来
        ViewPropertyAnimator animate = change.animate();
        // The rotation target grows by 180 degrees per tap: the first tap (count 0) turns the icon
        // to 180 and the second to 360, so it keeps turning the same way.
        animate.rotation((count + 1) * 180);
        animate.setDuration(500);
        animate.start();
        //让动态图标显示起来
        mktransactionIc.startAnimation(AnimationUtils.loadAnimation(this, R.anim.mk_transaction_ic_in));

        //让两个地点动起来
        if (count % 2 == 0) {
            ViewPropertyAnimator animation1 = station1.animate();
            animation1.translationX(len);
            animation1.setDuration(400);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(-len);
            animation2.setDuration(400);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            startTV = station2;
            endTV = station1;
        } else {
            ViewPropertyAnimator animation1 = station1.animate();
            animation1.translationX(0);
            animation1.setDuration(400);
            animation1.setInterpolator(new AccelerateDecelerateInterpolator());
            animation1.start();
            ViewPropertyAnimator animation2 = station2.animate();
            animation2.translationX(0);
            animation2.setDuration(400);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            startTV = station1;
            endTV = station2;
        }

        Log.e("开始--结束", startTV.getText().toString()+" / "+endTV.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void queryTick(){

        // Names are read from the current role views, so a swap done before searching reverses the
        // query.
        final String start = startTV.getText().toString();
        final String destination = endTV.getText().toString();

        // A lookup needs an exact match with a key built by loadData. A differently written name,
        // or a city list that has not loaded yet, gives null.
        final MKBMAirCity startStation = airCityMap.get(start);
        final MKBMAirCity destinationStation = airCityMap.get(destination);

        if(startStation==null){
            Toast.makeText(this,start+" 没有机场，请重新选择",Toast.LENGTH_SHORT).show();
            return;
        }
        if(destinationStation==null){
            Toast.makeText(this,destination+" 没有机场，请重新选择",Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored in the "start,destination" form that loadHisData splits on ";" and renders.
        String tempHis =start+","+destination;
        String airplaneHis = MKSPManager.getInstance().getString("mkDyBusQueryAirplaneHis","");
        if(airplaneHis!=null&&!airplaneHis.equals("")){
            // A pair already stored as an entry is not appended again.
            if(!Arrays.asList(airplaneHis.split(";")).contains(tempHis)){
                airplaneHis = airplaneHis+";"+tempHis;
            }
        }else {
            airplaneHis = tempHis;
        }
        MKSPManager.getInstance().putString("mkDyBusQueryAirplaneHis",airplaneHis);
        //重新加载
        loadHisData();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result screen receives everything in one bundle under "data": the date as a
        // serialized Calendar, the city codes for the query and the shown names.
        bundle.putSerializable("date",selectedCal);
        bundle.putString("start", startStation.getCitycode());
        bundle.putString("destination", destinationStation.getCitycode());
        bundle.putString("startName", start);
        bundle.putString("destinationName", destination);

        intent.putExtra("data",bundle);
        intent.setClass(DYQueryAirplane.this,DYQueryAirplaneTick.class);
        startActivity(intent);


    }

    private class MKClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change:
                    setAnim();
                    // count is incremented after setAnim, so setAnim sees the parity from before
                    // this tap.
                    count++;
                    break;
                case R.id.chooseDate:
                    showChooseDate();
                    break;
                case R.id.mk_search_tick:
                    Log.e("查询车票", "查询车票");

                    queryTick();

                    break;
                case R.id.station1:
                    // The target view is recorded before the selector opens, because
                    // onActivityResult writes the chosen city into currentTV.
                    currentTV = station1;
                    loadCitySelector();
                    break;
                case R.id.station2:
                    currentTV = station2;
                    loadCitySelector();
                    break;
                case R.id.trainReturn:
                case R.id.trainReturn2:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 加载数据
     * */
    private void loadData(){
        MKLog.e("飞机站点");
        MKParams params = new MKParams();
        // Requests the airport city list. A failure is ignored, which leaves airCityMap empty so
        // queryTick rejects every search.
        MKHttpClient.post(MKRequest.createGetRequest("http://api.transit.example:2888/dybus//flight/city",params),new MKDataHandle(MKBMAirCity_json_local.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MKBMAirCity_json_local json = (MKBMAirCity_json_local) responseObj;
                // Only a response code equal to the string "200" is accepted; any other code
                // leaves the map untouched.
                if("200".equals(json.getCode())){
                    ArrayList<MKBMAirCity> result = json.getData();
                    if(result!=null){
                        for (MKBMAirCity bean:result) {
                            // Cities are keyed by name as shown (without "市"), and a later entry
                            // with the same name replaces an earlier one.
                            airCityMap.put(bean.getCityname().replace("市",""),bean);
                        }

                        // MKSession receives the records unchanged, with names still including any
                        // "市".
                        MKSession.getInstance().setAirCities(result);
                    }
                }
            }
            @Override
            public void onFailure(Object reasonObj) {}
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared loading dialog in case the banner request is still pending when the
        // activity ends.
        LoadingDialog.getInstance().closeDialog();
    }
}
