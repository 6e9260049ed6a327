/*
 * Binds each station row of the list-mode stop board and opens that station's card when the row is
 * tapped. For every bus in the owning fragment's busList whose station id matches the row, status
 * "1" shows its plate as an arriving bus with a red marker. Any other status shows the plate as a
 * leaving bus and sets the fragment's currentNo to one past this row's getPosition(). A row whose
 * getPosition() equals currentNo turns orange, and that check only runs inside the bus loop, so an
 * empty busList leaves every row black.
 */
package cn.galretia.dybus.fragment;

import android.content.Context;
import android.content.Intent;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.StationCardActivity;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.adapter.CommonViewHolder;
import cn.galretia.dybus.bean.StationDetailListItem;

import java.util.List;

class StationHorizonAdapter extends CommonAdapter<StationDetailListItem> {
    final StationViewFragment fragment;

    StationHorizonAdapter(StationViewFragment fragment, Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(CommonViewHolder helper, StationDetailListItem item,int pos) {
        // Rows are numbered from 1, so getPosition() 0 shows as "1 " followed by the station name.
        helper.setText(R.id.tv_station_name, String.valueOf(getPosition() + 1) + " " + item.getStationName());
        // Both bus labels, the marker and the name colour go back to their defaults first, so the
        // branches below only set what differs and a row shows only marks from the current
        // busList.
        helper.setInVisible(R.id.tv_out_bus,false);
        helper.setInVisible(R.id.tv_in_bus,false);
        helper.setImageResource(R.id.iv_marker, R.drawable.black_circle);
        helper.setTextColor(R.id.tv_station_name, fragment.getResources().getColor(R.color.black));
        for (int i = 0; i < fragment.busList.size(); i++) {
            if (item.getStationId() == fragment.busList.get(i).getStationId()) {

                if (fragment.busList.get(i).getBusStatus().equals("1")) {
                    helper.setInVisible(R.id.tv_in_bus, true);
                    helper.setText(R.id.tv_in_bus, fragment.busList.get(i).getPlateNumber());   //进站车辆
                    helper.setInVisible(R.id.tv_out_bus, false);
                    helper.setImageResource(R.id.iv_marker, R.drawable.red_dot);
                    helper.setTextColor(R.id.tv_station_name, fragment.getResources().getColor(R.color.app_bg));
                } else {
                    // Example: a bus leaving the station whose getPosition() is 3 sets currentNo
                    // to 4, and the row whose getPosition() is 4 then gets the orange dot and
                    // orange name.
                    fragment.currentNo = getPosition() + 1;
                    helper.setInVisible(R.id.tv_in_bus, false);
                    helper.setInVisible(R.id.tv_out_bus, true);
                    helper.setText(R.id.tv_out_bus, fragment.busList.get(i).getPlateNumber());
                }
            }
            if (fragment.currentNo == getPosition()) {
                helper.setImageResource(R.id.iv_marker, R.drawable.orange_dot);
                helper.setTextColor(R.id.tv_station_name, fragment.getResources().getColor(R.color.orange));
            }
        }

        // The tap passes this row's station id and name, plus the fragment's upDown at the time of
        // the tap, to StationCardActivity.
        helper.setOnClickListener(R.id.ll_station, v -> {
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), StationCardActivity.class);
            intent.putExtra("stationId", item.getStationId());
            intent.putExtra("stationName", item.getStationName());
            intent.putExtra("upDown", fragment.upDown);

            fragment.startActivity(intent);
        });

    }
}
