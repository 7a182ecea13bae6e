package com.quaranor.zhaocaimao.ui.publish.tab;

import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.album.AlbumChangeFragment;

/**
 * 相册切换
 */

public class FunctionAlbumTab extends FunctionTab {

    /**
     * Album-switch tab: lists the folders; a tapped folder is shown in the image tab.
     */
    public FunctionAlbumTab(View rootView) {
        super(R.id.tribe_publish_function_tab_pic, new AlbumChangeFragment(), TAB_ALBUM, rootView, null, "文件夹");
    }

}
