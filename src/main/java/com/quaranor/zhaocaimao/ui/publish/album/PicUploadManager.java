/*
 * Uploads the items of a PicItem list one at a time. uploadImage clears the pause and completion
 * flags and calls executeUploading. executeUploading asks scanOne for the next item that has not
 * succeeded and still has attempts left, marks it UPLOADING, notifies the listeners and hands a
 * copy of it to the upload task. When scanOne finds nothing, the manager marks itself complete and
 * reports the whole list. Retry counts live on the list items themselves, and cancelUpload or
 * onDestroy stop both the running upload and any pending deletions.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.entity.PicItem;
import com.quaranor.zhaocaimao.ui.publish.util.PicSizeUtil;
import com.quaranor.zhaocaimao.ui.publish.util.RxUtils;
import com.quaranor.zhaocaimao.ui.publish.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 批量上传图片Manager，包括删除图片和视频功能
 */
public class PicUploadManager {

  /**
   * Cap on PicItem.requestCount; scanOne increments the count before each attempt, so an item gets
   * attempts at counts 1 through 10 and is marked FAIL on the next scan.
   */
  public static final int MAX_RETRY_TIME = 10;

  public static final String DEFAULT_UPLOAD_URL = "";

  private Context mContext;
  private UploadFileTask mUploadFileTask;
  /**
   * Collects deletion subscriptions so cancelUpload can stop them together; an unsubscribed
   * CompositeSubscription unsubscribes anything added later, which is why uploadImage replaces it.
   */
  private CompositeSubscription mDeleteSubscription =
      RxUtils.createCompositeSubscriptionIfNeed(new CompositeSubscription());

  private List<PicItem> mAllPicList;
  /**
   * Copy of the item now handed to the task, null when nothing is in flight; delete compares
   * against it by fields, not identity.
   */
  private PicItem mCurrentPicItem;
  private IMultiPicUploadListener<PicItem> mUploadListener;
  private IPicUploadListener2<PicItem> mUploadListener2;

  /**
   * Set by cancelUpload and cleared only by uploadImage; while true, executeUploading starts
   * nothing.
   */
  private boolean mPause = false;
  private boolean mIsEdit;
  private boolean mIsCompleted = false;
  private PicSizeUtil mPicSizeUtil;
  private long startTime = 0;
  private long endTime = 0;
  /** 服务器地址 */
  private String mServerPath = "";
  /** 扩展信息 */
  private String mExtend;

  public PicUploadManager(
      Context context,
      boolean isEdit,
      List<PicItem> picList,
      String serverPath,
      String upload_extend,
      IMultiPicUploadListener<PicItem> listener) {
    // Keeps the application context so the manager does not hold on to the caller's shorter-lived
    // Context.
    this.mContext = context.getApplicationContext();
    this.mIsEdit = isEdit;
    this.mPicSizeUtil = new PicSizeUtil(context);
    this.mAllPicList = picList;
    // A null or empty serverPath falls back to DEFAULT_UPLOAD_URL.
    this.mServerPath = TextUtils.isEmpty(serverPath) ? DEFAULT_UPLOAD_URL : serverPath;
    this.mExtend = upload_extend;
    this.mUploadListener = listener;
  }

  public PicUploadManager(
      Context context,
      boolean isEdit,
      List<PicItem> picList,
      IMultiPicUploadListener<PicItem> listener) {
    this(context, isEdit, picList, DEFAULT_UPLOAD_URL, listener);
  }

  public PicUploadManager(
      Context context,
      boolean isEdit,
      List<PicItem> picList,
      String serverPath,
      IMultiPicUploadListener<PicItem> listener) {
    this(context, isEdit, picList, serverPath, "", listener);
  }

  public void setUploadListener2(IPicUploadListener2<PicItem> listener2) {
    this.mUploadListener2 = listener2;
  }

  public void setAllPicList(List<PicItem> allPicList) {
    this.mAllPicList = allPicList;
  }

  /**
   * Also serves as the restart after cancelUpload, since it clears the pause flag and rebuilds a
   * spent delete composite.
   */
  public void uploadImage() {
    mIsCompleted = false;
    mPause = false;
    if (mDeleteSubscription.isUnsubscribed()) mDeleteSubscription = new CompositeSubscription();
    startTime = System.currentTimeMillis();
    executeUploading();
  }

  /**
   * Also true after onDestroy, not only after every item was processed.
   */
  public boolean IsTaskCompleted() {
    return mIsCompleted;
  }

  private void executeUploading() {
    if (mPause) return;
    // Keeps a single item in flight: the next item starts only when there is no task or the task
    // reports it is not executing.
    if (mUploadFileTask == null || (!mUploadFileTask.isExecuting())) {
      final PicItem picItem = scanOne();
      // Reached when the list is null, or every item has succeeded or used up its retries; the
      // listener still gets the full list, including items marked FAIL.
      if (picItem == null) {
        mCurrentPicItem = null;
        endTime = System.currentTimeMillis();
        mIsCompleted = true;
        if (mUploadListener != null) {
          mUploadListener.multiComplete(mAllPicList);
        }
      } else {
        picItem.state = PicItem.PicState.UPLOADING;
        if (mUploadListener != null) mUploadListener.start();
        if (mUploadListener2 != null) mUploadListener2.onStart(picItem);

        // The task receives a field-by-field copy; getRealPicItemByUploading maps such a copy back
        // to its list entry using the same type, source and path fields.
        PicItem newItem = new PicItem(picItem.itemType);
        newItem.state = picItem.state;
        newItem.path = picItem.path;
        newItem.editPath = picItem.editPath;
        newItem.serverPath = picItem.serverPath;
        newItem.videoPath = picItem.videoPath;
        newItem.videoServerPath = picItem.videoServerPath;
        newItem.fromType = picItem.fromType;
        newItem.requestCount = picItem.requestCount;

        mCurrentPicItem = newItem;
        mUploadFileTask.executeTask(newItem);
      }
    }
  }

  /** 从data中扫描一张未上传成功的item */
  private PicItem scanOne() {
    // Scans in list order with side effects: for A succeeded, B at count 10, C at count 3, A is
    // skipped, B becomes FAIL, and C goes to count 4 and is returned.
    if (mAllPicList == null) return null;
    PicItem retItem = null;
    for (PicItem item : mAllPicList) {
      if (item.isUploadSuccess()) continue;
      if (item.requestCount < MAX_RETRY_TIME) {
        item.requestCount++;
        item.state = PicItem.PicState.UPLOADING;
        retItem = item;
        break;
      } else {
        if (item.state != PicItem.PicState.FAIL) item.state = PicItem.PicState.FAIL;
      }
    }
    return retItem;
  }

  /** 删除图片或视频 */
  public void delete(PicItem picItem) {
    if (picItem == null) return;

    Subscription deleteSub;
    // With nothing in flight, the deletion starts directly.
    if (mCurrentPicItem == null) {
      deleteSub = Utils.deleteWosVideo(picItem);
    } else {
      // Matches on the same fields that executeUploading copies, because mCurrentPicItem is a copy
      // rather than the list item itself.
      if (picItem.itemType == mCurrentPicItem.itemType
          && picItem.fromType == mCurrentPicItem.fromType
          && TextUtils.equals(picItem.path, mCurrentPicItem.path)
          && TextUtils.equals(picItem.editPath, mCurrentPicItem.editPath)
          && TextUtils.equals(picItem.videoPath, mCurrentPicItem.videoPath)) {
        Subscription executingSub =
            mUploadFileTask == null ? null : mUploadFileTask.getSubscription();
        RxUtils.unsubscribeIfNotNull(executingSub);
      }
      deleteSub = Utils.deleteWosVideo(picItem);
    }
    // Tracked so cancelUpload can stop a pending deletion.
    if (deleteSub != null) mDeleteSubscription.add(deleteSub);
  }

  /**
   * 正在上传中，如果数据对应关系不一致，找到真实的PicItem
   *
   * @param sampleItem 用于查找的PicItem
   * @return 找到真实的PicItem
   */
  public PicItem getRealPicItemByUploading(PicItem sampleItem) {
    // Returns null for a null list or when nothing matches; with duplicates the first match wins.
    // sampleItem must not be null.
    if (mAllPicList == null) return null;
    PicItem retItem = null;
    for (PicItem item : mAllPicList) {
      if (sampleItem.itemType == item.itemType
          && sampleItem.fromType == item.fromType
          && TextUtils.equals(item.path, sampleItem.path)
          && TextUtils.equals(item.editPath, sampleItem.editPath)
          && TextUtils.equals(item.videoPath, sampleItem.videoPath)) {
        retItem = item;
        break;
      }
    }
    return retItem;
  }

  /** 将一张图片压缩为 100% 的 jpg */
  private String convertToJpg(final String originPath) {
    // Replaces the text after the last dot, e.g. "/a/b.heic" becomes "/a/b.jpg".
    String newFilePath =
        originPath.substring(0, originPath.lastIndexOf('.') + 1) + "jpg";
    // An existing target is reused without decoding, which also covers an originPath that already
    // ends in .jpg.
    if (new File(newFilePath).exists()) return newFilePath;
    // Conversion happens only on API 27 and above; older versions get null.
    if (Build.VERSION.SDK_INT >= 27) {
      Bitmap bitmap = BitmapFactory.decodeFile(originPath);
      BufferedOutputStream outputStream = null;
      try {
        outputStream = new BufferedOutputStream(new FileOutputStream(newFilePath));
        if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
          outputStream.flush();
        }
      } catch (IOException e) {
        Log.d("PImage", "heif图片转换失败");
      } finally {
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // Frees the bitmap's pixel memory once the stream is closed.
        if (bitmap != null) bitmap.recycle();
      }
      return newFilePath;
    }
    return null;
  }

  public void onDestroy() {
    // Marks the task complete before cancelling and drops both listeners, so no callback fires
    // after destroy.
    mIsCompleted = true;
    this.cancelUpload();
    this.mUploadListener = null;
    this.mUploadListener2 = null;
  }

  public void cancelUpload() {
    // Pausing stops executeUploading from picking another item, and both the running upload and
    // all deletions are unsubscribed.
    mPause = true;
    Subscription executingSub = mUploadFileTask == null ? null : mUploadFileTask.getSubscription();
    RxUtils.unsubscribeIfNotNull(executingSub);
    RxUtils.unsubscribeIfNotNull(mDeleteSubscription);
  }

  public static class Builder {
    private Context context;
    private String serverUrl = DEFAULT_UPLOAD_URL; // 默认返回路径为空
    private String uploadPath;
    private boolean isEdit;
    private List<PicItem> picList;
    private IMultiPicUploadListener<PicItem> uploadListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder uploadPath(String uploadPath) {
      this.uploadPath = uploadPath;
      return this;
    }

    public Builder serverUrl(String serverUrl) {
      this.serverUrl = serverUrl;
      return this;
    }

    public Builder isEdit(boolean isEdit) {
      this.isEdit = isEdit;
      return this;
    }

    public Builder picList(List<PicItem> picList) {
      this.picList = picList;
      return this;
    }

    public Builder uploadListener(IMultiPicUploadListener<PicItem> uploadListener) {
      this.uploadListener = uploadListener;
      return this;
    }

    public PicUploadManager build() {
      // isEdit defaults to false, and picList and the listener stay null unless set; serverUrl
      // becomes the constructor's serverPath.
      return new PicUploadManager(context, isEdit, picList, serverUrl, uploadListener);
    }
  }
}
