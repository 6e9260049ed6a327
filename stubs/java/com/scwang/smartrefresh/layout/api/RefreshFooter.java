/*
 * Stand-in for the com.scwang.smartrefresh library's RefreshFooter, which no registry here serves:
 * marks the view a SmartRefreshLayout shows below its content.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
