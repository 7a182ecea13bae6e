/*
 * Start and stop hooks shared by the loading animation views.
 */
package com.quaranor.zhaocaimao.view;

public interface ILoadingAnimation {

    /**
     * 开始动画
     */
    void startAnimation();

    /**
     * 结束动画
     */
    void stopAnimation();

}
