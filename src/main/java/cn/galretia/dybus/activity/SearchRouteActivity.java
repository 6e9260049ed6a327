/*
 * Lets the user type a place name and pick one of the map service's suggestions as a start or end
 * point. Each edit clears the shown rows and sends a suggestion request limited to one city. The
 * result callback keeps only entries whose district is that city, filling a name list for display
 * and a parallel list of full entries that carry the points. Tapping a row does one of two things:
 * it opens the route results screen with that place as the end, or, when the caller passed a
 * non-empty fromPlan extra, it returns the name and point with result code 22 and closes. The
 * search objects and view bindings are released in onDestroy.
 */
package cn.galretia.dybus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.adapter.CommonViewHolder;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.SoftKeyboardUtil;
import cn.galretia.dybus.utils.ToastUtils;
import cn.galretia.dybus.view.MyListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：查找起点和终点页面
 */

public class SearchRouteActivity extends AppBaseActivity implements TextWatcher, OnGetSuggestionResultListener, OnGetPoiSearchResultListener {

    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.iv_clear_btn)
    ImageView ivClearBtn;
    @BindView(R.id.mlv_bus_list)
    MyListView mlvBusList;
    @BindView(R.id.mlv_station_list)
    MyListView mlvStationList;
    @BindView(R.id.lv_search_histories)
    ListView lvSearchHistories;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.search_input)
    AutoCompleteTextView searchInput;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    private List<String> searchList;

    private int comefrom;//0，起点，1，终点

    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    Context context;

    List<String> suggestList;
    /**
     * Full suggestion entries at the same indices as suggestList, so a tapped row's position finds
     * the entry whose point is sent on.
     */
    List<SuggestionResult.SuggestionInfo> suggestListAll = new ArrayList<>();
    private CommonAdapter<String> suggestAdapter;

    /**
     * Stays empty when no extras arrive; when extras arrive without this key, getString gives
     * null, which TextUtils.isEmpty also treats as empty, so both cases take the direct
     * route-results path.
     */
    String fromPlan = "";
    private Unbinder unbinder;
    /**
     * Latest non-empty input, set before each request and read again when rows are drawn, so
     * highlighting uses the text current at drawing time.
     */
    String search;

    @Override
    protected void onInitData() {
        context = getApplicationContext();
        setContentView(R.layout.fragment_search_station);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout, and initView below uses them.
        unbinder = ButterKnife.bind(this);
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            fromPlan = mIntent.getExtras().getString("fromPlan");
            // getInt yields 0 when the key is absent, so the start-point hint is the default.
            comefrom = mIntent.getExtras().getInt("comefrom");
        }
        initView();
        initData();

    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    private void initView() {
        try {
            searchInput.requestFocus();
            mTvSearch.setVisibility(View.INVISIBLE);
            // Any value other than 0 or 1 keeps the layout's own hint.
            if (comefrom == 0) {
                searchInput.setHint("您从哪出发");
            } else if (comefrom == 1) {
                searchInput.setHint("您要去哪儿");
            }
            // Toggling the soft input here brings up the keyboard for the input that just took
            // focus.
            InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // From here each edit calls onTextChanged, which uses mSuggestionSearch created in
            // initData right after this method.
            searchInput.addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        try {

            searchList = new ArrayList<>();
            suggestList = new ArrayList<>();
            //创建PoiSearch实例
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);

            mSuggestionSearch = SuggestionSearch.newInstance();
            // Suggestion results arrive in onGetSuggestionResult, which fills both lists and
            // rebuilds the adapter.
            mSuggestionSearch.setOnGetSuggestionResultListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A new adapter is built over the same suggestList on each result, and rows reuse the search
     * history item layout.
     */
    private void setSuggestAdapter() {
        suggestAdapter = new CommonAdapter<String>(context, suggestList, R.layout.item_search_history) {
            @Override
            public void convert(CommonViewHolder holder, String s, int i) {
                try {
                    TextView textView = holder.getView(R.id.tv_search_name);
                    // Only the first occurrence of the typed text is colored: for the item
                    // "Central Park" and the search "Park", indexOf gives 8 and the span covers 8
                    // to 12.
                    if (s.contains(search)) {
                        int indexOf = s.indexOf(search);
                        SpannableString spannableString = new SpannableString(s);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), indexOf,
                                indexOf + search.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                    } else {
                        textView.setText(s);
                    }
                    // The row position i picks the full entry for the tapped name, and its getPt
                    // gives the point passed on.
                    holder.setOnClickListener(R.id.ll_search, view -> {
                        try {
                            SoftKeyboardUtil.hideSoftKeyboard(SearchRouteActivity.this);
                            LatLng pt = suggestListAll.get(i).getPt();
                            // No fromPlan means this screen was opened on its own, so the pick
                            // becomes the destination of a new route results screen, and no start
                            // is passed.
                            if (TextUtils.isEmpty(fromPlan)) {
                                searchInput.setText(s);
                                suggestList.clear();
                                Intent routePlanIntent = new Intent();
                                routePlanIntent.setClass(context, RouteResultsActivity.class);
                                routePlanIntent.putExtra("endAddress", s);
                                List<LatLng> latLngs = new ArrayList<>();
                                latLngs.add(pt);
                                // The point goes in a one-element list cast to Serializable, the
                                // same form the plan screen forwards to RouteResultsActivity under
                                // "end".
                                routePlanIntent.putExtra("end", (Serializable) latLngs);
                                routePlanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(routePlanIntent);
                                suggestListAll.clear();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("SEARCHSTRING", s);
                                ArrayList<LatLng> list = new ArrayList<>();
                                list.add(suggestListAll.get(i).getPt());
                                intent.putExtra("list", list);
                                // Result code 22 is the value SearchRoutePlanActivity checks in
                                // onActivityResult; the request code it used tells it which field
                                // to fill.
                                setResult(22, intent);
                                suggestListAll.clear();
                                finish();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        lvSearchHistories.setAdapter(suggestAdapter);
        suggestAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Old suggestions are dropped on every edit so indices in both lists keep matching the
        // next result; the list is told at once, so it shows no row of the old result meanwhile.
        suggestList.clear();
        suggestListAll.clear();
        if (suggestAdapter != null) {
            suggestAdapter.notifyDataSetChanged();
        }
        // An empty field, for example after the clear button, sends no request and only hides the
        // clear button; the lists were already emptied above.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            ivClearBtn.setVisibility(View.VISIBLE);
            search = searchInput.getText().toString();
            // citylimit(true) with the city name asks the service for that city only, and the
            // result callback filters by district again.
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(search)
                    .citylimit(true).city("丹阳市"));
        } else {
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                ivClearBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks matter because initData catches and prints its exceptions, so the search
        // objects may never have been created.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        LoadingDialog.getInstance().closeDialog();
    }

    @OnClick({R.id.btn_back, R.id.iv_clear_btn, R.id.tv_search})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (id == R.id.iv_clear_btn) {
            // Setting empty text runs onTextChanged, which clears the rows and hides this button.
            searchInput.setText("");
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result or a null suggestion list shows a "no results" toast and leaves the
        // current rows as they are.
        if ((suggestionResult == null) || (suggestionResult.getAllSuggestions() == null)) {
            ToastUtils.showToast(this, "没有搜索到结果");
        } else {
            try {
                for (int i = 0; i < suggestionResult.getAllSuggestions().size(); i++) {
                    // Entries with no key, or with no or another district, are skipped; only kept
                    // entries enter both lists, keeping their indices aligned.
                    if (suggestionResult.getAllSuggestions().get(i).getKey() == null ||
                            !"丹阳市".equals(suggestionResult.getAllSuggestions().get(i).getDistrict())) {
                    } else {
                        suggestList.add(suggestionResult.getAllSuggestions().get(i).getKey());
                        suggestListAll.add(suggestionResult.getAllSuggestions().get(i));
                    }
                }
                // The adapter is rebuilt even when no entry passed the filter, which then shows an
                // empty list.
                setSuggestAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
