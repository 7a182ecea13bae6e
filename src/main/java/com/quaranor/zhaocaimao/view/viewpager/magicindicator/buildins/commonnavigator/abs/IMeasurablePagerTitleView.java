/*
 * Title view that also reports its content bounds, so an indicator can fit its line to the
 * content.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs;

/**
 * 可测量内容边界的指示器标题，
 * 指示器可据此按内容大小绘制导航线。
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
