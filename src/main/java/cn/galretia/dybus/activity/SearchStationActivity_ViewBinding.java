package cn.galretia.dybus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galretia.dybus.R;
import cn.galretia.dybus.view.MyListView;

/**
 * Fills SearchStationActivity's view fields from its layout and sends clicks on the back, clear
 * and search views to onViewClicked. unbind reverses both steps.
 */
public class SearchStationActivity_ViewBinding implements Unbinder {
  private SearchStationActivity target;

  /**
   * Only the three views with click listeners are kept, so that unbind can detach them.
   */
  private View view2131296319;

  private View view2131296522;

  private View view2131296325;

  @UiThread
  public SearchStationActivity_ViewBinding(SearchStationActivity target) {
    // Looks up ids under the window's decor view, so the activity must already have set its
    // content view. A missing id fails here, not on first use.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchStationActivity_ViewBinding(final SearchStationActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception if the id is missing or the view is the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", LinearLayout.class);
    view2131296319 = view;
    // The debouncing listener drops extra clicks that come in while one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", AutoCompleteTextView.class);
    target.ivSearchBtn = Utils.findRequiredViewAsType(source, R.id.iv_search_btn, "field 'ivSearchBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_btn, "field 'ivClearBtn' and method 'onViewClicked'");
    target.ivClearBtn = Utils.castView(view, R.id.iv_clear_btn, "field 'ivClearBtn'", ImageView.class);
    view2131296522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.mlvBusList = Utils.findRequiredViewAsType(source, R.id.mlv_bus_list, "field 'mlvBusList'", MyListView.class);
    target.mlvStationList = Utils.findRequiredViewAsType(source, R.id.mlv_station_list, "field 'mlvStationList'", MyListView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.mlvPoiList = Utils.findRequiredViewAsType(source, R.id.mlv_poi_list, "field 'mlvPoiList'", MyListView.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", RelativeLayout.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerBus = Utils.findRequiredViewAsType(source, R.id.header_bus, "field 'headerBus'", LinearLayout.class);
    target.headerStation = Utils.findRequiredViewAsType(source, R.id.header_station, "field 'headerStation'", LinearLayout.class);
    target.headerPoi = Utils.findRequiredViewAsType(source, R.id.header_poi, "field 'headerPoi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchStationActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so later calls hit the check above.
    this.target = null;

    target.btnBack = null;
    target.searchInput = null;
    target.ivSearchBtn = null;
    target.ivClearBtn = null;
    target.toolbar = null;
    target.mlvBusList = null;
    target.mlvStationList = null;
    target.scrollview = null;
    target.mlvPoiList = null;
    target.mTvSearch = null;
    target.btnSearch = null;
    target.headerBus = null;
    target.headerStation = null;
    target.headerPoi = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
  }
}
