/*
 * Stand-in for the com.scwang.smartrefresh library's RefreshLayout, which no registry here serves:
 * the layout as the header and footer creators see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... colorIds);
}
