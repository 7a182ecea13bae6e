/*
 * A row of four coloured images that squash in turn as a loading indicator. init adds one
 * ImageView per LOADING_PICS entry. play gives each child its own scaleY animator, staggered by
 * start delays and restarted from its end listener, and keeps the animators in mAnimators. stop
 * ends them and clears the list, which is what lets play start again.
 */
package com.quaranor.zhaocaimao.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaranor.zhaocaimao.R;

import java.util.ArrayList;
import java.util.List;

public class RefreshLoadingView extends LinearLayout {
    private static final int[] LOADING_PICS = new int[]{R.drawable.pic_pull_to_refresh_loading_red,
            R.drawable.pic_pull_to_refresh_loading_orange,
            R.drawable.pic_pull_to_refresh_loading_green,
            R.drawable.pic_pull_to_refresh_loading_blue};
    private static final long ANIMATION_RATIO = 400;//动画时间
    /**
     * The list is non-empty from play until stop, and play uses that as its guard against starting
     * twice.
     */
    private List<ObjectAnimator> mAnimators = new ArrayList<ObjectAnimator>();


    public RefreshLoadingView(Context context) {
        super(context);
        init();
    }

    public RefreshLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RefreshLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams lp = null;
        ImageView iv = null;
        for (int i = 0; i < LOADING_PICS.length; i++) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            iv = new ImageView(getContext());
            iv.setImageResource(LOADING_PICS[i]);
            addView(iv, lp);
        }
    }

    public void play() {
        if (!mAnimators.isEmpty()) {
            //如果已经开始就不再开始了
            return;
        }
        ObjectAnimator animator;
        for (int i = 0; i < LOADING_PICS.length; i++) {
            // getChildAt(i) relies on init having added the images in LOADING_PICS order with no
            // other children.
            animator = ObjectAnimator.ofFloat(getChildAt(i), "scaleY", 1, 0.5f, 1);
            animator.setInterpolator(new LinearInterpolator());
            // First-run delays are 0, 200, 400 and 600 ms, so each image starts halfway through
            // the previous image's 400 ms squash.
            animator.setStartDelay(i * (ANIMATION_RATIO / 2));
            animator.setDuration(ANIMATION_RATIO);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    animation.setStartDelay((LOADING_PICS.length - 1) * ANIMATION_RATIO);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //动画结束之后重新设置延迟并再次播放
                    animation.setStartDelay((LOADING_PICS.length - 1) * (ANIMATION_RATIO / 2));
                    // With four pictures, the new delay is 3 * 200 = 600 ms, so every image
                    // repeats on a 1000 ms period (400 ms running plus 600 ms waiting) and keeps
                    // its 200 ms offset. For example, the first image runs from 0 to 400 ms and
                    // again from 1000 ms, and the second from 200 ms and again from 1200 ms.
                    animation.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            mAnimators.add(animator);
            animator.start();
        }
    }

    public void stop() {
        for (ObjectAnimator animator : mAnimators) {
            // Listeners are removed before end() so that onAnimationEnd does not restart the
            // animator; clearing the list afterwards lets play run again.
            animator.removeAllListeners();
            animator.end();
        }
        mAnimators.clear();
    }

}
