/*
 * Title whose text color follows the scroll: while a page comes in, its color moves from the
 * normal color toward the selected color, and while it leaves, it moves back. Selection callbacks
 * do nothing here, so the color depends only on the scroll percentages.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.ArgbEvaluatorHolder;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The percent comes first, with the normal color as the start and the selected color as
        // the end, so 0.0 begins at the normal color.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
