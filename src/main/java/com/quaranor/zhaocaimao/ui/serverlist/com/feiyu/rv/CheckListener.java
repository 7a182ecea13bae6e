/*
 * Callback for selection changes by position, with a nested listener for view creation.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

/**
 * 通用选中接口
 */

public interface CheckListener {

    interface Listener{
        void viewCreated();
    }

    /**
     * 选中状态的改变
     */
    void check(int position,boolean isClick);
}
