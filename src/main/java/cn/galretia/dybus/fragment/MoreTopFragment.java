/*
 * Shows a help page in a WebView: the page starts loading as soon as the view is created, and the
 * bound view field is released in onDestroy.
 */
package cn.galretia.dybus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galretia.dybus.R;

/**
 * 帮助Fragment
 */

public class MoreTopFragment extends Fragment {
    @BindView(R.id.wv_help)
    WebView wvHelp;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_top, container, false);
        unbinder = ButterKnife.bind(this, view);
        // clearCache(true) also removes files cached on disk, and that cache is shared by every
        // WebView in the app.
        wvHelp.loadUrl("http://help.citybus.example:8008/help/index.html");
        wvHelp.clearCache(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
