/*
 * Applies a saved normal-or-large font preference to an activity's views. onCreate runs the
 * subclass's onInitData first and then calls one of two empty hooks chosen by the stored mode, so
 * subclasses override onLargeFontSizeMode or onNormalFontSizeMode and call the protected helpers
 * there. The helpers read the mode through AppFontSizeModeUtil and, when it matches, resize text
 * or images either across the whole content view tree or in views passed in. setLargeMode and
 * setNormalMode only persist the choice and leave views already shown untouched.
 */
package cn.galretia.dybus.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.LogUtil;

public abstract class AppBaseActivity extends AppCompatActivity {
    /**
     * Uses the runtime class name, so log lines carry the subclass's name.
     */
    protected String TAG = getClass().getName();
    protected boolean isEnlarged;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the mode hooks, so views and data set up here already exist when a hook
        // resizes them.
        onInitData();
        LogUtil.e(TAG, "--------onCreate------");
        if(isLargeFontSizeMode()){
            onLargeFontSizeMode();
        }else{
            onNormalFontSizeMode();
        }

    }

    protected void onLargeFontSizeMode(){

    }

    protected void onNormalFontSizeMode(){

    }

    public boolean isLargeFontSizeMode() {
        // Calling equals on the constant lets a missing saved mode count as normal instead of
        // failing.
        return AppFontSizeModeUtil.LARGE_FONT_VAL.equals(AppFontSizeModeUtil.getFontMode(getApplicationContext()));
    }

    protected abstract void onInitData();

    protected void setLargeMode() {
        AppFontSizeModeUtil.saveFontMode(getApplicationContext(), AppFontSizeModeUtil.FontMode.LARGE_FONT);
    }

    protected void setNormalMode() {
        AppFontSizeModeUtil.saveFontMode(getApplicationContext(), AppFontSizeModeUtil.FontMode.NORMAL_FONT);
    }

    protected void setLargeModeForAllTextView() {

        if (AppFontSizeModeUtil.getFontMode(getApplicationContext()).equals(AppFontSizeModeUtil.LARGE_FONT_VAL)) {
            AppFontSizeModeUtil.setTextViewLargeFontSize(getRootView());
        }

    }

    protected void setNormalModeForAllTextView() {
        if (AppFontSizeModeUtil.getFontMode(getApplicationContext()).equals(AppFontSizeModeUtil.NORMAL_FONT_VAL)) {
            AppFontSizeModeUtil.setTextViewNormalFontSize(getRootView());
        }
    }

    /**
     * Order matters: the whole tree is enlarged first and the listed views are then set back to
     * normal, so the exceptions end up normal; swapping the calls would leave them large.
     */
    protected void setLargeModeForAllTextViewExclusive(TextView... views) {
        if (isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setTextViewLargeFontSize(getRootView());
            AppFontSizeModeUtil.setTextViewNormalFontSize(views);
        }
    }

    protected void setLargeModeForAllTextViewExclusiveByZoomRatio(float zoomRatio,TextView... views) {
        if (isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setTextViewLargeFontSizeByZoomRatio(zoomRatio,getRootView());
            AppFontSizeModeUtil.setTextViewNormalFontSizeByZoomRatio(zoomRatio,views);
        }
    }

    /**
     * The reverse of the large variant: the whole tree is set back to normal, then the listed views
     * are enlarged again, so the exceptions keep their size.
     */
    protected void setNormalModeForAllTextViewExclusive(TextView... views) {
        // Does nothing while large mode is on or before the content frame can be found.
        if (!isLargeFontSizeMode() && getRootView() != null) {
            AppFontSizeModeUtil.setTextViewNormalFontSize(getRootView());
            AppFontSizeModeUtil.setTextViewLargeFontSize(views);
        }
    }

    protected void setLargeModeForSomeTextView(TextView... textViews) {
        if (isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setTextViewLargeFontSize(textViews);
        }

    }

    protected void setNormalModeForSomeTextView(TextView... textViews) {
        if (!isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setTextViewNormalFontSize(textViews);
        }
    }

    protected void setLargeModeForImageView(ImageView... imageViews) {
        if (isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setImageViewLarge(imageViews);
        }
    }

    protected void setNormalModeForImageView(ImageView... imageViews) {
        if (!isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setImageViewNormal(imageViews);
        }
    }

    protected void setLargeModeForAllImageView() {
        if (isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setImageViewLarge(getRootView());
        }
    }

    protected void setNormalModeForAllImageView() {
        if (!isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setImageViewNormal(getRootView());
        }
    }

    /**
     * Returns the frame that holds the activity's content, the root every tree-wide helper walks.
     */
    protected ViewGroup getRootView() {
        return findViewById(android.R.id.content);
    }



    protected void setFullScreenActivity(Activity activity) {
        // Below API 19 the call does nothing; API 21 and up lay content out under a transparent
        // status bar, while API 19 and 20 fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // This flag is needed for setStatusBarColor to take effect.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
    }
}
