/*
 * Searches bus lines, stations and nearby places for a typed query and shows them in three lists,
 * each under its own header. A search tap clears the old results and calls the server API for
 * lines and stations. That reply, or a reply with an error code, then asks the map SDK for keyword
 * suggestions limited to one city. Each suggestion in that city starts a nearby place search, and
 * each place reply is filtered and appended before the lists are rebuilt. The result lists, the
 * current query and the adapters are shared fields filled by these callbacks in that order, and
 * the loading dialog opened by the server call is closed when suggestions arrive, on a network
 * error, or on destroy.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import cn.galretia.dybus.bean.BusLineListItem;
import cn.galretia.dybus.bean.LineSiteBean;
import cn.galretia.dybus.bean.StationListItem;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.SoftKeyboardUtil;
import cn.galretia.dybus.utils.ToastUtils;
import cn.galretia.dybus.view.MyListView;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the suggestion search, the input's text changes and the place
 * search, so every SDK reply lands in this instance's fields.
 */
public class SearchStationActivity extends AppBaseActivity implements
        OnGetSuggestionResultListener, TextWatcher, OnGetPoiSearchResultListener
{

    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.tv_search)
    TextView     mTvSearch;
    @BindView(R.id.search_input)
    AutoCompleteTextView searchInput;
    @BindView(R.id.iv_clear_btn)
    ImageView            ivClearBtn;
    @BindView(R.id.iv_search_btn)
    ImageView            ivSearchBtn;
    @BindView(R.id.btn_search)
    RelativeLayout       btnSearch;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.mlv_poi_list)
    MyListView mlvPoiList;
    @BindView(R.id.mlv_bus_list)
    MyListView mlvBusList;
    @BindView(R.id.mlv_station_list)
    MyListView mlvStationList;
    @BindView(R.id.header_station)
    LinearLayout headerStation;
    @BindView(R.id.header_bus)
    LinearLayout headerBus;
    @BindView(R.id.header_poi)
    LinearLayout headerPoi;
    /**
     * Released in onDestroy, after which the bound views must not be touched.
     */
    private Unbinder                          unbinder;
    /**
     * Created in initData with this activity as the listener; destroyed in onDestroy.
     */
    private SuggestionSearch                  mSuggestionSearch;
    private PoiSearch                         mPoiSearch;
    /**
     * Each adapter wraps the list declared just below it; setResultsAdapter creates all three in
     * one pass, and every call replaces them with new instances.
     */
    private CommonAdapter<BusLineListItem> busLineAdapter;
    private List<BusLineListItem>          busLineList;
    private CommonAdapter<StationListItem> stationAdapter;
    private List<StationListItem>          stationList;
    private CommonAdapter<PoiInfo>         suggestAdapter;
    /**
     * Distinct queries submitted so far; a query already present is not added again.
     */
    private List<String>                   searchList;
    /**
     * Places kept from nearby searches, filled across several replies for one query and capped at
     * ten entries.
     */
    List<PoiInfo> suggestList ;
    /**
     * The last submitted query, used to color its first match in every row of all three lists.
     */
    String       searchString;
    /**
     * The application context, used for building the adapters and the intents.
     */
    Context      context;


    /**
     * Runs setup in a fixed order: the layout must be set before ButterKnife can bind views, and
     * initData must create the lists and search clients before any text or search event can reach
     * them.
     */
    @Override protected void onInitData()
    {
        context = getApplicationContext();
        setContentView(R.layout.fragment_search_station);
        // Failures while setting up the map SDK are swallowed so the screen still opens;
        // coordinates are set to BD09LL latitude and longitude.
        try
        {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setCoordType(CoordType.BD09LL);
        } catch (Exception e)
        {
        }
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        // The text listener is attached last, after the lists and views exist, because
        // onTextChanged touches the clear icon.
        searchInput.addTextChangedListener(this);
    }

    @Override protected void onLargeFontSizeMode()
    {
        setLargeModeForAllTextView();
    }

    private void initListener()
    {
        searchInput.addTextChangedListener(this);
    }

    private void initView()
    {
        // Focuses the input and toggles the soft keyboard so the screen opens ready for typing.
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示或者隐藏输入法
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Creates empty result lists and both SDK search clients; replies come back through
     * onGetSuggestionResult and onGetPoiResult on this activity.
     */
    private void initData()
    {
        suggestList = new ArrayList<>();
        searchList = new ArrayList<>();
        busLineList = new ArrayList<>();
        stationList = new ArrayList<>();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    /**
     * Builds fresh adapters over the current three lists on every call and attaches each one only
     * when its list has rows. An empty list just hides its header and leaves its view's old
     * adapter in place. Each attached list is resized so that all its rows are shown.
     */
    private void setResultsAdapter()
    {
        try
        {
            busLineAdapter = new CommonAdapter<BusLineListItem>(context, busLineList, R.layout
                    .item_linesite_list)
            {
                @Override
                public void convert(CommonViewHolder helper, BusLineListItem item, int pos)
                {
                    try
                    {
                        TextView tvName = helper.getView(R.id.location_name);
                        // Colors the first occurrence of the query red. For example, line name
                        // "12" with query "2" gives the text "12路" with the span covering index 1
                        // to 2, so the appended suffix stays uncolored.
                        if (item.getBusLineName().contains(searchString))
                        {
                            int matchIndex = item.getBusLineName().indexOf(searchString);
                            SpannableString spannableString =
                                    new SpannableString(item.getBusLineName() + "路");
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                    .parseColor("#ff0000"));
                            spannableString.setSpan(colorSpan, matchIndex, matchIndex + searchString
                                    .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvName.setText(spannableString);
                        } else
                        {
                            tvName.setText(item.getBusLineName() + "路");
                        }
                        // Opens the line detail screen with the line's id, name and type.
                        helper.setOnClickListener(R.id.ll_location, v ->
                        {
                            Intent intent = new Intent();
                            intent.putExtra("busLineId", item.getBusLineId());
                            intent.putExtra("busLineName", item.getBusLineName());
                            intent.putExtra("busLineType", item.getBusLineType());
                            intent.setClass(context, StationDetailActivity.class);
                            startActivity(intent);
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            // The bus header is shown only while there is at least one line row.
            if (busLineList.size() > 0 && busLineList != null)
            {
                mlvBusList.setAdapter(busLineAdapter);
                headerBus.setVisibility(View.VISIBLE);
                setListViewHeightBasedOnChildren(mlvBusList);
                busLineAdapter.notifyDataSetChanged();
            } else
            {
                headerBus.setVisibility(View.GONE);
            }
            stationAdapter = new CommonAdapter<StationListItem>(context, stationList, R.layout
                    .item_linesite_list)
            {
                @Override
                public void convert(CommonViewHolder helper, StationListItem item, int pos)
                {
                    try
                    {
                        TextView tvName = helper.getView(R.id.location_name);
                        // Same highlighting as for lines, but the station name is shown without a
                        // suffix.
                        if (item.getStationName().contains(searchString))
                        {
                            int matchIndex = item.getStationName().indexOf(searchString);
                            SpannableString spannableString =
                                    new SpannableString(item.getStationName());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                    .parseColor("#ff0000"));
                            spannableString.setSpan(colorSpan, matchIndex, matchIndex + searchString
                                    .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvName.setText(spannableString);
                        } else
                        {
                            tvName.setText(item.getStationName());
                        }
                        // Opens the station card with the station's id and name and a fixed upDown
                        // value of 1.
                        helper.setOnClickListener(R.id.ll_location, v ->
                        {
                            Intent intent = new Intent();
                            intent.putExtra("stationId", item.getStationId());
                            intent.putExtra("stationName", item.getStationName());
                            intent.putExtra("upDown", 1);
                            intent.setClass(context, StationCardActivity.class);
                            startActivity(intent);
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            if (stationList.size() > 0 && stationList != null)
            {
                mlvStationList.setAdapter(stationAdapter);
                setListViewHeightBasedOnChildren(mlvStationList);
                headerStation.setVisibility(View.VISIBLE);
                stationAdapter.notifyDataSetChanged();
            } else
            {
                headerStation.setVisibility(View.GONE);
            }
            // Place rows take two layouts chosen by address, with the query highlighted in the
            // name either way.
            suggestAdapter = new CommonAdapter<PoiInfo>(context, suggestList, R.layout
                    .item_poi_list)
            {
                @Override
                public void convert(CommonViewHolder helper, PoiInfo item, int pos)
                {
                    try
                    {
                        TextView tvName = helper.getView(R.id.location_name);
                        TextView tvAddress = helper.getView(R.id.location_adress);
                        TextView tvCenterName = helper.getView(R.id.location_center_name);
                        LinearLayout llParent = helper.getView(R.id.ll_parent);
                        // A place with a null or empty address shows only a centered name; the
                        // two-line name and address block is hidden.
                        if (item.getAddress() == null || item.getAddress().equals(""))
                        {
                            tvCenterName.setVisibility(View.VISIBLE);
                            llParent.setVisibility(View.GONE);
                            if (item.getName().contains(searchString))
                            {
                                int matchIndex = item.getName().indexOf(searchString);
                                SpannableString spannableString = new SpannableString(item
                                        .getName());
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                        .parseColor("#ff0000"));
                                spannableString.setSpan(colorSpan, matchIndex, matchIndex +
                                                searchString.length(),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                tvCenterName.setText(spannableString);
                            } else
                            {
                                tvCenterName.setText(item.getName());
                            }
                        } else
                        {
                            // A place with an address shows its name and address in the two-line
                            // block and hides the centered name.
                            tvCenterName.setVisibility(View.GONE);
                            llParent.setVisibility(View.VISIBLE);
                            tvAddress.setText(item.getAddress());

                            if (item.getName().contains(searchString))
                            {
                                int matchIndex = item.getName().indexOf(searchString);
                                SpannableString spannableString = new SpannableString(item
                                        .getName());
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                        .parseColor("#ff0000"));
                                spannableString.setSpan

                                        (colorSpan, matchIndex, matchIndex + searchString.length(),
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                tvName.setText(spannableString);
                            } else
                            {
                                tvName.setText(item.getName());
                            }
                        }

                        // Tapping a place empties the place list and refreshes this adapter, then
                        // opens route results. The place name goes in as the destination, and its
                        // location is the single element of an ArrayList under "end".
                        helper.setOnClickListener(R.id.ll_location, v ->
                        {
                            suggestList.clear();
                            notifyDataSetChanged();
                            Intent i = new Intent();
                            i.setClass(context, RouteResultsActivity.class);
                            i.putExtra("endAddress", item.getName());
                            ArrayList<LatLng> latLngs =new ArrayList<>();
                            latLngs.add(item.getLocation());
                            i.putExtra("end", latLngs);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            if (suggestList.size() > 0 && suggestList != null)
            {
                mlvPoiList.setAdapter(suggestAdapter);
                setListViewHeightBasedOnChildren(mlvPoiList);
                headerPoi.setVisibility(View.VISIBLE);
                suggestAdapter.notifyDataSetChanged();
            } else
            {
                headerPoi.setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gives a list an explicit height equal to all of its rows, so it lays out in full instead of
     * scrolling on its own. Each row is built with getView and measured unconstrained; a divider
     * is added between each pair of rows. For example, 3 rows of 60 px with a 2 px divider give
     * 180 + 2*2 = 184 px. It returns without change for a null list or adapter, and callers here
     * pass only lists with at least one row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        if (listView == null)
        {
            return;
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);

    }

    /**
     * Opens the loading dialog and asks the server for lines and stations matching the query. Both
     * a success and an error-code reply go on to a suggestion search for the current input; a
     * network error only closes the dialog.
     */
    private void getLineSite(String searchStr)
    {
        MKLog.e("搜索站点", "searchStr");
        LoadingDialog.getInstance().showDialog(btnBack.getContext(), "加载中...");
        RxHttpUtils.
                createApi(BusApi.class).
                getLineSite(searchStr).
                compose(Transformer.switchSchedulers()).subscribe(new NewDataObserver<LineSiteBean>()
        {
            @Override protected void onError(String s)
            {
                super.onError(s);
                LoadingDialog.getInstance().closeDialog();
            }

            @Override protected void onCodeError(BaseData<LineSiteBean> t) throws Exception
            {
                // A reply with an error code still goes on to the place search, so places can
                // appear even without line or station results.
                super.onCodeError(t);
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(searchInput.getText().toString())
                        .citylimit(true)
                        .city("丹阳市"));
            }

            @Override protected void onSuccess(LineSiteBean lineSiteBean)
            {
                try
                {
                    MKLog.e("getBusLineList", lineSiteBean.getBusLineList().size() + "");
                    MKLog.e("getStationList", lineSiteBean.getStationList().size() + "");
                    // Each item from the reply is inserted at index i, so the reply's items come
                    // first and in order, ahead of anything already in the list; the search tap
                    // clears both lists beforehand.
                    if (lineSiteBean.getBusLineList().size() != 0)
                    {
                        for (int i = 0; i < lineSiteBean.getBusLineList().size(); i++)
                        {
                            busLineList.add(i, lineSiteBean.getBusLineList().get(i));
                        }
                    }
                    if (lineSiteBean.getStationList().size() != 0)
                    {
                        for (int i = 0; i < lineSiteBean.getStationList().size(); i++)
                        {
                            stationList.add(i, lineSiteBean.getStationList().get(i));
                        }
                    }
                    // Starts a suggestion search keyed on the input text and limited to the city;
                    // its reply is what closes the loading dialog on this path.
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(searchInput.getText().toString())
                            .citylimit(true)
                            .city("丹阳市"));
                    // Adapters are built on the first reply. Later replies build them again too: a
                    // list that an earlier reply left empty has no adapter attached to its view.
                    if (suggestAdapter == null && busLineAdapter == null && stationAdapter == null)
                    {
                        setResultsAdapter();
                    } else if (suggestAdapter != null && busLineAdapter != null && stationAdapter
                            != null)
                    {
                        setResultsAdapter();
                    }
                } catch (Exception e)
                {
                    // Any failure while copying the reply closes the dialog so it does not stay on
                    // screen.
                    e.printStackTrace();
                    LoadingDialog.getInstance().closeDialog();
                }
            }
        });

    }

    /**
     * Back closes the screen and hides the keyboard. Search runs only for non-empty input. Clear
     * empties the input, which also hides the clear icon through onTextChanged.
     */
    @OnClick({R.id.btn_back, R.id.btn_search, R.id.iv_clear_btn}) public void onViewClicked(View
            view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                finish();
                SoftKeyboardUtil.hideSoftKeyboard(this);
                break;
            case R.id.btn_search:
                if (!TextUtils.isEmpty(searchInput.getText().toString()))
                {
                    // Old line and station rows are dropped before the new server reply is added.
                    busLineList.clear();
                    stationList.clear();
                    if (!TextUtils.isEmpty(searchInput.getText()))
                    {
                        searchString = searchInput.getText().toString();
                        // The query is recorded once only, however often it is searched.
                        if (!searchList.contains(searchString))
                        {
                            searchList.add(searchString);
                        }
                        getLineSite(searchString);
                    }
                }
                // The place list is cleared even when the input is empty, so an empty search
                // removes the old place results. The three adapters are built together.
                suggestList.clear();
                if (suggestAdapter != null)
                {
                    busLineAdapter.notifyDataSetChanged();
                    stationAdapter.notifyDataSetChanged();
                    suggestAdapter.notifyDataSetChanged();
                }
                // The keyboard is hidden after every search tap, including one with empty input.
                SoftKeyboardUtil.hideSoftKeyboard(this);
                break;
            case R.id.iv_clear_btn:
                // Setting empty text fires onTextChanged, which hides this icon.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    /**
     * Shows the clear icon while the input has text and hides it when the input is empty.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (!TextUtils.isEmpty(s))
        {
            ivClearBtn.setVisibility(View.VISIBLE);
        } else
        {
            ivClearBtn.setVisibility(View.GONE);
        }
    }

    @Override public void afterTextChanged(Editable s)
    {

    }

    /**
     * Appends each place whose name or address contains the city name, trims the list to its first
     * ten entries, rebuilds all three lists and enables the search button again. Several nearby
     * searches can reply for one query, each appending to the same list, so the cap is applied
     * again after each reply.
     */
    @Override public void onGetPoiResult(PoiResult poiResult)
    {
        try
        {
            Log.e("poiResult", String.valueOf(poiResult));

            if (poiResult != null && poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0)
            {
                for (int i = 0; i < poiResult.getAllPoi().size(); i++)
                {
                    // Keeps only places whose name or address contains the city name; a place may
                    // have no address.
                    if (poiResult.getAllPoi().get(i).getName().contains("丹阳") || (poiResult
                            .getAllPoi().get(i).getAddress() != null && poiResult.getAllPoi().get(i)
                            .getAddress().contains("丹阳")))
                    {
                        suggestList.add(poiResult.getAllPoi().get(i));
                    }
                }
            }
            // For example, 14 kept places become the first 10; subList returns a view over the old
            // list rather than a new list.
            if(suggestList.size()>10){
                suggestList = suggestList.subList(0,10);
            }

            setResultsAdapter();
            btnSearch.setEnabled(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override public void onGetPoiDetailResult(PoiDetailResult poiDetailResult)
    {

    }

    @Override public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult)
    {

    }

    @Override public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult)
    {

    }


    /**
     * Destroys both SDK search clients, unbinds the views and closes any loading dialog still
     * open.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
        if (mPoiSearch != null)
        {
            mPoiSearch.destroy();
        }
        if (mSuggestionSearch != null)
        {
            mSuggestionSearch.destroy();
        }
        if (unbinder != null)
        {
            unbinder.unbind();
        }
        LoadingDialog.getInstance().closeDialog();
    }

    /**
     * With no suggestions it shows a "no results" toast and hides the place header, but still
     * rebuilds the lists when lines or stations were found. Otherwise each suggestion with a point
     * and a key whose district equals the city starts its own nearby search, and each of those
     * replies arrives separately in onGetPoiResult. The loading dialog closes at the end in every
     * case, including after an exception.
     */
    @Override public void onGetSuggestionResult(SuggestionResult suggestionResult)
    {
        try
        {
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null)
            {
                ToastUtils.showToast(this, "没有搜索到结果");
                headerPoi.setVisibility(View.GONE);
                // The line and station checks run separately, so when both lists have rows the
                // adapters are rebuilt twice.
                if (stationList != null && stationList.size() > 0)
                {
                    btnSearch.setEnabled(true);
                    setResultsAdapter();
                }
                if (busLineList != null && busLineList.size() > 0)
                {
                    btnSearch.setEnabled(true);
                    setResultsAdapter();
                }
            } else if (suggestionResult.getAllSuggestions().get(0) != null)
            {
                // The loop runs only when the first suggestion is non-null; suggestions without a
                // point or key are skipped.
                for (int i = 0; i < suggestionResult.getAllSuggestions().size(); i++)
                {
                    if (suggestionResult.getAllSuggestions().get(i).getPt() != null &&
                            suggestionResult.getAllSuggestions().get(i).getKey() != null)
                    {

                        if ("丹阳市".equals(suggestionResult.getAllSuggestions().get(i)
                                .getDistrict()))
                        {
                            suggestionResult.getAllSuggestions().get(i).getKey();
                            // The search uses the suggestion's key as the keyword within 1000 m of
                            // its point and asks for the first page only.
                            mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(suggestionResult
                                    .getAllSuggestions().get(i).getKey()).location(suggestionResult
                                            .getAllSuggestions().get(i).getPt())
                                    .radius(1000).pageNum(0));

                        }
                    }

                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        LoadingDialog.getInstance().closeDialog();
    }

}
