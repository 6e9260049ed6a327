package cn.galretia.dybus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galretia.dybus.R;

public class MoreTopFragment_ViewBinding implements Unbinder {
  private MoreTopFragment target;

  @UiThread
  public MoreTopFragment_ViewBinding(MoreTopFragment target, View source) {
    this.target = target;

    // Throws if wv_help is missing from the layout or is not a WebView.
    target.wvHelp = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'wvHelp'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreTopFragment target = this.target;
    // A second unbind throws. It must be called exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which marks this binding as used.
    this.target = null;

    target.wvHelp = null;
  }
}
