/*
 * Image record used both as a grid item and as a selection entry, adding size, type, title and
 * folder fields to BaseBean.
 */
package com.quaranor.zhaocaimao.ui.publish.photo;

import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.entity.BigPicBean;

import java.io.Serializable;

public class ImageInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;


    public int width;

    public int height;

    public String mimeType;

    public String fileSize;

    public String title;

    public String bucketId;

    public String bucketDisplayName;

    /**
     * Rebuilds a bean from a preview upload state, carrying its server URL, path, status and id,
     * already marked checked.
     */
    static ImageInfoBean createSelectedDataFromPic(BigPicBean.UploadItemState state) {
        ImageInfoBean bean = new ImageInfoBean();
        bean.serverUrl = state.getServerUrl();
        bean.localPath = state.getPath();
        bean.status = state.getState();
        bean.id = state.getId();
        bean.isChecked = true;
        return bean;
    }

}
