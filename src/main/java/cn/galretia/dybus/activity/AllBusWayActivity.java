/*
 * Shows every bus line in a grid loaded from BusApi.getAllBusList, and opens StationDetailActivity
 * for the line that is tapped. When the response succeeds, the column count is picked from the
 * font-size mode: 3 in large mode, 5 otherwise. BusListAdapter then pads the list to fill the last
 * row and gives each cell an equal share of the screen width. The static columns field is shared
 * by the activity and the adapter. A loading dialog covers the request and is closed on success,
 * on error and in onDestroy.
 */
package cn.galretia.dybus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.BusLineListItem;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.ToastUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;

import java.util.List;

public class AllBusWayActivity extends AppBaseActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.gv_bus)
    GridView gvBus;
    private Unbinder unbinder;
    private AllBusWayActivity mContext;
    private BusListAdapter busListAdapter;
    /**
     * Static, so the value lasts across instances; onSuccess sets it again before each adapter is
     * built.
     */
    private static int columns = 3;

    @Override
    protected void onInitData() {
        setContentView(R.layout.activity_all_bus_way);
        unbinder = ButterKnife.bind(this);

        mContext = this;
        initData();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    @Override
    protected void onNormalFontSizeMode() {

    }

    private void initData() {

        // The dialog is a shared singleton, so every exit path below closes it.
        LoadingDialog.getInstance().showDialog(this, "");
        RxHttpUtils
                .createApi(BusApi.class)
                .getAllBusList()
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<List<BusLineListItem>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                        ToastUtils.showToast(AllBusWayActivity.this,errorMsg);
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(List<BusLineListItem> busLineListItems) {
                        super.onSuccess(busLineListItems);
                        try {
                            // Must be set before the adapter is constructed: the constructor pads
                            // to this count and getView divides the screen width by it.
                            if(AppFontSizeModeUtil.isLargeFontSizeMode(mContext)) {
                                columns = 3;
                            }else{
                                columns = 5;
                            }
                            // If the adapter constructor fails, its list field stays unset.
                            busListAdapter = new BusListAdapter(mContext,busLineListItems);
                            gvBus.setNumColumns(columns);
                            gvBus.setAdapter(busListAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.getInstance().closeDialog();
                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        LoadingDialog.getInstance().closeDialog();
    }

    /**
     * Only btn_back is bound here, so the default branch is not reached through this binding.
     */
    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Each call to getView inflates a new cell, so no view state carries over between positions.
     */
    private class BusListAdapter extends BaseAdapter {

        private AllBusWayActivity mContext;
        private List<BusLineListItem> busLineListItems;
        /**
         * Id given to padding items. getView leaves any cell carrying this id unclickable,
         * including a real line that happens to share it.
         */
        private int placeholderLineId = 123456;

        public BusListAdapter(AllBusWayActivity mContext, List<BusLineListItem> busLineListItems) {
            try {
                // pad with empty items so the last grid row is full
                int size = 0;
                // Remainder of a partial last row. For example, 12 lines in 5 columns leaves 2, so
                // 3 blank items are added to reach 15. An exact multiple adds nothing.
                size = busLineListItems.size() % columns;
                if (size != 0 )
                    for(int i = 0;i < columns - size;i++){
                        BusLineListItem busLineListItem = new BusLineListItem();
                        busLineListItem.setBusLineName("");
                        busLineListItem.setBusLineId(placeholderLineId);
                        // Adds to the list that was passed in, so the caller's list grows as well.
                        busLineListItems.add(busLineListItem);
                    }
                this.busLineListItems = busLineListItems;
                this.mContext = mContext;
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        public int getCount() {
            return busLineListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return busLineListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // convertView is not reused, so a white background set for one position never
                // shows up in a cell that should keep the default.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_list, parent, false);
                if (AppFontSizeModeUtil.isLargeFontSizeMode(mContext)&& convertView instanceof ViewGroup) {
                    AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup)convertView);
                }
                TextView tvBusName = convertView.findViewById(R.id.tv_bus_name);
                TextView tvBusType = convertView.findViewById(R.id.tv_bus_type);
                LinearLayout llParent = convertView.findViewById(R.id.tl_parent);
                DisplayMetrics dm = new DisplayMetrics();
                // Cell width is the screen width divided evenly, for example 1080 px over 5
                // columns gives 216 px.
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                ViewGroup.LayoutParams para = llParent.getLayoutParams();
                para.width = screenWidth / columns;
                llParent.setLayoutParams(para);
                // Colours every second row white. With 3 columns, positions 3 to 5 of each block
                // of 6 form the second row. With 5 columns, a position whose last decimal digit is
                // 5 to 9 is in the second row of its block of 10; for example 7 and 17 are white,
                // 12 is not.
                if (columns == 3 && (position%6 == 3 || position%6 == 4 || position%6 == 5)) {
                    llParent.setBackgroundColor(Color.parseColor("#ffffff"));
                } else if (columns == 5 && ((position + "").endsWith("5") || (position + "").endsWith("6") ||
                        (position + "").endsWith("7") || (position + "").endsWith("8") || (position + "").endsWith("9")))
                    llParent.setBackgroundColor(Color.parseColor("#ffffff"));

                "1".equals(busLineListItems.get(position).getBusLineType());
                // Padding cells get no listener, so tapping a blank cell does nothing.
                if (busLineListItems.get(position).getBusLineId() != placeholderLineId) {
                    llParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The line's id, name and type go to StationDetailActivity as extras.
                            Intent intent = new Intent(mContext, StationDetailActivity.class);
                            intent.putExtra("busLineId", busLineListItems.get(position).getBusLineId());
                            intent.putExtra("busLineName", busLineListItems.get(position).getBusLineName());
                            intent.putExtra("busLineType", busLineListItems.get(position).getBusLineType());
                            startActivity(intent);
                        }
                    });
                }
                tvBusName.setText(busLineListItems.get(position).getBusLineName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }
}
