/*
 * Extends the single-result upload callbacks with one call that delivers a whole batch's results.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import java.util.List;

public interface IMultiPicUploadListener<Result> extends IPicUploadListener<Result> {

  void multiComplete(List<Result> results);

}
