package com.quaranor.zhaocaimao.ui.publish.listener;

import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;

/**
 * 数据处理
 */
public interface OnMediaHandleListener {
    /**
     * 处理已经获取到的媒体数据
     *
     * @param dict dict
     */
    void handleTransmitData(DraftDict dict);

    /**
     * 上传媒体对象
     *
     * @param item item
     */
    void uploadMedia(DraftDict item);

    /**
     * tab切换事件
     *
     * @param tabType tabType
     */
    void sendTabChangedEvent(String tabType);
}
