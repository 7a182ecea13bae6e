/*
 * Holds a publish upload's state and type as ints, plus mSucceedItems, a concurrent cache of
 * uploaded beans keyed by path. Entries enter the cache only through putSucceedItem.
 * makeSucceedItems passes each publish bean through isSucceed only to sync serverUrl with a cached
 * bean on the same path. reset clears state and type but keeps the cache.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import android.text.TextUtils;

import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PublishUploadDataProvider {

  public static final int STATE_UPLOAD_INVALID = -1;
  public static final int STATE_UPLOAD_START = 0;
  public static final int STATE_UPLOADING = 1;
  public static final int STATE_UPLOAD_COMPLETE = 2;
  public static final int STATE_UPLOAD_PROGRESS_FIFTY = 50;
  public static final int STATE_UPLOAD_PROGRESS_NINETY_NINE = 99;

  public static final int TYPE_INVALID = 0;
  public static final int TYPE_VIDEO = 1;
  public static final int TYPE_IMAGE = 2;

  private int mUploadState = STATE_UPLOAD_INVALID;
  private int mUploadType = TYPE_INVALID;
  /**
   * Public and concurrent so other components can read and fill it directly.
   */
  public final ConcurrentHashMap<String, BaseBean> mSucceedItems = new ConcurrentHashMap<>();

  public void reset() {
    mUploadState = STATE_UPLOAD_INVALID;
    mUploadType = TYPE_INVALID;
  }

  public void setUploadState(int state) {
    this.mUploadState = state;
  }

  public int getUploadType() {
    return mUploadType;
  }

  public void setUploadType(int type) {
    this.mUploadType = type;
  }

  public int getUploadState() {
    return mUploadState;
  }

  /**
   * 将已经上传成功的BaseBean放入缓存
   *
   * @param key BaseBean.getPath()
   */
  public static void putSucceedItem(Map<String, BaseBean> dic, String key, BaseBean item) {
    // The first bean stored for a key wins; later puts for the same path keep the original.
    if (!dic.containsKey(key)) {
      dic.put(key, item);
    }
  }

  /** 判断该条数据是否已经上传成功 */
  public static boolean isSucceed(Map<String, BaseBean> dic, BaseBean item) {
    if (item == null) {
      return false;
    }
    // 编辑数据已有serverUrl时直接视为上传成功
    if (item.isEditData && !TextUtils.isEmpty(item.serverUrl)) {
      return true;
    } else {
      // As a side effect, a cached hit takes the incoming item's serverUrl when it has one,
      // otherwise the item takes the cached bean's serverUrl.
      BaseBean bean = dic.get(item.getPath());
      // A path missing from the cache means not uploaded; only edit data that already has a
      // serverUrl passes without a cache hit.
      if (bean != null) {
        // 更新缓存项的serverUrl
        if (TextUtils.isEmpty(item.serverUrl)) {
          item.serverUrl = bean.serverUrl;
        } else {
          bean.serverUrl = item.serverUrl;
        }
        return true;
      } else {
        return false;
      }
    }
  }

  /** 初始化，从发布数据中找出已经上传成功的数据 */
  public void makeSucceedItems(LinkedHashMap<String, ? extends BaseBean> allMap) {
    // A null or empty map is a no-op.
    if (allMap == null || allMap.isEmpty()) return;
    Set<String> keySet = allMap.keySet();
    for (String key : keySet) {
      BaseBean item = allMap.get(key);
      // The result is ignored: isSucceed never inserts, so this only syncs serverUrl for paths
      // already cached and skips edit items that have a url.
      isSucceed(mSucceedItems, item);
    }
  }
}
