/*
 * Builds the About screen in onInitData: it sets the layout, binds views with ButterKnife, sets
 * the title and fills the version line from the package manager's entry for this app. The back
 * button finishes the screen and onDestroy releases the binding.
 */
package cn.galretia.dybus.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;

/**
 * The About page: the app's logo, name and installed version.
 */
public class AboutUsActivity extends AppBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    private Unbinder unbinder;

    @Override
    protected void onInitData() {
        setContentView(R.layout.activity_about_us);
        // Binding has to come after setContentView, because the bound views are looked up in the
        // layout just set; tvTitle and tvVersion are null until then.
        unbinder = ButterKnife.bind(this);
        tvTitle.setText(R.string.about_us);
        try {
            String versionName =
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.about_us_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line keeps its layout text and the screen
            // still opens.
            e.printStackTrace();
        }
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
