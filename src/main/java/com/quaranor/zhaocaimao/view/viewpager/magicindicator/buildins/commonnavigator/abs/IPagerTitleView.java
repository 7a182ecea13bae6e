package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

/**
 * A title in the navigator, notified as its page approaches, leaves, gains or loses selection.
 */
public interface IPagerTitleView {

    /**
     * 当该位置的索引处于百分比而不处理时调用
     * 所在的中心。
     *
     * @param index          位置索引
     * @param totalCount     导航项的总数
     * @param enterPercent   进入的百分比(0.0 ~ 1.0)
     * @param leftToRight    是否从左侧(leftToRight==true)或从右侧(leftToRight==false)输入
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /**
     * 当该位置的索引偏离中心百分比时呼叫
     *
     * @param index          位置索引
     * @param totalCount     导航项的总数
     * @param leavePercent   偏离的百分比(0.0 ~ 1.0)
     * @param leftToRight    它将是否离开左侧(leftToRight==true)或右侧(leftToRight==false)
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * 当项目被选择
     *
     * @param index      位置索引
     * @param totalCount 导航项的总数
     */
    void onSelected(int index, int totalCount);

    /**
     * 当该项被取消选择时叫。
     *
     * @param index      位置索引
     * @param totalCount 导航项的总数
     */
    void onDeselected(int index, int totalCount);

    /**
     * Implementations must tolerate being called before any red point exists.
     */
    void hideRedPoint(int index);

    /**
     * Null by default; implementations override to supply their own layout params for this title.
     */
    default LinearLayout.LayoutParams getCustomLayoutParams() {
        return null;
    }
}
