package cn.galretia.dybus.moon.business.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.bean.CityModel;

import java.util.List;

/**
 * 按拼音首字母排序的城市列表。Keeps the caller's (sorted) list by reference. The first city of each
 * letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter {

    private List<CityModel> list;
    private LayoutInflater inflater;

    public SortAdapter(Context context, List<CityModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mk_city_sort_item, parent, false);
            holder = new ViewHolder();
            holder.catalog = convertView.findViewById(R.id.mkCityCatalog);
            holder.title = convertView.findViewById(R.id.mkCityTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityModel model = list.get(position);
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(model.getName());
        return convertView;
    }

    /**
     * The first character of the sort letters of the city at position, or -1 if it has none.
     */
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
    }

    /**
     * Position of the first city whose sort letters start with the character section, or -1 if
     * no city does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView title;
    }
}
