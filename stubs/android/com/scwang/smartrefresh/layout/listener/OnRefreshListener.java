/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls; only the members the app uses. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
