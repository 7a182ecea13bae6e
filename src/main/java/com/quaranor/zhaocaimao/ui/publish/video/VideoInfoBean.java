package com.quaranor.zhaocaimao.ui.publish.video;

import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;

import java.io.Serializable;

/**
 * Local video record used both for gallery items and for the selected video.
 */
public class VideoInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Shown on the cell, "m:ss". */
    public String duration;

    /** Cover URL of an already uploaded video. */
    public String poster;

    /** Shown when the video cannot be chosen (isAvailable false). */
    public String toastMsg;
}
