package com.quaranor.zhaocaimao.ui.publish.listener;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaPresenter;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageSession;

/**
 * 功能区tab栏切换接口
 */
public interface OnFunctionMenuListener extends OnMediaHandleListener {
    /**
     * 切换tab标签时
     *
     * @param tabType tabType
     */
    void onChangeTabByType(String tabType);

    /**
     * 注册一个Listener
     *
     * @param listener listener
     */
    void registerOnMediaChangeListener(BaseMediaPresenter<? extends IPublishTabFunction> listener);

    /**
     * 当前tab选中时对应的album是否有选择过的选项
     *
     * @param fun 当前调用方法的tab
     * @return out
     */
    boolean hasSelectDataForFunction(IPublishTabFunction fun);

    /**
     * 相册切换：图片tab改为展示所选文件夹
     *
     * @param session 文件夹名与路径
     */
    void changeImageFolder(ImageSession session);
}
