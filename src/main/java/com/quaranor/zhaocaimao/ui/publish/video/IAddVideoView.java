/*
 * Callbacks the video presenter uses to drive its fragment: the loading spinner, the adapter, and
 * switching between the video list and the empty layout.
 */
package com.quaranor.zhaocaimao.ui.publish.video;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;

public interface IAddVideoView extends IPublishTabFunction {
    void showLoading(boolean show);

    void setAdapter(AddVideoAdapter baseMediaAdapter);

    void showVideos();

    void showEmptyLayout();
}
