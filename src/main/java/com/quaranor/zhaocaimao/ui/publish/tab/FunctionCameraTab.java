/*
 * Creates the tab of type "image", bound to the camera view id, labelled "相册" and backed by a new
 * AddImageFragment.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.photo.AddImageFragment;

/**
 * 照相
 */

public class FunctionCameraTab extends FunctionTab {

    public FunctionCameraTab(View rootView) {
        super(R.id.tribe_publish_function_tab_camera, new AddImageFragment(), TAB_CAMERA, rootView, null, "相册");
    }

}
