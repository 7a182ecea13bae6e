/*
 * Hosts a single navigator that fills this frame, and forwards the three ViewPager page callbacks
 * to it. While no navigator is set, each callback does nothing. The owner of the pager calls these
 * methods; nothing here listens to a pager itself.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Tab bar host: shows one navigator and passes the pager's page events on to it.
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public CommonNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again is ignored, so it is not removed, re-added and
        // refreshed without need.
        if (mNavigator == navigator) {
            return;
        }
        // Old children are cleared first, so at most one navigator is shown, and null leaves the
        // frame empty.
        removeAllViews();
        mNavigator = navigator;
        if (mNavigator != null) {
            addView(mNavigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The navigator is told to refresh once it is attached.
            mNavigator.notifyDataSetChanged();
        }
    }
}
