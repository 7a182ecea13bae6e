package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.model;

/**
 * Edges of one title in the navigator, in pixels.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
}
