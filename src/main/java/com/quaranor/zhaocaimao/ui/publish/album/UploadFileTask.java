/*
 * Base class for an upload task, with AsyncTask-style hooks; only executeTask must be implemented.
 * PicUploadManager calls executeTask with an item copy, checks isExecuting before starting the
 * next item, and unsubscribes getSubscription to cancel.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import rx.Subscription;

public abstract class UploadFileTask<Params, Progress, Result> {

  /** 上传任务执行前 */
  protected void onPreExecute() {}

  /** 上传任务被执行 */
  protected abstract void executeTask(Params params);

  /** 上传任务执行过程 */
  protected void onProgressUpdate(Progress values) {}

  /** 上传任务执行后返回的结果 */
  protected void onPostExecute(Result result) {}

  /** 上传任务是否正在执行 */
  protected boolean isExecuting() {
    return false;
  }

  /** 返回上传任务的订阅源 */
  protected Subscription getSubscription() {
    return null;
  }
}
