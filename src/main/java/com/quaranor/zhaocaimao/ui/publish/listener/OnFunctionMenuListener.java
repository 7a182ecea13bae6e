package com.quaranor.zhaocaimao.ui.publish.listener;

import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaPresenter;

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
}
