/*
 * Creates the tab of type "video", labelled "视频", bound to the video view id and backed by a new
 * AddVideoFragment.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.video.AddVideoFragment;

/**
 * 视频
 */

public class FunctionVideoTab extends FunctionTab {

    public FunctionVideoTab(View rootView) {
        super(R.id.tribe_publish_function_tab_video, new AddVideoFragment(), TAB_VIDEO, rootView, null, "视频");
    }

}
