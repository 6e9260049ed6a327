/*
 * Base fragment that inflates the layout id a subclass returns from setLayout and keeps it in
 * mContentView. It then calls initView before initData, so initData can use the views that
 * initView found through viewByID.
 */
package cn.galretia.dybus.moon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View mContentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's inflater rather than the one passed in; attach is false
        // because the framework adds the returned view to container itself.
        mContentView = getActivity().getLayoutInflater().inflate(setLayout(), container, false);
        initView();
        initData();
        return mContentView;
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 透传findViewByID
     */
    protected <T extends View> T viewByID(int id) {
        // Works only once onCreateView has set mContentView; called earlier, mContentView is still
        // null.
        return mContentView.findViewById(id);
    }
}
