package com.quaranor.zhaocaimao.view.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts scrolling
 * <p>The onScrollingFinished() method is called when the wheel stops scrolling
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     *
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
