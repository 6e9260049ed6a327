/*
 * Stand-in for the com.scwang.smartrefresh library's DefaultRefreshHeaderCreator, which no
 * registry here serves: makes the header of each new SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
