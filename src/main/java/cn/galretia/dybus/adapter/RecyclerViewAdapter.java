/*
 * Builds a padded copy of the station list in newData and binds each station row with its number,
 * name and markers; blank end rows are sized to half the screen. Binding matches busList entries
 * to stations by id. A bus with status "1" marks its own station. Any other bus moves currentNo to
 * the next position, records that position in busIndexes and calls the fragment's refreshRV, so
 * the highlight appears on a later bind pass. Row clicks go to onItemClickListener with the bound
 * position.
 */
package cn.galretia.dybus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.StationDetailActivity;
import cn.galretia.dybus.bean.BusListItem;
import cn.galretia.dybus.bean.StationDetailListItem;
import cn.galretia.dybus.fragment.StationMapViewFragment;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.utils.AppFontSizeModeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Station list with one blank item at each end. Bus positions from busList decide the markers, and
 * the highlighted station is stored in currentNo and busIndexes.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * The activity is used for colours, window metrics and the large-font check.
     */
    private StationDetailActivity context;
    public List<StationDetailListItem> newData ;
    private List<BusListItem> busList ;
    private StationMapViewFragment fragment;
    private int BLANK_VIEW=0;
    private int DATA_VIEW=1;
    private Integer currentNo=-1;

    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * busList must not be null, since its size is read at once.
     */
    public RecyclerViewAdapter(StationDetailActivity context, List<StationDetailListItem> data, List<BusListItem> busList, StationMapViewFragment fragment) {
        this.fragment = fragment;
        this.context = context;
        this.busList = busList;

        for (int i = 0; i < busList.size(); i++) {
            MKLog.e("公交对象：",busList.get(i).toString());
        }
        // 首尾各补一个空白项
        newData =new ArrayList<>();
        // Example: 3 stations give a newData of 5, which is blank, s1, s2, s3, blank. An empty
        // list gives just the two blank items.
        for (int i = 0; i <data.size()+2 ; i++) {
            if(i==0||i==data.size()+1){
                StationDetailListItem stationDetailListItem=new StationDetailListItem();
                newData.add(stationDetailListItem);
            }else if(i==data.size()+2){
                continue;
            }else{
                newData.add(data.get(i-1));
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The first and last positions are the padding blanks. With no stations these are
        // positions 0 and 1.
        if(position==0||position==newData.size()-1){
            return BLANK_VIEW;
        }else {
            return DATA_VIEW;
        }
    }

    /**
     * 在  Adapter 的 onCreateViewHolder 方法中重新了实例化item
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MKLog.e("实例化holder", "");

        // getItemViewType returns only these two types.
        if (viewType == BLANK_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black, parent, false);
            return new BlackHolder(view);
        } else if (viewType == DATA_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_vertical, parent, false);
            if(AppFontSizeModeUtil.isLargeFontSizeMode(context) && view instanceof ViewGroup){
                // 大字体模式，字体放大1.6倍
                AppFontSizeModeUtil.setTextViewLargeFontSizeByZoomRatio(AppFontSizeModeUtil.ZOOM_RATIO_NORMAL, (ViewGroup)view);
            }
            return new DataViewHolder(view);
        }
        return  null;
    }

    /**
     * Joins busIndexes for log lines only, for example ["3","7"] becomes "3/7/".
     */
    private String showIndex() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < busIndexes.size(); i++) {
               result.append(busIndexes.get(i)+"/");
        }
        return result.toString();
    }

    public List<String> busIndexes=new ArrayList<>();

    /**
     * 页面进行窗口绑定，第一个参数是 Adapter 的 onCreateViewHolder 中返回的 视图。第二个是当前视图对应的位置。
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if( holder instanceof DataViewHolder){
            DataViewHolder dataViewHolder = (DataViewHolder) holder;
            // Because of the leading blank, position equals the station's 1-based number. Numbers
            // 1–9 are written as " 5 Name", and from 10 on as "10Name", with no spaces.
            if(position>9) {
                dataViewHolder.tvStationName.setText(position + newData.get(position).getStationName());
            }else{
                dataViewHolder.tvStationName.setText(" " +position + " "+newData.get(position).getStationName());

            }
            // Marker, bus icon and colour are reset first, because a reused holder still carries
            // the state of the row it showed before.
            dataViewHolder.ivCurrentBus.setVisibility(View.GONE);
            dataViewHolder.ivMarker.setImageResource(R.drawable.black_circle);
            dataViewHolder.tvStationName.setTextColor(context.getResources().getColor(R.color.black));
            // currentNo was set while an earlier row was bound, so the orange highlight shows only
            // on a rebind after that.
            if(currentNo==position){
                MKLog.e("标黄色的站点","position："+position);
                dataViewHolder.ivMarker.setImageResource(R.drawable.orange_dot);
                dataViewHolder.tvStationName.setTextColor(context.getResources().getColor(R.color.orange));
            }



            // The first bus whose station id matches this row decides its markers, and the break
            // skips the rest of busList.
            for (int i = 0; i < busList.size(); i++) {
               dataViewHolder.ivCurrentBus.setVisibility(View.GONE);
                dataViewHolder.bus_left.setVisibility(View.GONE);
                // busIndexes holds positions as strings. An entry is added for the station after
                // an approaching bus, and entries are never removed.
                if(busIndexes.contains(""+position)){ //显示成功 这里的busIndexes 保留了当前站点的当前公交车站点的上一次的id,记录了位置
                    dataViewHolder.bus_right.setVisibility(View.VISIBLE);
                    MKLog.e("补全公交 展示","所有的站点："+showIndex()+"  position:"+position);
                }else{
                    dataViewHolder.bus_right.setVisibility(View.GONE);
                    MKLog.e("补全公交 隐藏","所有的站点："+showIndex()+"  position:"+position);

                }
                //这个的逻辑如上，当前站点列表的id 和当前公交id相等时，改变颜色
                if (newData.get(position).getStationId() == busList.get(i).getStationId()) {
                    if (busList.get(i).getBusStatus().equals("1")) { //图标停靠的这个站的时候
                        dataViewHolder.ivMarker.setImageResource(R.drawable.red_dot);
                        dataViewHolder.tvStationName.setTextColor(context.getResources().getColor(R.color.app_bg));

                        dataViewHolder.ivCurrentBus.setVisibility(View.VISIBLE);
                    }else{ //压根没到进站范围,下一个站点才亮黄色

                        // Example: a bus that is not stopped at position 4 sets currentNo to 5 and
                        // adds "5", so row 5 shows orange and bus_right once refreshRV rebinds it.
                        currentNo=position+1;
                        dataViewHolder.bus_left.setVisibility(View.VISIBLE);
                        if(!busIndexes.contains(""+(position+1))) {
                            busIndexes.add("" + (position + 1));
                        }
                        //下一个黄色，如果这个图标还是进站的状态，那么这个之前的状态仍会保留，避免变成黑色
                        fragment.refreshRV();
                    }
                    break;
                }
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed includes the leading blank, so the station's index in
                    // the original list is position-1.
                    onItemClickListener.onItemClick(v,position);
                }
            });


        }else if( holder instanceof BlackHolder){
            BlackHolder blackHolder = (BlackHolder) holder;

            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;

            ViewGroup.LayoutParams lp = blackHolder.mRlBlack.getLayoutParams();
            // Example: a 1080px-wide screen at density 3 gives a blank row 540px high and
            // 540-75=465px wide.
            lp.height = screenWidth/2;
            lp.width = (screenWidth/2)-dip2px(context,25);
            blackHolder.mRlBlack.setLayoutParams(lp);
        }



    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 25dp at density 2.625 is 65.625, which becomes
        // 66.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        // The count includes the two blank rows.
        return newData.size();
    }




    /**
     * Row for one station. bus_left shows a bus heading to the next station, bus_right marks a
     * station recorded in busIndexes, and ivCurrentBus shows a bus stopped here.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llStation;
        private ImageView ivCurrentBus;
        private ImageView ivMarker;
        private TextView tvStationName;
        private ImageView bus_left;
        private ImageView bus_right;

        public DataViewHolder(View itemView) {
            super(itemView);
            llStation = itemView.findViewById(R.id.ll_station);
            ivCurrentBus = itemView.findViewById(R.id.iv_current_bus);
            bus_left = itemView.findViewById(R.id.bus_left);
            bus_right = itemView.findViewById(R.id.bus_right);
            ivMarker = itemView.findViewById(R.id.iv_marker);
            tvStationName = itemView.findViewById(R.id.tv_station_name);
        }
    }

    /**
     * Blank padding row. Its mRlBlack is resized in onBindViewHolder, so the first and last
     * stations can scroll toward the middle of the screen.
     */
    public class BlackHolder extends RecyclerView.ViewHolder {


        private RelativeLayout mRlBlack;

        public BlackHolder(View itemView) {
            super(itemView);
            mRlBlack = itemView.findViewById(R.id.rl_black);
        }
    }

    public  interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
