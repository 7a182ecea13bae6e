package com.quaranor.zhaocaimao.ui.publish.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Hands touches inside the enlarged bounds to the delegate view, but only while it is enabled.
 */
public class HackedTouchDelegate extends TouchDelegate {

    private final View mDelegateView;

    public HackedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
        mDelegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDelegateView.isEnabled() && super.onTouchEvent(event);
    }
}
