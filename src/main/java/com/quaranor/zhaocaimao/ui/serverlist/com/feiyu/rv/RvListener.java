/*
 * Row-click callback with two empty default forms, so implementers override only the form they
 * need.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.view.View;

public interface RvListener {

    default void onItemClick(int viewId, int position) {

    }

    default void onItemClick(View v, int position) {

    }

}
