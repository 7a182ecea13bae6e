/*
 * Receives each keyboard height the provider computes, with the screen orientation.
 */
package com.quaranor.zhaocaimao.ui.publish.keyboard;

/**
 * 键盘高度统计接口
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
