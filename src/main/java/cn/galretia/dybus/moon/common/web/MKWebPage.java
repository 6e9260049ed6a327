/*
 * An activity that reads its extras in onInitData, applies the shared WebView settings and loads
 * the address. A WebViewClient shows the progress bar while a page loads and hides it when the
 * page finishes, while a WebChromeClient moves the bar as the percentage grows. The WebView is
 * destroyed together with the activity.
 */
package cn.galretia.dybus.moon.common.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.moon.views.MKWebViewProgressBar;

/**
 * Shows one web page. Extras (all String): "URL" the address to load, "title" the text of the
 * title bar, "flag" "show" to show the title bar (any other value hides it).
 */
public class MKWebPage extends AppBaseActivity {

    private WebView mkWebView;
    private MKWebViewProgressBar mkWebProgress;

    @Override
    protected void onInitData() {
        setContentView(R.layout.mk_activity_web_page);
        RelativeLayout titleBar = findViewById(R.id.mkWebTitleBar);
        TextView back = findViewById(R.id.mkWebBack);
        TextView title = findViewById(R.id.mkWebTitle);
        mkWebProgress = findViewById(R.id.mkWebProgress);
        mkWebView = findViewById(R.id.mkWebView);

        // The URL is null when the extra is missing. The title bar shows only when flag equals
        // "show", and calling equals on the constant tolerates a missing flag.
        String url = getIntent().getStringExtra("URL");
        title.setText(getIntent().getStringExtra("title"));
        titleBar.setVisibility("show".equals(getIntent().getStringExtra("flag")) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The settings are applied before loadUrl, so the first page already runs with them.
        MKWebViewSettings.initWebSettings(mkWebView);
        mkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown again at every page start, including links followed inside the
                // WebView.
                mkWebProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mkWebProgress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        mkWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                mkWebProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        mkWebView.loadUrl(url);
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    /**
     * Back goes to the previous page in the WebView first, and leaves the screen from the first
     * page.
     */
    @Override
    public void onBackPressed() {
        if (mkWebView.canGoBack()) {
            mkWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, while the activity is still being torn
        // down.
        mkWebView.destroy();
        super.onDestroy();
    }
}
