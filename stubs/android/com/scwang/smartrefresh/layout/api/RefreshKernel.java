/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls; only the members the app uses. */
package com.scwang.smartrefresh.layout.api;

/** Handed to headers and footers in onInitialized; the app calls nothing on it. */
public interface RefreshKernel {
}
