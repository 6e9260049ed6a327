package cn.galretia.dybus.moon.views.horizontalListview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galretia.dybus.R;

import java.util.List;

/**
 * MK横向ListView的历史记录适配器
 * Shows the caller's list, kept by reference, followed by one more item, "清除历史": position
 * datas.size() is that item, which callers take as "clear the history".
 */
public class MKHorListAdapter extends BaseAdapter {

    private List<String> datas;
    private LayoutInflater mInflater;

    public MKHorListAdapter(Context context, List<String> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size() + 1;
    }

    /**
     * The history text, or null for the trailing clear item.
     */
    @Override
    public Object getItem(int position) {
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mk_horlist_item, parent, false);
        }
        TextView item = convertView.findViewById(R.id.mkHorListItem);
        if (position < datas.size()) {
            item.setText(datas.get(position));
            item.setTextColor(Color.parseColor("#333333"));
        } else {
            item.setText("清除历史");
            item.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }
}
