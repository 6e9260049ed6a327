/*
 * Shows a grid of region names, one cell per RegionInfo; each cell is the TextView found in
 * mk_city_grid_item, and a cell the grid hands back is reused rather than inflated again.
 */
package cn.galretia.dybus.moon.business.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.bean.RegionInfo;

import java.util.List;

/**
 * 城市表格（当前城市、历史城市）。Keeps the caller's list by reference; a region without a name
 * shows an empty cell (setText(null) shows nothing).
 */
public class CityGridViewAdapter extends BaseAdapter {

    private List<RegionInfo> regions;
    private LayoutInflater inflater;

    public CityGridViewAdapter(Context context, List<RegionInfo> regions) {
        this.inflater = LayoutInflater.from(context);
        this.regions = regions;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; the name is set below on every call, so a reused cell never
        // keeps the previous region's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mk_city_grid_item, parent, false);
        }
        // The lookup runs on every bind because no holder is kept with the cell.
        TextView name = convertView.findViewById(R.id.mkCityGridName);
        name.setText(regions.get(position).getName());
        return convertView;
    }
}
