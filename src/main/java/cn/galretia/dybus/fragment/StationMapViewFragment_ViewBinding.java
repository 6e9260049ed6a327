package cn.galretia.dybus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galretia.dybus.R;

import com.baidu.mapapi.map.MapView;

/**
 * Fills the fragment's view fields from the inflated layout. findRequiredViewAsType throws if an
 * id is missing or has a different view type.
 */
public class StationMapViewFragment_ViewBinding implements Unbinder {
  private StationMapViewFragment target;

  @UiThread
  public StationMapViewFragment_ViewBinding(StationMapViewFragment target, View source) {
    this.target = target;

    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
    target.rvStationList = Utils.findRequiredViewAsType(source, R.id.rv_station_list, "field 'rvStationList'", RecyclerView.class);
    target.tvRedBborder = Utils.findRequiredViewAsType(source, R.id.tv_red_border, "field 'tvRedBborder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationMapViewFragment target = this.target;
    // Unbinding twice throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapview = null;
    target.rvStationList = null;
    target.tvRedBborder = null;
  }
}
