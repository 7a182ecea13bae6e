/*
 * A ViewPager whose touch handling can be switched off by setEnableScroll. When disabled, both
 * touch hooks return false without consulting the superclass. Exceptions thrown by the superclass
 * are swallowed, and the hooks then return the flag instead.
 */
package com.quaranor.zhaocaimao.ui.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @description 发布的ViewPager，主要是用于控制滑动的
 */

public class PublishViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager behaves as a plain ViewPager until disabled.
     */
    private boolean mEnableScroll = true;

    public PublishViewPager(Context context) {
        super(context);
    }

    public PublishViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touch events to the child views.
        try {
            return mEnableScroll && super.onInterceptTouchEvent(ev);
        } catch (Exception exception) {
            //ignore
            return mEnableScroll;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return mEnableScroll && super.onTouchEvent(ev);
        } catch (Exception exception) {
            //ignore
            return mEnableScroll;
        }
    }
}
