/*
 * Stand-in for the com.scwang.smartrefresh library's SmartRefreshLayout, which no registry here
 * serves. The app only sets the header and footer creators for the whole app and declares a field
 * of this type that it never fills; no layout holds one, so no creator is ever asked and they
 * are not kept.
 */
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

public class SmartRefreshLayout {

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
    }
}
