/*
 * Shows a help page in a WebView, with a progress bar that tracks the load. onInitView binds the
 * views, clears the WebView cache, finds the progress bar and then calls initWebViewSettings. That
 * method applies shared settings, installs two clients and loads the page; the clients read
 * webview_progressbar, so it must be assigned first. The WebViewClient shows the bar when a page
 * starts and hides it when the page finishes, while the WebChromeClient feeds it the percentage.
 * onDestroy tears down the WebView, the ButterKnife binding and the loading dialog.
 */
package cn.galretia.dybus.moon.common.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseFragment;
import cn.galretia.dybus.moon.views.MKWebViewProgressBar;
import cn.galretia.dybus.utils.LoadingDialog;

public class MKMoreTopFragment extends AppBaseFragment {

    @BindView(R.id.wv_help)
    WebView wvHelp;

    private MKWebViewProgressBar webview_progressbar;

    private String url = "http://help.example:8008/help/index.html";

    private Unbinder unbinder;


    @Override
    protected View onInitView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_top, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Passing true clears disk-cached files too, so the help page is not served from an
        // earlier cache each time the view is built.
        wvHelp.clearCache(true);

        webview_progressbar = view.findViewById(R.id.webview_progressbar);

        initWebViewSettings();

        return view;
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page and the WebView's native parts go with the fragment.
        if (wvHelp != null)
            wvHelp.destroy();
        if (unbinder != null)
            unbinder.unbind();
        LoadingDialog.getInstance().closeDialog();
    }

    private void initWebViewSettings() {
        MKWebViewSettings.initWebSettings(wvHelp);
        wvHelp.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for any address containing "webview" stops the WebView from
                // loading it, and nothing here opens it elsewhere; every other address, empty or
                // not, returns false and loads in place.
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("webview")) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webview_progressbar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webview_progressbar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        wvHelp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                webview_progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
        // Loaded last so both clients are already installed and receive the first page's
        // callbacks.
        wvHelp.loadUrl(url);
    }


}
