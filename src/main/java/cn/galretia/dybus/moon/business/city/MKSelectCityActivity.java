/*
 * Lets the user pick a city and hands it back to the calling screen as a result before closing.
 * onCreate starts location updates, loads the history names from the intent and the full city
 * data, builds the views, and only then wires the listeners. The city list shows a header holding
 * the located-city grid and the history grid, with a letter sidebar beside it and a search box
 * above it. The search box rebuilds filteredData in place, and the list adapter wraps that same
 * list, so the list follows each keystroke. Each pick strips 市, 县 and 区 from the name and returns
 * it with result code 100 under the extra "citySelect".
 */
package cn.galretia.dybus.moon.business.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.JsonData.CityJsonDataHelper;
import cn.galretia.dybus.moon.business.city.adapter.CityGridViewAdapter;
import cn.galretia.dybus.moon.business.city.adapter.SortAdapter;
import cn.galretia.dybus.moon.business.city.bean.CityModel;
import cn.galretia.dybus.moon.business.city.bean.RegionInfo;
import cn.galretia.dybus.moon.business.city.utils.KeyBoard;
import cn.galretia.dybus.moon.business.city.utils.PinyinComparator;
import cn.galretia.dybus.moon.business.city.widget.SideBar;
import cn.galretia.dybus.moon.util.UI.MKWindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the location listener, so fixes arrive through onReceiveLocation on this
 * activity.
 */
public class MKSelectCityActivity extends AppCompatActivity implements BDLocationListener {
	/**
	 * 按拼音排序的比较器
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * 搜索栏输入框
	 */
	private EditText filterEdit;
	/**
	 * 关闭本页
	 */
	private ImageView mkCityFinish;
	/**
	 * 当前城市
	 */
	private List<RegionInfo> currentCities = new ArrayList<>();
	/**
	 * 历史城市
	 */
	private List<RegionInfo> hisCity = new ArrayList<>();
	/**
	 * Stays null until initViews runs; onReceiveLocation can fire before that and checks for null.
	 */
	private CityGridViewAdapter adapter_current;
	private CityGridViewAdapter adapter_his;

	//1. 展示城市列表
	//展示逻辑封装（3部分）
	private GridView currentGridview; 	          //任务1：当前城市
	private GridView hisGridView; 				  //任务2：历史城市
	private ListView sortListView;                //任务3：城市表格
	/**
	 * Loaded once in initData and never changed by searching; every filter pass rebuilds
	 * filteredData from it.
	 */
	private ArrayList<CityModel> sourceDataList;  //城市列表一次查询后缓存
	//城市list始终对应一个adapter
	private SortAdapter adapter;

	//搜索逻辑
	private ArrayList<CityModel> filteredData = new ArrayList<>();

	//定位相关的变量
	private LocationClient mLocationClient = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MKWindowManager.fullWindow(this);
		setContentView(R.layout.mkcity_activity_city);
		getWindow().setStatusBarColor(Color.parseColor("#E8E9ED"));
		// Location starts before the views exist, so an early fix only fills currentCities, and
		// the grid shows it once its adapter is built.
		initMap();
		// initData has to run before initViews because the adapters wrap lists filled here, and
		// setListener comes last because it uses views that initViews looks up.
		initData();
		initViews();
		setListener();
	}

	private void initData() {

		//使用intent接受intent传来的历史城市列表参数
		ArrayList<String> hisCityArr =
			getIntent().getStringArrayListExtra("hisCityStr");
		// With no extra, the history grid stays empty. Each name gets its index as the first
		// RegionInfo argument, so ["A","B"] becomes (0,1,"A") and (1,1,"B").
		if(hisCityArr!= null){ //若传了参数，将信息存至hisCity
			hisCity.clear();
			for(int i = 0;i<hisCityArr.size();i++){
				hisCity.add(new RegionInfo(i,1,hisCityArr.get(i)));
			}
		}

		pinyinComparator = new PinyinComparator();

		//解析数据源
		CityJsonDataHelper cityJsonDataHelper = new CityJsonDataHelper();
		sourceDataList = cityJsonDataHelper.getCityData(this);

		//对数据源进行过滤
		filterData("");
	}


	private void initMap() {
		//声明LocationClient类
		mLocationClient = new LocationClient(this);
		//注册监听函数
		mLocationClient.registerLocationListener(this);

		//初始化定位通信
		initLocation();

		//启动定位
		mLocationClient.start();
	}

	/**
	 * 初始化定位通信
	 */
	private void initLocation() {
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClientOption.setCoorType("bd09ll");
		// Asks for a fix every 3000 ms, so onReceiveLocation runs repeatedly while the client is
		// started, not just once.
		locationClientOption.setScanSpan(3000);
		// Address lookup is requested so that each fix carries the city name that fills the
		// current-city grid.
		locationClientOption.setIsNeedAddress(true);
		locationClientOption.setOpenGps(true);
		locationClientOption.setLocationNotify(true);
		locationClientOption.setIsNeedLocationDescribe(true);
		locationClientOption.setIsNeedLocationPoiList(true);
		locationClientOption.setIgnoreKillProcess(false);
		locationClientOption.SetIgnoreCacheException(false);
		locationClientOption.setEnableSimulateGps(false);
		mLocationClient.setLocOption(locationClientOption);
	}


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

		Log.e("定位城市", "onReceiveLocation: " + location.getCity());
		// Clearing first keeps the current-city grid at exactly one entry, however many 3-second
		// fixes arrive.
		currentCities.clear();
		currentCities.add(new RegionInfo(1,1,location.getCity()));
		// The adapter is missing if a fix lands before initViews; the new entry is still kept in
		// currentCities and shown later.
		if(adapter_current != null ){
			adapter_current.notifyDataSetChanged();
		}
	}

	private void initViews() {
		//列表头部视图
		View view = View.inflate(this, R.layout.mkcity_head_city_list, null);

		//1. 展示城市列表
		//1.1 展示 当前城市
		//1.1.1 基础表格控件
		currentGridview = view.findViewById(R.id.gridview_his);

		//1.1.2 背景控件的初始化
		adapter_current = new CityGridViewAdapter(this, currentCities);
		//1.1.3 添加适配器
		currentGridview.setAdapter(adapter_current);
		//1.1.4 去掉系统默认选中效果
		currentGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		//1.2 展示 历史城市
		//1.2.1 基础表格控件
		hisGridView = view.findViewById(R.id.gridview_hot);   //activity里调用时，activity.findView
		//1.2.2 背景控件的初始化
		adapter_his = new CityGridViewAdapter(this, hisCity);
		//1.2.3 添加适配器
		hisGridView.setAdapter(adapter_his);
		//1.2.4 去掉系统默认选中效果
		hisGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		//1.3 展示 城市表格
		//1.3.1 基础表格控件
		sideBar = findViewById(R.id.sidrbar);
		dialog = findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = findViewById(R.id.country_lvcountry);
		// The header becomes list row 0, so each list position is one ahead of its adapter index;
		// the sidebar adds 1 and the row click subtracts 1. Older Android versions need
		// addHeaderView before setAdapter, and this order keeps that.
		sortListView.addHeaderView(view);
		//1.3.2 背景控件的初始化
		adapter = new SortAdapter(this, filteredData);
		//1.3.3 添加适配器
		sortListView.setAdapter(adapter);


		//搜索框初始化
		filterEdit = findViewById(R.id.filterEdit);

		//关闭本页
		mkCityFinish = findViewById(R.id.mkCityFinish);


	}


	private void setListener() {
		mkCityFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish( );
			}
		});

		sideBar.setOnTouchingLetterChangedListener(
			new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// The "当前" and "历史" sidebar entries jump to row 0, the header that holds both
					// grids.
					if (s != null && (s.equals("当前") || s.equals("历史"))) {
						sortListView.setSelection(0);
					} else {
						//关闭输入法
						KeyBoard.closeSoftKeyboard(MKSelectCityActivity.this);
						//该字母首次出现的位置
						int position = adapter.getPositionForSection(s.charAt(0));
						// A result of -1 leaves the list where it is. Otherwise the header shifts
						// the row, so adapter position 5 scrolls to list row 6.
						if (position != -1) {
							sortListView.setSelection(position + 1);
						}
					}
				}
			});


		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit. filterData rewrites the list the adapter already holds, and
				// the notify call redraws it.
				filterData(s.toString());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		hisGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// position indexes hisCity directly because adapter_his wraps that same list.
				String city = hisCity.get(position).getName();
				// A null or empty name is ignored and the activity stays open.
				if (city != null && city.length() > 0) {
					KeyBoard.closeSoftKeyboard(MKSelectCityActivity.this);
					Intent intent = new Intent();
					setResult(100, intent);
					// The returned name has 市, 县 and 区 removed by filter.
					String citySelected = filter(city);
					intent.putExtra("citySelect", citySelected);
					finish( );
				}
			}
		});
		currentGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// The current grid only ever holds the single located city, so position is 0 in
				// practice.
				String city = currentCities.get(position).getName();
				if (city != null && city.length() > 0) {
					KeyBoard.closeSoftKeyboard(MKSelectCityActivity.this);
					Intent intent = new Intent();
					setResult(100, intent);
					String citySelected = filter(city);
					intent.putExtra("citySelect", citySelected);
					finish( );
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Any exception raised while reading the row is printed and the tap is ignored,
				// leaving the activity open.
				try {
					//位置0是头部视图
					String city = ((CityModel) (adapter.getItem(position - 1))).getName();
					if (city != null && city.length() > 0) {
						KeyBoard.closeSoftKeyboard(MKSelectCityActivity.this);
						Intent intent = new Intent();
						setResult(100, intent);
						String citySelected = filter(city);
						intent.putExtra("citySelect", citySelected);
						finish( );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		//从上次搜到的结果开始
		filteredData.clear();
		// Null, empty or a single space shows the whole list. Any other input, two spaces
		// included, goes to substring matching.
		if (filterStr == null || filterStr.equals("") || filterStr.equals(" ")) {
			// The clone is shallow, so filteredData shares the same CityModel objects with
			// sourceDataList.
			filteredData.addAll((ArrayList<CityModel>) sourceDataList.clone());
			Collections.sort(filteredData, pinyinComparator);

		} else {
			//暴力匹配
			for (int i = 0; i < sourceDataList.size(); i++) {
				// String.contains is an exact, case-sensitive substring test, so "州" keeps every
				// name containing 州. Both branches sort with the pinyin comparator, which keeps
				// letter sections in the order the sidebar expects.
				if (sourceDataList.get(i).getName().contains(filterStr)) {
					//筛选
					filteredData.add(sourceDataList.get(i));
				}
			}
			//重新排序
			Collections.sort(filteredData, pinyinComparator);
		}
	}

	/**
	 * On API 21 and above, the layout draws behind a transparent status bar. On API 19 and 20, the
	 * translucent status flag is set instead. Below 19, nothing changes.
	 */
	private void fullScreen(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = activity.getWindow();
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor (Color.TRANSPARENT);
			} else {
				Window window = activity.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				attributes.flags |= flagTranslucentStatus;
				window.setAttributes(attributes);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy( );
		setActionColor (R.color.white);
		//停止定位
		//退出时一定要注销持有Context的相关的组件，释放对Context的引用即可。
		// 常用的持有Context的组件包括:BaiduMap，LocationClient,
		// MapView。否则在离开图面以后，SDK持有Context引用将导致内存泄露。
		//也就是说在关闭时要关闭定位功能，释放Context
		if (mLocationClient.isStarted ()) {
			mLocationClient.stop ();
		}

	}

	private void setActionColor(int actionColor) {
	}


	/**
	 * Every occurrence is removed, not just a suffix, so "广州市" becomes "广州" and a 区 in the middle
	 * of a name is also dropped.
	 */
	private String filter(String originString) {
		String ret = "";
		ret = originString.replace("市", "");
		ret = ret.replace("县", "");
		ret = ret.replace("区", "");
		return ret;
	}

	/**
	 * 侧边栏选中字母的提示框
	 */
	private TextView dialog;
	/**
	 * 右侧按字母定位城市列表
	 */
	private SideBar sideBar; //右侧字母定位栏


}
