package cn.galretia.dybus.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galretia.dybus.R;

/**
 * The views of one pager page, found once and kept.
 */
public class CommonVPViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    CommonVPViewHolder(Context context, ViewGroup container, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    /**
     * Puts the transfer arrow before the text, as between two vehicles of one route.
     */
    public void setDrawableLeft(int viewId) {
        TextView view = getView(viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_route_transfer, 0, 0, 0);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
