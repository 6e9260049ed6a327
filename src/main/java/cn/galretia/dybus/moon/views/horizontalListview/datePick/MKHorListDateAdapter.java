/*
 * Builds the same kind of date strip as the airplane adapter, but with a different item layout and
 * no price field. Each Calendar in timeArr becomes a row showing its month-day and a day label,
 * and the row at index is drawn blue on a white background. Rows are recycled through a ViewHolder
 * kept in the view's tag.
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
 * MK日期Listview横向
 */
public class MKHorListDateAdapter extends BaseAdapter {

    /**
     * Selected position. Only the row whose position equals it is highlighted, and a value outside
     * 0 to getCount()-1 leaves every row plain.
     */
    public int index = 0;
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd");
    // 填充数据
    public List<Calendar> timeArr;
    private LayoutInflater mInflater;
    private Context mContext;

    public MKHorListDateAdapter(Context con, List<Calendar> timeArr) {
        this.mInflater = LayoutInflater.from(con);
        this.mContext = con;
        this.timeArr = timeArr;
    }

    @Override
    public int getCount() {
        // timeArr must be non-null. The list is read on each call, so changes to it show once the
        // adapter is notified.
        return this.timeArr.size();
    }

    @Override
    public Object getItem(int position) {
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
            // Inflated only when there is no view to reuse. The holder caches the three lookups,
            // so later binds skip findViewById.
            convertView = mInflater.inflate(R.layout.mk_horizontallistview_date_item, null);
            holder.mkDateItem = convertView.findViewById(R.id.mkDateItem);
            holder.mkDateTime = convertView.findViewById(R.id.mkDateTime);
            holder.mkDateWeek = convertView.findViewById(R.id.mkDateWeek);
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
        // Every property is set in both branches, so reused rows are reset rather than inheriting
        // the last row's colors.
        if (position == index) {
            holder.mkDateItem.setBackgroundResource(R.drawable.btn_white_bg);
            holder.mkDateTime.setTextColor(Color.parseColor("#438AFE"));
            holder.mkDateWeek.setTextColor(Color.parseColor("#438AFE"));
        } else {
            holder.mkDateItem.setBackgroundResource(R.color.transparent);
            holder.mkDateTime.setTextColor(Color.WHITE);
            holder.mkDateWeek.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mkDateItem;
        private TextView mkDateTime, mkDateWeek;
    }

}
