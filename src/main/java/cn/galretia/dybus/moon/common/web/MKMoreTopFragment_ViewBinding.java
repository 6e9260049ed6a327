package cn.galretia.dybus.moon.common.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galretia.dybus.R;

/**
 * Binds wvHelp from the inflated layout. Unbind clears it and may run only once.
 */
public class MKMoreTopFragment_ViewBinding implements Unbinder {
  private MKMoreTopFragment target;

  @UiThread
  public MKMoreTopFragment_ViewBinding(MKMoreTopFragment target, View source) {
    this.target = target;

    // Throws if the layout has no wv_help view or it is not a WebView.
    target.wvHelp = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'wvHelp'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MKMoreTopFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvHelp = null;
  }
}
