/*
 * Shows the help agreement page from a fixed server address in a WebView, with a back button. It
 * extends AppCompatActivity directly, so the AppBaseActivity font-size hooks used by the other
 * screens do not apply.
 */
package cn.galretia.dybus.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;

public class HelpManualActivity extends AppCompatActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.wv_help)
    WebView wvHelp;
    Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help_manual);
        unbinder = ButterKnife.bind(this);
        wvHelp.loadUrl("http://app.example:8008/help/agreement.html");
        // Clears the WebView's cache, including files on disk.
        wvHelp.clearCache(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Releases the ButterKnife view bindings made in onCreate.
            unbinder.unbind();
        }
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
