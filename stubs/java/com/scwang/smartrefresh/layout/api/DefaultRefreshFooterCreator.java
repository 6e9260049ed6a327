/*
 * Stand-in for the com.scwang.smartrefresh library's DefaultRefreshFooterCreator, which no
 * registry here serves: makes the footer of each new SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
