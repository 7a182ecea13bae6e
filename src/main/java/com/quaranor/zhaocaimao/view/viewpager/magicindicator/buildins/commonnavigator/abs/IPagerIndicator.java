/*
 * Callbacks an indicator receives: page scroll progress, the selected page, scroll state changes,
 * and a list of position data to draw against.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public void onPageSelected(int position);

    public void onPageScrollStateChanged(int state);

    public void onPositionDataProvide(List<PositionData> dataList);
}
