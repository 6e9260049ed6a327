/*
 * Holds the start and end fields of a route search and a list of past searches stored as JSON in
 * SharedPreferences. Tapping either field opens SearchRouteActivity for a result, and
 * onActivityResult copies the returned name into that field and the returned point list into start
 * or end. Starting a search records a new HisBean unless the same start and end pair is already
 * stored, then opens RouteResultsActivity with both names and points. onResume reads the history,
 * sorts it newest first, trims it, writes it back and rebuilds the list; tapping a past entry
 * reopens its results.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.adapter.CommonViewHolder;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.HisBean;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.SoftKeyboardUtil;
import cn.galretia.dybus.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 功能描述：线路起点和终点设置页面
 */

public class SearchRoutePlanActivity extends AppBaseActivity {

    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.iv_exchange)
    ImageView ivExchange;
    /**
     * These EditTexts are made non-focusable in initData, so a tap only runs the click handler
     * that opens the picker.
     */
    @BindView(R.id.tv_start_address)
    EditText tvStartAddress;
    @BindView(R.id.tv_end_address)
    EditText tvEndAddress;
    @BindView(R.id.iv_search_route)
    ImageView ivSearchRoute;
    @BindView(R.id.iv_delete_btn)
    ImageView ivDeleteBtn;
    @BindView(R.id.lv_search_histories)
    ListView lvSearchHistories;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private List<String> searchList;
    private Unbinder unbinder;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which field a
     * returned place belongs to.
     */
    public static final int START_ADDR_CODE = 11;
    public static final int END_ADDR_CODE = 10;
    /**
     * Used both as the SharedPreferences file name and as the key of the single JSON string stored
     * in that file.
     */
    public String SEARCH_ROUTES_HISTORY = "search_routes_history";
    private CommonAdapter historyAdapter;

    /**
     * History shown in the list; readSearchHistory may replace this object with a freshly parsed
     * one, and the adapter is rebuilt each time so it follows the new object.
     */
    private List<HisBean> sHistory;
    /**
     * Raw point lists returned by the picker under "list"; each stays null until a place is picked
     * for its field.
     */
    private ArrayList start;
    private ArrayList end;
    private Context context;

    @Override
    protected void onInitData() {
        context = getApplicationContext();
        setContentView(R.layout.fragment_routes_plan);
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        searchList = new ArrayList<>();
        // Without focus the fields never open the keyboard, so their text changes only through
        // picker results or the exchange button.
        tvStartAddress.setCursorVisible(false);//隐藏光标
        tvEndAddress.setCursorVisible(false);
        tvStartAddress.setFocusable(false);//不获取焦点
        tvEndAddress.setFocusable(false);
        tvStartAddress.setFocusableInTouchMode(false);
        tvEndAddress.setFocusableInTouchMode(false);
        sHistory = new ArrayList<>();

    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading on each resume redraws the list with entries saved while launching a search,
        // since the search button does not refresh the adapter itself.
        readSearchHistory();//获取搜索记录

    }

    public void setHistoryAdapter() {
        // Rebuilt over the current sHistory object on each read, because that object may be new.
        historyAdapter = new CommonAdapter<HisBean>(context, sHistory, R.layout.item_route_history) {
            @Override
            public void convert(CommonViewHolder helper, HisBean item, int pos) {
                try {
                    // An empty start address is shown as "my location" before the end address.
                    if (TextUtils.isEmpty(item.getStartAddress())) {
                        helper.setText(R.id.tv_start_pos, "我的位置-" + item.getEndAddress());
                    } else {
                        helper.setText(R.id.tv_start_pos, item.getStartAddress() + "-" + item.getEndAddress());
                    }
                    helper.setText(R.id.tv_search_time, item.getSearchTime());
                    helper.setOnClickListener(R.id.rl_history, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(context, RouteResultsActivity.class);
                            i.putExtra("startAddress", item.getStartAddress());
                            i.putExtra("endAddress", item.getEndAddress());
                            // The stored point lists go back to RouteResultsActivity under the
                            // same keys the search button uses.
                            i.putExtra("start", item.getStart());
                            i.putExtra("end", item.getEnd());
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        lvSearchHistories.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 读取搜索的历史信息
     */
    public void readSearchHistory() {
        if (sHistory != null) {
            // Clearing first keeps old entries out when the stored JSON is empty and sHistory is
            // not replaced.
            sHistory.clear();
        }
        SharedPreferences sp = context.getSharedPreferences(SEARCH_ROUTES_HISTORY, Context.MODE_PRIVATE);
        String listJson = sp.getString(SEARCH_ROUTES_HISTORY, "");
        // Gson builds a new list from the stored JSON; an empty string means nothing was saved yet
        // or the file was cleared.
        if (!listJson.equals("")) {
            Gson gson = new Gson();
            sHistory = gson.fromJson(listJson, new TypeToken<List<HisBean>>() {
            }.getType());
        }
        // Sorted newest first by searchTimeSecond, so index 10 is the eleventh most recent entry.
        ListSort(sHistory);
        // Only one entry is removed per call: with 12 stored, the list drops to 11 here, and the
        // next read drops it to 10.
        if (sHistory.size() > 10) {
            sHistory.remove(10);
        }
        // Writes the sorted, trimmed list back, so the stored order matches what is shown.
        saveSearchHistory(sHistory);
        setHistoryAdapter();
    }

    /**
     * 保存搜索的历史信息
     */
    private void saveSearchHistory(List<HisBean> list) {

        SharedPreferences sp = context.getSharedPreferences(SEARCH_ROUTES_HISTORY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(list);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SEARCH_ROUTES_HISTORY, jsonStr);
        // commit writes synchronously, so a read right after sees the new JSON.
        editor.commit();
    }

    /**
     * 删除搜索的历史信息
     */
    private void deleteSearchHistory() {
        SharedPreferences sp = context.getSharedPreferences(SEARCH_ROUTES_HISTORY, Context.MODE_PRIVATE);
        if (sp != null) {
            // clear empties the whole preferences file; readSearchHistory then finds no JSON,
            // shows an empty list and stores "[]".
            sp.edit().clear().apply();
        }
        readSearchHistory();
    }


    /**
     * 用于设置起点和终点
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 22, which SearchRouteActivity sets on a pick, is handled, so a
        // cancelled picker leaves both fields unchanged.
        if (resultCode == 22) {//通过固定的数值来判断返回数据来源
            if (requestCode == START_ADDR_CODE) {
                tvStartAddress.setText(data.getStringExtra("SEARCHSTRING"));
                start = (ArrayList) data.getSerializableExtra("list");

            } else if (requestCode == END_ADDR_CODE) {
                tvEndAddress.setText(data.getStringExtra("SEARCHSTRING"));
                end = (ArrayList) data.getSerializableExtra("list");
                Log.e("tvEndAddress", end.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        LoadingDialog.getInstance().closeDialog();
    }

    @OnClick({R.id.btn_back, R.id.iv_exchange, R.id.tv_start_address, R.id.tv_end_address, R.id.iv_search_route, R.id.iv_delete_btn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (id == R.id.iv_exchange) {
            // Swaps the two places, texts and points, only when both fields are filled.
            if (!TextUtils.isEmpty(tvEndAddress.getText().toString().trim()) && !TextUtils.isEmpty(tvStartAddress.getText().toString().trim())) {
                String end = tvEndAddress.getText().toString().trim();
                String start = tvStartAddress.getText().toString().trim();
                tvEndAddress.setText(start);
                tvStartAddress.setText(end);
                // The point lists are swapped along with the texts so each name keeps its own
                // coordinates.
                ArrayList startPoints = this.start;
                this.start = this.end;
                this.end = startPoints;
            }
        } else if (id == R.id.tv_start_address) {
            Intent searchStartIntent = new Intent();
            searchStartIntent.setClass(context, SearchRouteActivity.class);
            searchStartIntent.putExtra("fromPlan", "routeplan");
            searchStartIntent.putExtra("comefrom", 0);
            // The fromPlan extra makes the picker return its choice instead of opening results,
            // and comefrom 0 selects the start-point hint.
            startActivityForResult(searchStartIntent, START_ADDR_CODE);
        } else if (id == R.id.tv_end_address) {
            Intent searchEndIntent = new Intent();
            searchEndIntent.setClass(context, SearchRouteActivity.class);
            searchEndIntent.putExtra("comefrom", 1);
            searchEndIntent.putExtra("fromPlan", "routeplan");
            startActivityForResult(searchEndIntent, END_ADDR_CODE);
        } else if (id == R.id.iv_search_route) {//开始线路查询
            String uid = "";
            // Two lists are built from the history: start names alone, and start and end joined by
            // a newline, which serves as the pair key.
            List<String> startAddresses = new ArrayList<>();
            List<String> routePairs = new ArrayList<>();
            String startaddr = tvStartAddress.getText().toString().trim();
            String endaddr = tvEndAddress.getText().toString().trim();
            if (!startaddr.equals("") && !endaddr.equals("")) {
                if (sHistory.size() != 0) {
                    for (int i = 0; i < sHistory.size(); i++) {
                        startAddresses.add(sHistory.get(i).getStartAddress());
                        routePairs.add(sHistory.get(i).getStartAddress() + "\n" + sHistory.get(i).getEndAddress());
                    }
                }
                // A new entry is added unless an entry holds this same start and end pair.
                if (startAddresses.contains(startaddr)) {
                    if (!routePairs.contains(startaddr + "\n" + endaddr)) {
                        HisBean hisBean = new HisBean();
                        uid = UUID.randomUUID().toString();
                        hisBean.setUid(uid);
                        // The day string is what the list shows, while the second-precision string
                        // is what ListSort orders by.
                        String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        hisBean.setSearchTime(timeStr);
                        String timeStrSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        hisBean.setSearchTimeSecond(timeStrSecond);
                        hisBean.setEnd(end);
                        hisBean.setStart(start);
                        if (!TextUtils.isEmpty(startaddr)) {
                            hisBean.setStartAddress(startaddr);
                        }
                        hisBean.setEndAddress(endaddr);
                        // The entry is appended unsorted; the next readSearchHistory moves it
                        // first by its timestamp.
                        sHistory.add(hisBean);
                        saveSearchHistory(sHistory);
                    }
                } else {
                    // No stored entry has this start, so the pair cannot exist yet and an entry is
                    // added directly.
                    HisBean hisBean = new HisBean();
                    String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    hisBean.setSearchTime(timeStr);
                    String timeStrSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    hisBean.setSearchTimeSecond(timeStrSecond);
                    uid = UUID.randomUUID().toString();
                    hisBean.setUid(uid);
                    hisBean.setEnd(end);
                    hisBean.setStart(start);
                    if (!TextUtils.isEmpty(startaddr)) {
                        hisBean.setStartAddress(startaddr);
                    }
                    hisBean.setEndAddress(endaddr);
                    sHistory.add(hisBean);
                    saveSearchHistory(sHistory);
                }
                Intent intent = new Intent();
                intent.setClass(context, RouteResultsActivity.class);
                // uid stays an empty string when no new history entry was created.
                intent.putExtra("Uid", uid);
                intent.putExtra("startAddress", startaddr);
                intent.putExtra("endAddress", endaddr);
                // start and end hold whatever the picker or the exchange button last set for each
                // field.
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                ToastUtils.showToast(this, "请输入起点和终点");
                return;
            }

        } else if (id == R.id.iv_delete_btn) {
            deleteSearchHistory();
        }
    }

    /**
     * Sorts in place, newest first, by parsing searchTimeSecond as yyyy-MM-dd HH:mm:ss; for
     * 10:00:05 against 09:59:00 on the same day, compare returns -1, so 10:00:05 comes first.
     */
    public static void ListSort(List<HisBean> list) {
        Collections.sort(list, new Comparator<HisBean>() {
            @Override
            public int compare(HisBean o1, HisBean o2) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date dt1 = format.parse(o1.getSearchTimeSecond());
                    Date dt2 = format.parse(o2.getSearchTimeSecond());
                    if (dt1.getTime() < dt2.getTime()) {
                        return 1;
                    } else if (dt1.getTime() > dt2.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }
}
