/*
 * Builds a loading indicator from one TextView whose compound drawable is a dashed orange ring
 * inside a RotateDrawable, and spins it by animating the drawable's level. The Builder picks where
 * the ring sits, and the constructor builds the view and animator once. startAnimation and
 * stopAnimation only start or cancel that animator, and the caller adds the view to a layout
 * through view().
 */
package com.quaranor.zhaocaimao.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A text with a turning ring beside it (type 1) or above it (type 0), for NativeLoadingLayout's
 * circle styles.
 */
public class SimpleRotateCircle implements ILoadingAnimation {

    private final TextView mView;
    private final ObjectAnimator mAnimator;

    private SimpleRotateCircle(Context context, int type) {
        // All sizes are dp scaled by density: at density 3 the ring is 60 px wide with a 6 px
        // stroke, 18 px dashes and 9 px gaps.
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (20 * density);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke((int) (2 * density), Color.parseColor("#FF3C08"), 6 * density, 3 * density);
        ring.setSize(size, size);
        RotateDrawable rotate = new RotateDrawable();
        rotate.setDrawable(ring);
        rotate.setFromDegrees(0f);
        rotate.setToDegrees(360f);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here for the
        // ring to show.
        rotate.setBounds(0, 0, size, size);

        mView = new TextView(context);
        mView.setGravity(Gravity.CENTER);
        mView.setTextColor(Color.parseColor("#666666"));
        mView.setCompoundDrawablePadding((int) (6 * density));
        if (type == 1) {
            mView.setCompoundDrawables(rotate, null, null, null);
        } else {
            mView.setCompoundDrawables(null, rotate, null, null);
        }
        // A RotateDrawable maps levels 0 to 10000 onto its 0 to 360 degree range, so each
        // one-second pass is one full turn at constant speed.
        mAnimator = ObjectAnimator.ofInt(rotate, "level", 0, 10000);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public View view() {
        return mView;
    }

    public void setText(String text) {
        mView.setText(text);
    }

    @Override
    public void startAnimation() {
        mAnimator.start();
    }

    @Override
    public void stopAnimation() {
        mAnimator.cancel();
    }

    public static class Builder {
        private int mType;

        /** 1: ring left of the text; 0: ring above it. */
        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public SimpleRotateCircle create(Context context) {
            return new SimpleRotateCircle(context, mType);
        }
    }
}
