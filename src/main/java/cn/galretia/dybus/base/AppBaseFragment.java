/*
 * Gives fragments the same font-mode handling as the activity base, but scoped to the fragment's
 * own view. onCreateView stores whatever onInitView returns, and onActivityCreated later calls one
 * of two empty hooks by the saved mode, so the stored view exists when subclasses resize it. The
 * tree-wide helpers act on that stored root and do nothing unless it is a ViewGroup, while
 * getRootView returns the host activity's content frame instead. Mode reads and writes go through
 * getActivity, so these helpers need the fragment to be attached.
 */
package cn.galretia.dybus.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.LogUtil;

public abstract class AppBaseFragment extends Fragment {
    protected final String TAG = getClass().getName();
    /**
     * Set in onCreateView; until then it is null, which makes the tree-wide helpers do nothing.
     */
    private View fragmentRootView;
    protected boolean isEnlarged;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass builds and returns the view; keeping a reference here lets later helpers
        // walk it without a lookup.
        fragmentRootView = onInitView(inflater, container, savedInstanceState);
        LogUtil.e(TAG,"------onCreateView-----");
        return fragmentRootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG,"------onCreate-----");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e(TAG,"------onActivityCreated-----"+isLargeFontSizeMode());
        // Runs here rather than in onCreate because the view from onInitView exists only after
        // onCreateView.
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

    protected abstract View onInitView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected ViewGroup getRootView() {
        // Unlike the helpers that use the stored root, this reaches the whole activity content,
        // including views outside this fragment.
        return getActivity().findViewById(android.R.id.content);
    }

    protected boolean isLargeFontSizeMode() {
        return AppFontSizeModeUtil.LARGE_FONT_VAL.equals(AppFontSizeModeUtil.getFontMode(getActivity().getApplicationContext()));
    }

    protected void setLargeMode() {
        AppFontSizeModeUtil.saveFontMode(getActivity().getApplicationContext(), AppFontSizeModeUtil.FontMode.LARGE_FONT);
    }

    protected void setNormalMode() {
        AppFontSizeModeUtil.saveFontMode(getActivity().getApplicationContext(), AppFontSizeModeUtil.FontMode.NORMAL_FONT);
    }

    protected void setLargeModeForAllTextView() {
        if (isLargeFontSizeMode()) {
            if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
                AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup) fragmentRootView);
            }
        }
    }

    protected void setNormalModeForAllTextView() {
        if (!isLargeFontSizeMode()) {
            if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
                AppFontSizeModeUtil.setTextViewNormalFontSize((ViewGroup) fragmentRootView);
            }
        }
    }

    protected void setLargeModeForAllTextViewByZoomRatio(float zoomRatio) {
        if (isLargeFontSizeMode()) {
            if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
                AppFontSizeModeUtil.setTextViewLargeFontSizeByZoomRatio(zoomRatio,(ViewGroup) fragmentRootView);
            }
        }
    }

    protected void setNormalModeForAllTextViewByZoomRatio(float zoomRatio) {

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
            if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
                AppFontSizeModeUtil.setImageViewLarge((ViewGroup) fragmentRootView);
            }
        }
    }

    protected void setNormalModeForAllImageView() {
        if (!isLargeFontSizeMode()) {
            if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
                AppFontSizeModeUtil.setImageViewNormal((ViewGroup) fragmentRootView);
            }
        }
    }

    /**
     * Enlarges the stored tree first and then restores the listed views, so they stay normal; the
     * reverse order would leave them large.
     */
    protected void setLargeModeForAllTextViewExclusive(TextView... views) {
        if (isLargeFontSizeMode()) {
            if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
                AppFontSizeModeUtil.setTextViewLargeFontSize((ViewGroup) fragmentRootView);
                AppFontSizeModeUtil.setTextViewNormalFontSize(views);
            }
        }
    }

    protected void setNormalModeForAllTextViewExclusive(TextView... views) {
        // Unlike its siblings this checks no font mode: whenever the stored root is a ViewGroup it
        // normalizes the tree and then enlarges the listed views.
        if (fragmentRootView != null && fragmentRootView instanceof ViewGroup) {
            AppFontSizeModeUtil.setTextViewNormalFontSize((ViewGroup) fragmentRootView);
            AppFontSizeModeUtil.setTextViewLargeFontSize(views);
        }
    }

    protected void setLargeModeForSomeTextView(TextView... textViews) {
        if (isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setTextViewLargeFontSize(textViews);
        }
    }

    /**
     * Acts only when the mode is not large, so in large mode the views are left unchanged.
     */
    protected void setNormalModeForSomeTextView(TextView... textViews) {
        if (!isLargeFontSizeMode()) {
            AppFontSizeModeUtil.setTextViewNormalFontSize(textViews);
        }
    }
}
