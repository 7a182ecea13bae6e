/*
 * Creates the tab of type "all", labelled "全部", bound to the all-tab view id and backed by a new
 * AddAllFragment.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.all.AddAllFragment;

/**
 * 全部
 */

public class FunctionAllTab extends FunctionTab {
    public FunctionAllTab(View rootView) {
        super(R.id.tribe_publish_function_tab_all, new AddAllFragment(), TAB_ALL, rootView, null, "全部");
    }
}
