/*
 * Adds the calls the album presenter uses to attach its adapter, reveal the folder list and toggle
 * loading.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;

public interface IAlbumChangeView extends IPublishTabFunction {

  void setAdapter(AlbumAdapter adapter);

  void showCategory();

  void showLoading(boolean isShow);


}
