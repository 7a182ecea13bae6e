/*
 * Forwards the fragment's resume, pause and destroy callbacks to mPresenter, after the fragment's
 * own handling, and only once a subclass has set it. The camera permission answer reaches the
 * presenter's realJumpCamera only for CAMERA_PERMISSION_REQUEST_CODE and only when every requested
 * permission was granted.
 */
package com.quaranor.zhaocaimao.ui.publish.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.util.PublishIntentConstant;

/**
 * Base of the picker tabs: holds the tab's presenter and hands it the fragment's lifecycle and the
 * camera permission answer (request code 1123, asked by BaseMediaSelectPresenter.jumpToCamera).
 */
public abstract class BaseMediaFragment<T extends BaseMediaPresenter<V>, V extends IPublishTabFunction> extends Fragment {

    /**
     * Set by subclasses. Every callback checks it for null, so a tab without a presenter forwards
     * nothing.
     */
    protected T mPresenter;

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PublishIntentConstant.CAMERA_PERMISSION_REQUEST_CODE || mPresenter == null) {
            return;
        }
        // An empty result means the request ended without an answer, so the camera is not opened.
        if (grantResults.length == 0) {
            return;
        }
        // A single denied permission is enough to stay off the camera.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        mPresenter.realJumpCamera();
    }
}
