/*
 * Stand-in for the com.scwang.smartrefresh library's SmartRefreshLayout, which no registry here
 * serves: a vertical layout that takes its header and footer from the creators set for the whole
 * app and puts them around its content. No caller starts a refresh, so they stay hidden.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private int[] primaryColors;
    private View header;
    private View footer;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (headerCreator != null) {
            RefreshHeader created = headerCreator.createRefreshHeader(context, this);
            header = created instanceof View ? (View) created : null;
        }
        if (footerCreator != null) {
            RefreshFooter created = footerCreator.createRefreshFooter(context, this);
            footer = created instanceof View ? (View) created : null;
        }
        applyColors();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header != null) {
            header.setVisibility(GONE);
            addView(header, 0);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
            addView(footer);
        }
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        applyColors();
        return this;
    }

    private void applyColors() {
        if (header == null || primaryColors == null || primaryColors.length == 0) {
            return;
        }
        header.setBackgroundColor(primaryColors[0]);
        if (primaryColors.length > 1 && header instanceof TextView) {
            ((TextView) header).setTextColor(primaryColors[1]);
        }
    }
}
