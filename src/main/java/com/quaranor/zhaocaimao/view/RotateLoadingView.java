/*
 * Draws two concentric arc strokes, with radii and widths given in dp, that chase each other
 * around in a repeating cycle of mCicleTime milliseconds (3000 by default). startAnimation starts
 * the TimeScroller clock and invalidates. On each draw pass, computeScroll asks the scroller
 * whether it is running, lets updateState turn the elapsed time into start and sweep angles, and
 * posts another invalidate, which keeps frames coming. stopAnimation marks the scroller finished,
 * so the loop ends and the arcs stay at their last angles. onSizeChanged builds the arc rectangles
 * that onDraw needs, so drawing relies on a size having been set.
 */
package com.quaranor.zhaocaimao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.quaranor.zhaocaimao.R;

public class RotateLoadingView extends View implements ILoadingAnimation {


    private static final String TAG = RotateLoadingView.class.getSimpleName();


    private static final float DEFAULT_SMALL_CIRCLE_WIDTH = 2;
    private static final float DEFAULT_SMALL_CIRCLE_RADIO = 27;
    private static final String DEFAULT_SMALL_CIRCLE_COLOR = "#ff552e";

    /**
     * in dp
     */
    private float mBigCircleRadio = 40;
    private static final float DEFAULT_BIG_CIRCLE_WIDTH = 2;
    private static final float DEFAULT_BIG_CIRCLE_RADIO = 40;
    private static final String DEFAULT_BIG_CIRCLE_COLOR = "#ff9d00";

    /**
     * in dp
     */
    private float mSmallCircleRadio = 27;

    private RectF mSmallCircleRectF;
    private RectF mBigCircleRectF;

    private float mSmallCircleCurrentStartAngle;
    private float mSmallCircleCurrentSweepAngle;

    private float mBigCircleCurrentStartAngle;
    private float mBigCircleCurrentSweepAngle;

    private Paint mSmallCirclePaint;
    private Paint mBigCirclePaint;

    private Context mContext;

    private TimeScroller mScroller;

    /**
     * millisecond
     */
    private int mCicleTime;

    private static final int DEFAULT_CIRCLE_TIME = 3000;

    public RotateLoadingView(Context context) {
        this(context, null);

    }

    public RotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index within the styleable. Float values are radii and widths in
        // dp, the colours fall back to the same values as the DEFAULT_* strings, and the cycle
        // time is in milliseconds.
        TypedArray oa = context.obtainStyledAttributes(attrs, R.styleable.Tribe_Rotate_View_Styleable);
        float innerRadio = oa.getFloat(5, 13);
        mBigCircleRadio = oa.getFloat(1, DEFAULT_BIG_CIRCLE_RADIO);
        int bigCicleColorId = oa.getColor(0, 0xffff9d00);
        float bigCirlceWidth = oa.getFloat(2, DEFAULT_BIG_CIRCLE_WIDTH);
        mSmallCircleRadio = oa.getFloat(5, DEFAULT_SMALL_CIRCLE_RADIO);
        int smallCicleColor = oa.getColor(4, 0xffff552e);
        float smallCircleWidth = oa.getFloat(6, DEFAULT_SMALL_CIRCLE_WIDTH);
        mCicleTime = oa.getInteger(3, DEFAULT_CIRCLE_TIME);
        oa.recycle();
        mSmallCirclePaint = new Paint();
        mSmallCirclePaint.setColor(smallCicleColor);
        mSmallCirclePaint.setAntiAlias(true);
        mSmallCirclePaint.setStyle(Paint.Style.STROKE);
        mSmallCirclePaint.setStrokeWidth(dpToPx(context, smallCircleWidth));

        mBigCirclePaint = new Paint();
        mBigCirclePaint.setColor(bigCicleColorId);
        mBigCirclePaint.setAntiAlias(true);
        mBigCirclePaint.setStrokeWidth(dpToPx(context, bigCirlceWidth));
        mBigCirclePaint.setStyle(Paint.Style.STROKE);

        mScroller = new TimeScroller();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawChild(canvas);
    }

    private void drawChild(Canvas canvas) {
        canvas.drawArc(mSmallCircleRectF, mSmallCircleCurrentStartAngle, mSmallCircleCurrentSweepAngle, false, mSmallCirclePaint);
        canvas.drawArc(mBigCircleRectF, mBigCircleCurrentStartAngle, mBigCircleCurrentSweepAngle, false, mBigCirclePaint);

    }

    public int dpToPx(Context context, float dp) {
        // The result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void computeScroll() {
        // The scroller reports false when it was never started or has been stopped, which ends the
        // redraw chain.
        if (mScroller.computeScrollOffset()) {
            updateState(mScroller);
            postInvalidate();
        }
    }

    private void updateState(TimeScroller scroller) {
        final int duration = scroller.getDuration();
        final int timePassed = scroller.timePassed();

        float bigCircleNextSweepAngle = 0;
        float bigCircleNextStartAngle = 0;

        float smallCircleNextSweepAngle = 0;
        float smallCircleNextStartAngle = 180;

        // The rate equals 90 degrees per TIME_UNIT, a ninth of the cycle. For a 3000 ms cycle, it
        // is 0.27 degrees per ms and TIME_UNIT is about 333 ms.
        final float ANGLE_ADD_PER_POSITON = 360 * 9 / (duration * 4f);
        final float TIME_UNIT = duration / 9f;


        //big circle start
        if (timePassed < TIME_UNIT * 2) {
            float time = timePassed;
            // This is the leading edge of the arc, measured from 0. It accelerates from 0 to 90
            // degrees over two units, since 2.25 * (2u)² / duration * rate works out to 90.
            bigCircleNextSweepAngle = 2.25f * time * time / duration * ANGLE_ADD_PER_POSITON;
        }

        if (timePassed >= TIME_UNIT * 2 && timePassed < TIME_UNIT * 4) {
            // The edge then moves at constant speed from 90 to 270 degrees over the next two
            // units; 90 * 3 / 9f * 3 is 90.
            bigCircleNextSweepAngle = ANGLE_ADD_PER_POSITON * (timePassed - TIME_UNIT * 2) + (90 * 3 / 9f * 3);
        }

        if (timePassed > TIME_UNIT * 4 && timePassed <= TIME_UNIT * 6) {
            float time = TIME_UNIT * 6 - timePassed;
            // The edge decelerates from 270 to 360 degrees as time approaches six units, mirroring
            // the opening ramp.
            bigCircleNextSweepAngle = 360 - 2.25f * time * time * ANGLE_ADD_PER_POSITON / duration;
        }

        if (timePassed > TIME_UNIT * 6) {
            // The leading edge holds at a full circle for the rest of the cycle.
            bigCircleNextSweepAngle = 360;
        }
        //big circle end

        //small circle start
        if (timePassed < TIME_UNIT * 3) {

        } else if (timePassed == TIME_UNIT * 3) {

        } else {

        }


        // The trailing edge follows the same three-phase curve three units later. It stays at 0
        // until 3u, eases from 0 to 90, moves steadily from 90 to 270, then eases to 360 at the
        // end of the cycle.
        if (timePassed > TIME_UNIT * 3 && timePassed < TIME_UNIT * 5) {
            float time = timePassed - TIME_UNIT * 3;
            smallCircleNextSweepAngle = 2.25f * time * time * ANGLE_ADD_PER_POSITON / duration;
        }
        if (timePassed > TIME_UNIT * 5 && timePassed < TIME_UNIT * 7) {
            smallCircleNextSweepAngle = (timePassed - TIME_UNIT * 5) * ANGLE_ADD_PER_POSITON + 360 / 4;
        }

        if (timePassed > TIME_UNIT * 7) {
            float time = duration - timePassed;
            smallCircleNextSweepAngle = 360 - 2.25f * time * time / duration * ANGLE_ADD_PER_POSITON;
        }
        //small circle end

        mSmallCircleCurrentStartAngle = smallCircleNextStartAngle + smallCircleNextSweepAngle;
        // Both arcs span from the trailing edge to the leading edge, so they have equal length,
        // and the small arc is rotated 180 degrees. For a 3000 ms cycle at 1800 ms, the leading
        // edge is 360 - 2.25 * 200² * 0.27 / 3000 = 351.9 and the trailing edge is 133.3 * 0.27 +
        // 90 = 126. Both sweeps are therefore 225.9, with starts of 126 (big arc) and 306 (small
        // arc).
        mSmallCircleCurrentSweepAngle = bigCircleNextSweepAngle - smallCircleNextSweepAngle;
        mBigCircleCurrentStartAngle = bigCircleNextStartAngle + smallCircleNextSweepAngle;
        mBigCircleCurrentSweepAngle = bigCircleNextSweepAngle - smallCircleNextSweepAngle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float bigCircleRadio = dpToPx(mContext, mBigCircleRadio);
        float smallCircleRadio = dpToPx(mContext, mSmallCircleRadio);
        // An undersized view only logs this error; the rectangles are still built, and the arcs
        // can run past the view bounds.
        if (Math.max(2 * bigCircleRadio, 2 * smallCircleRadio) > Math.min(w, h)) {
            Log.e(TAG, "the size of RotateLoadingView must bigger then inner cicle");
        }
        // Both rectangles are centred in the view, so the two arcs are concentric.
        mSmallCircleRectF = new RectF(w / 2f - smallCircleRadio, h / 2f - smallCircleRadio
                , w / 2f + smallCircleRadio, h / 2f + smallCircleRadio);
        mBigCircleRectF = new RectF(w / 2f - bigCircleRadio, h / 2f - bigCircleRadio
                , w / 2f + bigCircleRadio, h / 2f + bigCircleRadio);
    }

    @Override
    public void startAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        // Restarts the clock so the cycle begins from zero elapsed time; this single-argument
        // overload repeats up to Integer.MAX_VALUE times.
        mScroller.startScroll(mCicleTime);
        // Triggers a draw pass, during which computeScroll picks up the running scroller.
        invalidate();
    }

    @Override
    public void stopAnimation() {
        mScroller.forceFinished(true);
    }

    /**
     * A time-only counterpart of a scroller: it records a start time and a duration, reports the
     * elapsed time, and restarts the clock on overrun while repeats remain.
     */
    static class TimeScroller {
        private boolean mFinished = true;
        private long mStartTime;
        private int mDuration;
        private int mRepateTime;
        /**
         * This counter is compared against mRepateTime in computeScrollOffset and goes up by one
         * on each automatic restart.
         */
        private int mCurrentRepateTime = 1;

        private static final int DEFAULT_DURATION = 250;

        /**
         * Returns whether the scroller has finished scrolling.
         */
        public final boolean isFinished() {
            return mFinished;
        }

        /**
         * Force the finished field to a particular value.
         *
         * @param finished The new finished value.
         */
        public final void forceFinished(boolean finished) {
            mFinished = finished;
        }

        /**
         * Returns how long the scroll event will take, in milliseconds.
         *
         * @return The duration of the scroll in milliseconds.
         */
        public final int getDuration() {
            return mDuration;
        }

        /**
         * Returns true while the animation is still running. Once the duration
         * has passed, the animation restarts until the repeat count is used up,
         * after which false is returned.
         */
        public boolean computeScrollOffset() {
            if (mFinished) {
                return false;
            }

            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
            // On overrun with repeats left, the start time is reset, so timePassed begins again
            // near 0 and the caller sees the next cycle. With no repeats left, the method returns
            // false while mFinished stays false.
            if (timePassed > mDuration) {
                if (mCurrentRepateTime < mRepateTime) {
                    reset();
                    mCurrentRepateTime++;

                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * Start with the default duration, repeating indefinitely.
         */
        public void startScroll() {
            startScroll(DEFAULT_DURATION, Integer.MAX_VALUE);
        }

        public void startScroll(int duration) {
            startScroll(duration, Integer.MAX_VALUE);
        }

        public void startScroll(int duration, int repateTime) {
            mFinished = false;
            mDuration = duration;
            mRepateTime = repateTime;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
        }

        private void reset() {
            mFinished = false;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
        }

        /**
         * Stops the animation.
         */
        public void abortAnimation() {
            mFinished = true;
        }

        /**
         * Extend the animation so that it ends the given time from now.
         *
         * @param extend Additional time in milliseconds
         */
        public void extendDuration(int extend) {
            int passed = timePassed();
            // The new duration counts from the original start time, so the scroll ends extend ms
            // from now.
            mDuration = passed + extend;
            mFinished = false;
        }

        public int timePassed() {
            // Returns the milliseconds since startScroll or the last automatic restart, measured
            // on the animation clock.
            return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        }

    }

}
