package cn.galretia.dybus.adapter;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The views of one pager page, found once and kept.
 */
public class CommonVPViewHolder extends CommonViewHolder {

    CommonVPViewHolder(Context context, ViewGroup container, int layoutId) {
        super(context, container, layoutId, 0);
    }
}
