package com.quaranor.zhaocaimao.ui.publish.album;

/**
 * Callbacks for one upload: start first, then complete with its result.
 */
public interface IPicUploadListener<Result> {

  void start();

  void complete(Result result);

}
