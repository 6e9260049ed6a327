/*
 * Feeds a horizontal list of dates, one row per Calendar in timeArr, showing each as month-day
 * plus a day label. The row at index is painted blue on a white background, and every other row is
 * white on transparent. getView recycles rows through a ViewHolder stored as the view's tag, so
 * each row view is inflated once and restyled on every bind.
 */
package cn.galretia.dybus.moon.views.horizontalListview.datePick;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.util.javautil.MKDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * MK航空Listview横向
 */
public class MKAirplaneDateAdapter extends BaseAdapter {

    /**
     * Position of the highlighted row. Changing it restyles nothing until getView runs again, for
     * example after notifyDataSetChanged.
     */
    public int index = 0;
    /**
     * Formats with a two-digit month and day, so March 5 shows as 03-05.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd");
    // 填充数据
    public List<Calendar> timeArr;
    private LayoutInflater mInflater;
    private Context mContext;

    public MKAirplaneDateAdapter(Context con, List<Calendar> timeArr) {
        this.mInflater = LayoutInflater.from(con);
        this.mContext = con;
        this.timeArr = timeArr;
    }

    @Override
    public int getCount() {
        return this.timeArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Calendar at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // 获取该位置的日期
        Calendar calendar = timeArr.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // No parent is passed, so the root's layout params in the item layout are not applied.
            convertView = mInflater.inflate(R.layout.mk_airplane_date_item, null);
            holder.mkDateItem = convertView.findViewById(R.id.mkDateItem);
            holder.mkDateTime = convertView.findViewById(R.id.mkDateTime);
            holder.mkDateWeek = convertView.findViewById(R.id.mkDateWeek);
            holder.mkPrice = convertView.findViewById(R.id.mkPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String showWeek = "";
        // 获取星期
        if (position == 0) {
            showWeek = "今天";
        } else if (position == 1) {
            showWeek = "明天";
        } else if (position == 2) {
            showWeek = "后天";
        } else {
            showWeek = MKDate.getDayOfWeek(calendar);
        }
        holder.mkDateTime.setText(format.format(calendar.getTime()));
        holder.mkDateWeek.setText(showWeek);
        // Both branches set the background and every text color, including the price, so a
        // recycled view never keeps the previous row's highlight.
        if (position == index) {
            holder.mkDateItem.setBackgroundResource(R.drawable.btn_white_bg);
            holder.mkDateTime.setTextColor(Color.parseColor("#438AFE"));
            holder.mkDateWeek.setTextColor(Color.parseColor("#438AFE"));
            holder.mkPrice.setTextColor(Color.parseColor("#438AFE"));
        } else {
            holder.mkDateItem.setBackgroundResource(R.color.transparent);
            holder.mkDateTime.setTextColor(Color.WHITE);
            holder.mkDateWeek.setTextColor(Color.WHITE);
            holder.mkPrice.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mkDateItem;
        private TextView mkDateTime, mkDateWeek;
        private TextView mkPrice;
    }

}
