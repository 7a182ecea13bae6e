package com.quaranor.zhaocaimao.ui.publish.album;

/**
 * Upload callbacks that receive the result object both at start and at completion.
 */
public interface IPicUploadListener2<Result> {

  void onStart(Result result);

  void onComplete(Result result);

}
