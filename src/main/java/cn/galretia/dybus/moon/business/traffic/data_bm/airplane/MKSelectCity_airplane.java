/*
 * Lets the user pick an airport city and hands it back to the calling screen with result code 100
 * under the extra "airplaneCity". onCreate builds the views, reads past cities from the intent,
 * starts a thread that fetches the city list, and starts location updates. Each fetched city is
 * kept twice: as an MKBMAirCity in data, for the result, and as a CityModel row in sourceDataList.
 * filterData copies the matching rows into filteredData, which the SortAdapter shows. A list
 * header holds two grids: one shows the city from the latest location fix, the other the past
 * cities.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm.airplane;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.adapter.CityGridViewAdapter;
import cn.galretia.dybus.moon.business.city.adapter.SortAdapter;
import cn.galretia.dybus.moon.business.city.bean.CityModel;
import cn.galretia.dybus.moon.business.city.bean.RegionInfo;
import cn.galretia.dybus.moon.business.city.utils.KeyBoard;
import cn.galretia.dybus.moon.business.city.utils.PinyinComparator;
import cn.galretia.dybus.moon.business.city.widget.SideBar;
import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.moon.util.UI.MKWindowManager;
import cn.galretia.dybus.utils.LoadingDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Implements BDLocationListener so the activity itself receives the location fixes registered in
 * initMap.
 */
public class MKSelectCity_airplane extends AppCompatActivity implements BDLocationListener {
    private static final String TAG = "MKSelectCityActivity";
    private SortAdapter adapter;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private GridView currentGridview;
    private GridView hisGridView;
    private CityGridViewAdapter adapter_current;
    private CityGridViewAdapter adapter_his;

    private EditText filterEdit;
    private String type;
    /**
     * Every list below is held by an adapter, so it must be changed in place with clear/add;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<RegionInfo> currentCities = new ArrayList<>();
    private List<RegionInfo> hisCity = new ArrayList<>();


    /**
     * Replaced wholesale on each successful load; list clicks search it by city code to return the
     * full MKBMAirCity.
     */
    List<MKBMAirCity> data = new ArrayList<>();

    /**
     * The complete, unfiltered row set, rebuilt from data after each successful load.
     */
    private ArrayList<CityModel> sourceDataList = new ArrayList<>();

    private ArrayList<CityModel> filteredData = new ArrayList<>();
    /**
     * Assigned on the loader thread just before loadData, so the sort in the success path has it.
     */
    private PinyinComparator pinyinComparator;
    private ImageView mkCityFinish;

    /**
     * 定位相关
     */
    private LocationClient mLocationClient = null;


    /**
     * initViews runs first so every adapter exists before initData fills hisCity and before
     * location callbacks notify adapter_current.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MKWindowManager.fullWindow(this);
        setContentView(R.layout.mkcity_activity_city);
        getWindow().setStatusBarColor(Color.parseColor("#E8E9ED"));
        initViews();
        initData();
        initMap();
    }

    private void initData() {
        // With no "hisCityStr" extra, hisCity stays empty. Otherwise each name becomes a
        // RegionInfo whose first argument is its index and whose second is always 1.
        ArrayList<String> hisCityArr = getIntent().getStringArrayListExtra("hisCityStr");
        if (hisCityArr != null) {
            hisCity.clear();
            for (int i = 0; i < hisCityArr.size(); i++) {
                hisCity.add(new RegionInfo(i, 1, hisCityArr.get(i)));
            }
        }

        // The city fetch starts off the main thread; its UI refresh returns through mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                pinyinComparator = new PinyinComparator();
                loadData();
            }
        }.start();
    }


    /**
     * 实例化控件
     */
    private void initViews() {

        // === 头部
        View view = View.inflate(this, R.layout.mkcity_head_city_list, null);
        // The grid with id gridview_his shows currentCities (the located city); the grid with id
        // gridview_hot, below, shows hisCity.
        currentGridview = view.findViewById(R.id.gridview_his);
        adapter_current = new CityGridViewAdapter(this, currentCities);

        currentGridview.setAdapter(adapter_current);
        // A transparent selector hides the press highlight on grid cells.
        currentGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));


        hisGridView = view.findViewById(R.id.gridview_hot);
        // 历史城市GridView数据适配器
        adapter_his = new CityGridViewAdapter(this, hisCity);

        hisGridView.setAdapter(adapter_his);
        hisGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sortListView = findViewById(R.id.country_lvcountry);
        // The header takes list position 0 and shifts every row down by one, which is why the
        // letter jump adds 1 and the item click subtracts 1. It is added before setAdapter because
        // older ListView versions reject headers added after an adapter.
        sortListView.addHeaderView(view);// 添加头部
        adapter = new SortAdapter(this, filteredData);
        sortListView.setAdapter(adapter);

        filterEdit = findViewById(R.id.filterEdit);
        mkCityFinish = findViewById(R.id.mkCityFinish);
        setListener();
    }

    private void setListener() {

        mkCityFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 侧边栏触摸事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                KeyBoard.closeSoftKeyboard(MKSelectCity_airplane.this);// 关闭软键盘
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // position == -1代表列表中没有该字母
                if (position != -1) { // 根据触摸的字母索引滚动listview
                    sortListView.setSelection(position + 1);
                }
            }
        });
        // 过滤器绑定监听事件
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Runs on every keystroke or deletion and rebuilds filteredData before the list is
                // refreshed.
                filterData(s.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // listview条目点击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A tap on the header arrives as position 0 and gives getItem(-1); any
                    // exception here is printed and the activity stays open.
                    CityModel resBean = (CityModel) adapter.getItem(position - 1);// 头部包含一个，所以-1
                    String cityName = resBean.getName();
                    if (cityName != null && cityName.length() > 0) {
                        KeyBoard.closeSoftKeyboard(MKSelectCity_airplane.this);// 关闭软键盘
                        Intent intent = new Intent();
                        // setResult keeps this Intent object, and the result is sent at finish, so
                        // extras put on it afterwards are still delivered.
                        setResult(100, intent);
                        // The loop does not stop at a match, so if several entries share a code
                        // the last one is returned; with no match the result carries no city
                        // extra.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getCitycode().equals(resBean.getCode())){
                                intent.putExtra("airplaneCity",data.get(i));
                            }
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        hisGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid picks return a new MKBMAirCity with only the name set, unlike list picks,
                // which return the full fetched object.
                String cityName = hisCity.get(position).getName();

                if (cityName != null && cityName.length() > 0) {
                    KeyBoard.closeSoftKeyboard(MKSelectCity_airplane.this);// 关闭软键盘
                    Intent intent = new Intent();
                    setResult(100, intent);
                    MKBMAirCity citySelect = new MKBMAirCity();
                    citySelect.setCityname(cityName);
                    intent.putExtra("airplaneCity",citySelect);
                    finish();

                }
            }
        });
        currentGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = currentCities.get(position).getName();
                if (cityName != null && cityName.length() > 0) {
                    KeyBoard.closeSoftKeyboard(MKSelectCity_airplane.this);// 关闭软键盘
                    Intent intent = new Intent();
                    setResult(100, intent);
                    MKBMAirCity citySelect = new MKBMAirCity();
                    citySelect.setCityname(cityName);
                    intent.putExtra("airplaneCity",citySelect);
                    finish();

                }
            }
        });

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 只要用户从输入法输入了新的文字或者删除了文字，都会处发到这里
     */
    private void filterData(String arg) {
        // Clearing first makes each call a full rebuild instead of an append.
        filteredData.clear();

        // Empty text or a single space shows every row. Any other text keeps the names that
        // contain it anywhere, case-sensitively: typing "an" keeps "Xian" but not "ANshan".
        if (arg == null || arg.equals("") || arg.equals(" ")) {

            // clone() is shallow, so filteredData shares the CityModel objects with
            // sourceDataList.
            filteredData.addAll((Collection<? extends CityModel>) sourceDataList.clone());
            // Both branches sort with pinyinComparator, so the letter index of the side bar stays
            // valid after filtering.
            Collections.sort(filteredData, pinyinComparator);
            return;
        } else {

            for (int i = 0; i < sourceDataList.size(); i++) {
                if (sourceDataList.get(i).getName().contains(arg)) {
                    filteredData.add(sourceDataList.get(i));
                }
            }
            Collections.sort(filteredData, pinyinComparator);

        }
    }

    @Override
    protected void onDestroy() {
        // Stops only a started client, so a destroyed activity gets no further location callbacks.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        LoadingDialog.getInstance().closeDialog();
        super.onDestroy();
    }


    /**
     * 获取拼音首字母
     */
    public static String chineseToSpell(Context context, String chineseStr) {
        // For null, empty or single-space input the result is the literal " null", with a leading
        // space.
        String sb = " null";
        if (chineseStr == null || chineseStr.equals("") || chineseStr.equals(" ")) {
            return sb;
        }

        // Only the first character is converted, though the check passes if any character is
        // Chinese. For "A" followed by a Chinese character, the pinyin lookup returns null for
        // 'A', so the result is "A".
        if (isChinese(chineseStr)) {
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
            char c = chineseStr.charAt(0);
            String pinyinStr = null;
            try {
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
                // For a character with several readings, the first letter of the first reading is
                // used.
                pinyinStr = strings == null ? String.valueOf(c) : String.valueOf(strings[0].charAt(0));
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            return pinyinStr.toUpperCase();
        } else {
            // Non-Chinese input is returned whole and not upper-cased: "abc" stays "abc".
            return chineseStr;
        }

    }

    /**
     * 判断是否包含中文
     */
    public static boolean isChinese(String str) {
        // The range is the basic CJK Unified Ideographs block; find() is true if at least one
        // character anywhere is in it. The pattern is compiled again on every call.
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find()) {
            flg = true;
        }
        return flg;
    }


    private void loadData() {
        MKLog.e("飞机站点");
        MKParams params = new MKParams();

        // Sends a GET with empty params; MKDataHandle decodes the reply into
        // MKBMAirCity_json_local.
        MKHttpClient.post(MKRequest.createGetRequest("http://api.citybus.example:2888/citybus//flight/city", params), new MKDataHandle(MKBMAirCity_json_local.class, new MKDataListener() {

            @Override
            public void onSuccess(Object responseObj) {
                MKBMAirCity_json_local json = (MKBMAirCity_json_local) responseObj;
                // Only code "200" changes any state; any other reply leaves all lists as they
                // were.
                if ("200".equals(json.getCode())) {
                    data = json.getData();
                    sourceDataList.clear();
                    for (MKBMAirCity bean : data) {
                        // The citycode stored here is what a list click later matches against
                        // data.
                        sourceDataList.add(new CityModel(bean.getCityname(), bean.getLetter(), bean.getCitycode()));
                    }
                    // Resets filteredData to every row sorted, dropping any text already typed,
                    // then asks mHandler for a refresh.
                    filterData("");
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }

    private void initMap() {
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(this);

        initLocation();
        mLocationClient.start();
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // A 3000 ms span asks for repeated fixes about every 3 seconds, each one replacing the
        // located city.
        option.setScanSpan(3000);//设置连续定位请求的间隔
        // Address data is requested because onReceiveLocation shows getCity().
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    //实现定位回调监听
    @Override
    public void onReceiveLocation(BDLocation location) {
        location.getTime();
        location.getLocationID();
        location.getLocType();
        location.getLatitude();
        location.getLongitude();
        location.getRadius();
        location.getAddrStr();
        location.getCountry();
        location.getCountryCode();
        location.getCity();
        location.getCityCode();
        location.getDistrict();
        location.getStreet();
        location.getStreetNumber();
        location.getLocationDescribe();
        location.getPoiList();
        location.getBuildingID();
        location.getBuildingName();
        location.getFloor();
        location.getLatitude();
        location.getLongitude();


        Log.e("定位城市", "onReceiveLocation: "+location.getCity() );

        // Clear-then-add keeps exactly one entry, the latest fix. If getCity() is null, the grid
        // click ignores that entry because of its null check.
        currentCities.clear();
        currentCities.add(new RegionInfo(1,1,location.getCity()));
        if (adapter_current!=null)
        adapter_current.notifyDataSetChanged();

    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; the message code is ignored and any message refreshes the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };
}
