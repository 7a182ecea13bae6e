package com.quaranor.zhaocaimao.update;

import android.content.Context;

import com.quaranor.zhaocaimao.model.UpdateInfoBean;

import io.reactivex.Observable;

/**
 * Keeps what is known about downloaded update packages, through UpdateInfoDAO.
 */
public class UpdateInfoRepo {

    private final UpdateInfoDAO updateInfoDAO = new UpdateInfoDAO();

    public UpdateInfoRepo(Context context) {
    }

    /** Stores a downloaded package's info under its version and as the last download. */
    public Observable<UpdateInfoBean> saveUpdateInfo(UpdateInfoBean updateInfoBean) {
        return updateInfoDAO.saveDownloadedVersionInfo(updateInfoBean);
    }
}
