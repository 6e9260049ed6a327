package cn.galretia.dybus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galretia.dybus.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View homeHomepageView;
  private View homeMineView;
  private View homeMoreView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.homeFragmentContainer = Utils.findRequiredViewAsType(source,
        R.id.home_fragment_container, "field 'homeFragmentContainer'", FrameLayout.class);
    target.mainDiv = Utils.findRequiredView(source, R.id.main_div, "field 'mainDiv'");
    target.homeImgHomepage = Utils.findRequiredViewAsType(source, R.id.home_img_homepage,
        "field 'homeImgHomepage'", ImageView.class);
    target.homeTvHomepage = Utils.findRequiredViewAsType(source, R.id.home_tv_homepage,
        "field 'homeTvHomepage'", TextView.class);
    // findRequiredView throws with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.home_homepage, "field 'homeHomepage' and method 'onViewClicked'");
    target.homeHomepage = Utils.castView(view, R.id.home_homepage, "field 'homeHomepage'", LinearLayout.class);
    // Kept so unbind can detach the listener later.
    homeHomepageView = view;
    // The debounced listener means a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeImgMine = Utils.findRequiredViewAsType(source, R.id.home_img_mine,
        "field 'homeImgMine'", ImageView.class);
    target.homeTvMine = Utils.findRequiredViewAsType(source, R.id.home_tv_mine,
        "field 'homeTvMine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_mine, "field 'homeMine' and method 'onViewClicked'");
    target.homeMine = Utils.castView(view, R.id.home_mine, "field 'homeMine'", LinearLayout.class);
    homeMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeImgMore = Utils.findRequiredViewAsType(source, R.id.home_img_more,
        "field 'homeImgMore'" , ImageView.class);
    target.homeTvMore = Utils.findRequiredViewAsType(source, R.id.home_tv_more, "field 'homeTvMore'"
        , TextView.class);
    view = Utils.findRequiredView(source, R.id.home_more, "field 'homeMore' and method 'onViewClicked'");
    target.homeMore = Utils.castView(view, R.id.home_more, "field 'homeMore'", LinearLayout.class);
    homeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNavigation = Utils.findRequiredViewAsType(source, R.id.ll_navigation,
        "field 'llNavigation'" , LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeFragmentContainer = null;
    target.mainDiv = null;
    target.homeImgHomepage = null;
    target.homeTvHomepage = null;
    target.homeHomepage = null;
    target.homeImgMine = null;
    target.homeTvMine = null;
    target.homeMine = null;
    target.homeImgMore = null;
    target.homeTvMore = null;
    target.homeMore = null;
    target.llNavigation = null;

    // Removing the listeners drops their references to the activity after unbinding.
    homeHomepageView.setOnClickListener(null);
    homeHomepageView = null;
    homeMineView.setOnClickListener(null);
    homeMineView = null;
    homeMoreView.setOnClickListener(null);
    homeMoreView = null;
  }
}
