/*
 * Callbacks the presenter uses to switch the tab between loading, empty and media-grid states.
 */
package com.quaranor.zhaocaimao.ui.publish.all;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;

public interface IAddAllView extends IPublishTabFunction {
    void showEmptyLayout();

    void showLoading(boolean b);

    void showVideos();

    void setAdapter(AddAllAdapter adapter);
}
