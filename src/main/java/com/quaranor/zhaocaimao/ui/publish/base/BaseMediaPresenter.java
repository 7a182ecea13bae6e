/*
 * Base presenter for a publish tab that lists local media: it holds the tab view, the function
 * menu listener and the config, and gives no-op defaults that subclasses override. loadLocalDates
 * fixes the loading order: reset state from the draft, then, when read-external-storage is
 * granted, seed the selection from the draft and load the first page; otherwise the view shows its
 * permission layout. jumpToStorePermissionSetting opens a settings screen for result from the
 * tab's fragment.
 */
package com.quaranor.zhaocaimao.ui.publish.base;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.App;
import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.util.IntentUtils;

import com.quaranor.zhaocaimao.ui.publish.util.PublishIntentConstant;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseMediaPresenter<T extends IPublishTabFunction> {

    protected PFMConfig mPFMConfig;
    protected final T mView;
    protected OnFunctionMenuListener mOnFunctionMenuListener;
    /**
     * Lets subclasses tell the first onResume, which follows the initial load, from later returns
     * to the screen.
     */
    protected boolean isFirstResume = true;

    public BaseMediaPresenter(T view) {
        this.mView = view;
    }

    public void initFunctionMenu(OnFunctionMenuListener listener) {
        mOnFunctionMenuListener = listener;
    }

    public void initPFMConfig(PFMConfig pfmConfig) {
        mPFMConfig = pfmConfig;
    }

    public void jumpToStorePermissionSetting() {
        Fragment fragment = mView.getFragment();
        Context context = fragment.getContext();
        // A detached fragment has no context, so nothing is launched.
        if (context == null) return;
        // 1124 为跳转存储权限设置页的请求码
        try {
            // Tries the permission settings intent first; if starting it throws, falls back to the
            // general settings intent, and a failure there is swallowed.
            fragment.startActivityForResult(IntentUtils.getPermissionSettingIntent(context),
                    PublishIntentConstant.STORE_PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            try {
                fragment.startActivityForResult(IntentUtils.goIntentSetting(context),
                        PublishIntentConstant.STORE_PERMISSION_REQUEST_CODE);
            } catch (Exception ex) {
            }
        }
    }

    public void updateAdapterAction(int mode) {
    }

    public void resetStatusValue(DraftDict draftDict) {

    }

    /**
     * Default builds no adapter and returns null.
     */
    public BaseMediaAdapter<? extends BaseBean> initAdapter() {
        return null;
    }

    /**
     * Final so every subclass keeps the reset, permission check, seed, load order.
     */
    public final void loadLocalDates(DraftDict dictDraft) {
        resetStatusValue(dictDraft);
        // The permission check uses the application context, so it works even when the fragment is
        // not yet attached.
        if (EasyPermissions.hasPermissions(App.Companion.getCONTEXT(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            initSelectedData(dictDraft);
            addNextPage();
        } else {
            mView.showPermissionLayout();
        }
    }

    public void addNextPage() {

    }

    public void initSelectedData(DraftDict draft) {

    }

    public int getMaxSelectSize() {
        return 0;
    }

    public String getMaxSelectedToast() {
        return "";
    }

    public void onPause() {
    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    public void mediaPreview(String info) {
    }

    public void onMediaChange(boolean isDeleted, Uri mediaUri) {
    }

    public void realJumpCamera() {
    }
}
