/*
 * Stand-in for the com.scwang.smartrefresh library's RefreshHeader, which no registry here serves:
 * marks the view a SmartRefreshLayout shows above its content.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
