/*
 * Screen contract the photo presenter drives: it switches between empty, loading and image states,
 * takes the adapter, and starts the camera for a result.
 */
package com.quaranor.zhaocaimao.ui.publish.photo;

import android.app.Activity;
import android.content.Intent;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;

public interface IAddImageView extends IPublishTabFunction {

    void showEmptyLayout();

    void showImages();

    void showLoading(boolean show);

    void setAdapter(AddImageAdapter adapter);

    void startCameraActivityForResult(Intent intent, int requestCode);

    Activity getActivity();

}
