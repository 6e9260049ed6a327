package cn.galretia.dybus.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.moon.common.web.MKWebViewSettings;

/**
 * Shows the web page at extra "url" (agreement, privacy policy, lists) under a title bar with
 * extra "title"; without a title extra the page's own title is shown.
 */
public class ProtocalActivity extends AppBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView webView;
    private Unbinder unbinder;

    @Override
    protected void onInitData() {
        setContentView(R.layout.activity_protocal);
        unbinder = ButterKnife.bind(this);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        MKWebViewSettings.initWebSettings(webView);
        // Links inside the page open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
