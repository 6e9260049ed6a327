package cn.galretia.dybus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galretia.dybus.R;
import cn.galretia.dybus.view.MyListView;

/**
 * Fills lvStationHorizon from the layout, and throws if the id is missing or the view is not a
 * MyListView.
 */
public class StationViewFragment_ViewBinding implements Unbinder {
  private StationViewFragment target;

  @UiThread
  public StationViewFragment_ViewBinding(StationViewFragment target, View source) {
    this.target = target;

    target.lvStationHorizon = Utils.findRequiredViewAsType(source, R.id.lv_station_horizon, "field 'lvStationHorizon'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationViewFragment target = this.target;
    // Unbinding twice throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvStationHorizon = null;
  }
}
