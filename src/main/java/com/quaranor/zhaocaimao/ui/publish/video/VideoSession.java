package com.quaranor.zhaocaimao.ui.publish.video;

import com.quaranor.zhaocaimao.ui.publish.data.CommonVideoSelectBean;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;

/**
 * Paging and filter state of a video list.
 */
public class VideoSession {

    public CommonVideoSelectBean filter;

    public DraftDict draftDict;

    public boolean notRefresh;

    /** -1 until the first page is asked for. */
    public int curPageIndex = -1;

    /** Size of the last non-empty page, -1 before the first one. */
    public int lastRequestSize = -1;
}
