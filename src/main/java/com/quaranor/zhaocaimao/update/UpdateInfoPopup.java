/*
 * A plain Dialog built from update_info_popup: the constructor wires both buttons, setUpdateInfo
 * fills the texts and sets the forced state, and the update button hands the work to the
 * UpdatePopupCallback. Until setUpdateInfo is called, the update button does nothing.
 */
package com.quaranor.zhaocaimao.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.model.UpdateInfoBean;

import java.io.File;

/**
 * The dialog that tells of a new version: its title and message, "update" and, unless the update
 * is forced, "later". "update" installs a package already downloaded for that version, else
 * downloads it.
 */
public class UpdateInfoPopup extends Dialog {

    /**
     * The dialog neither downloads nor installs; it only picks which of these two to ask for.
     */
    public interface UpdatePopupCallback {
        void onNeedDownloadUpdate(UpdateInfoBean update);

        void onNeedInstallUpdate(UpdateInfoBean update);
    }

    private final UpdatePopupCallback mCallback;
    private UpdateInfoBean mUpdateInfo;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mCancel;

    public UpdateInfoPopup(Activity activity, UpdatePopupCallback callback) {
        super(activity);
        mCallback = callback;
        // A window feature must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_info_popup);
        mTitle = findViewById(R.id.update_title);
        mMessage = findViewById(R.id.update_message);
        mCancel = findViewById(R.id.update_cancel);
        findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClicked();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setUpdateInfo(UpdateInfoBean updateInfo) {
        mUpdateInfo = updateInfo;
        // A null or empty title falls back to the default string formatted with the new version.
        mTitle.setText(TextUtils.isEmpty(updateInfo.getUpdateTitle())
                ? getContext().getString(R.string.update_default_title, updateInfo.getNewVersion())
                : updateInfo.getUpdateTitle());
        mMessage.setText(updateInfo.getUpdateDesc());
        boolean force = updateInfo.isForceUpdate();
        // A forced update hides the later button and cannot be cancelled by back or by a touch
        // outside.
        mCancel.setVisibility(force ? View.GONE : View.VISIBLE);
        setCancelable(!force);
    }

    private void onUpdateClicked() {
        if (mUpdateInfo == null) {
            return;
        }
        String localPath = mUpdateInfo.getLocalSavePath();
        // Install only when the record says the package is local and the file still exists at the
        // saved path; a null path or deleted file falls back to a fresh download.
        if (mUpdateInfo.isUpdateInLocal() && localPath != null && new File(localPath).exists()) {
            mCallback.onNeedInstallUpdate(mUpdateInfo);
        } else {
            mCallback.onNeedDownloadUpdate(mUpdateInfo);
        }
        // A forced update leaves the dialog open after the callback, so the user stays on it.
        if (!mUpdateInfo.isForceUpdate()) {
            dismiss();
        }
    }
}
