/*
 * Receives the tab just tapped, after the bar has selected it.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

/**
 * 选项卡变化监听，Tab点击事件监听
 */

public interface OnTabsChangeListener {
    void onTabsChange(FunctionTab albumTab);
}
