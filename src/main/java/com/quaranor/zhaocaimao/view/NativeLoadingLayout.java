/*
 * A RelativeLayout that hosts one centred loading animation and ties it to its own visibility:
 * becoming VISIBLE starts it, and GONE or INVISIBLE stops it. initView picks the child from
 * mAnimationStyle. That child is either a SimpleRotateCircle from its builder or the rotate_view
 * found in an inflated layout. It is kept as the ILoadingAnimation to which start, stop and
 * setText forward. All touches are consumed.
 */
package com.quaranor.zhaocaimao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;

public class NativeLoadingLayout extends RelativeLayout implements ILoadingAnimation {

    private static final int STYLE_TRADITIONAL = 1;
    private static final int STYLE_CIRCLE_VERTICAL = 2;
    private static final int STYLE_CIRCLE_HORIZONTAL = 3;

    private int mAnimationStyle = STYLE_TRADITIONAL;

    private ILoadingAnimation mRotateLoadingView;

    public NativeLoadingLayout(Context context) {
        this(context, null);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View childView = null;
        if (mAnimationStyle == STYLE_CIRCLE_HORIZONTAL) {
            SimpleRotateCircle rr = (SimpleRotateCircle) (mRotateLoadingView = new SimpleRotateCircle.Builder()
                    .setType(1).create(context));
            childView = rr.view();
        } else if (mAnimationStyle == STYLE_CIRCLE_VERTICAL) {
            SimpleRotateCircle rr = (SimpleRotateCircle) (mRotateLoadingView = new SimpleRotateCircle.Builder()
                    .setType(0).create(context));
            childView = rr.view();
        } else {
            // Inflating with this as the parent, but not attached, gives the child RelativeLayout
            // params from the layout XML, which the centring rule below needs. The layout must
            // contain a rotate_view that implements ILoadingAnimation, or the cast or the later
            // start and stop calls fail.
            childView = LayoutInflater.from(context).inflate(R.layout.tribe_native_loading_view, this, false);
            mRotateLoadingView = (ILoadingAnimation) childView.findViewById(R.id.rotate_view);
        }
        this.addView(childView);
        // The rule is added to the params after addView; the same params object is read at the
        // next layout pass.
        if (childView.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) childView.getLayoutParams()).addRule(CENTER_IN_PARENT);
        }
    }

    @Override
    public void startAnimation() {
        mRotateLoadingView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        mRotateLoadingView.stopAnimation();
    }

    public void setText(String text) {
        if (mRotateLoadingView instanceof SimpleRotateCircle) {
            ((SimpleRotateCircle) mRotateLoadingView).setText(text);
        }
    }

    public TextView getTextView() {
        if (mRotateLoadingView instanceof SimpleRotateCircle && ((SimpleRotateCircle) mRotateLoadingView).view() instanceof TextView) {
            return (TextView) ((SimpleRotateCircle) mRotateLoadingView).view();
        }
        // Unless the animation is a SimpleRotateCircle whose view is a TextView, a new detached
        // TextView is returned, so changes made to it appear nowhere.
        return new TextView(getContext());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each VISIBLE call restarts the animation, while GONE or INVISIBLE stops it, even if it
        // is already stopped.
        switch (visibility) {
            case VISIBLE:
                startAnimation();
                break;
            case GONE:
            case INVISIBLE:
                stopAnimation();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so views below the loading layer receive none.
        return true;
    }

}
