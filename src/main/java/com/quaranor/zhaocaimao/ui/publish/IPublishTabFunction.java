/*
 * Declares the calls a publish-panel tab must answer: toasts, the permission prompt, the draft,
 * config and upload-data hand-offs, media preview and the count of selected items. It also exposes
 * the tab's own Fragment.
 */
package com.quaranor.zhaocaimao.ui.publish;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;

/**
 * 面板功能类接口
 */

public interface IPublishTabFunction {

    void showToast(String content);

    void showToast(@StringRes int strResId, Object... args);

    void onStateClickListener();

    void setOnFunctionMenuListener(OnFunctionMenuListener menuListener);

    void showPermissionLayout();

    void updateDraft(DraftDict dict);

    void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter);

    void mediaPreview( String key, String cacheKey);

    /**
     * AlbumChangeFragment returns itself here, so a caller holding only this interface can place
     * it as a fragment.
     */
    Fragment getFragment();

    void setPFMConfig(PFMConfig config);

    void initDraftDict(DraftDict dict);

    int getSelectedCount();
}
