/*
 * Draws over the grid after its children, so the pinned band covers the top rows. Each draw reads
 * the first visible position, looks up that row's group title and tag, and paints a full-width
 * band with the title. The current tag is static, shared by every instance and by callers through
 * setCurrentTag; setting it from outside makes the next draw treat that group as already reported.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Pins the title of the group at the top of the right grid, and tells the check listener when
 * scrolling brings another group to the top, so the left list follows.
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Tag (group index) of the group whose title is pinned now.
     */
    private static String currentTag = "0";

    private List<RightBean> mDatas;
    private CheckListener mCheckListener;
    /**
     * Band height and text inset in pixels, from 40 dp and 12 dp.
     */
    private final int mTitleHeight;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mPadding;

    public ItemHeaderDecoration(Context context, List<RightBean> datas) {
        // The list is held by reference; setData must be called when the adapter switches to a
        // different list.
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (40 * density);
        mPadding = (int) (12 * density);
        mBackgroundPaint.setColor(Color.parseColor("#F7F7F7"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(14 * density);
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public static String getCurrentTag() {
        return currentTag;
    }

    public void setData(List<RightBean> datas) {
        mDatas = datas;
    }

    public void setCheckListener(CheckListener checkListener) {
        mCheckListener = checkListener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Only a GridLayoutManager is handled; any other manager, or no data, draws nothing.
        if (mDatas == null || mDatas.isEmpty() || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int first = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // -1 comes back when nothing is visible; that and any position beyond the list draw
        // nothing.
        if (first < 0 || first >= mDatas.size()) {
            return;
        }
        RightBean bean = mDatas.get(first);
        String tag = bean.getTag();
        String title = bean.getTitleName();
        // A row with no group name draws no band and leaves the tag unchanged.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + mTitleHeight, mBackgroundPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text in the band: top is negative and bottom positive, so with height 120,
        // top -40 and bottom 10 the baseline sits (120 - 10 + 40) / 2 = 75 px below the padding.
        float baseline = parent.getPaddingTop() + (mTitleHeight - fm.bottom - fm.top) / 2f;
        c.drawText(title, parent.getPaddingLeft() + mPadding, baseline, mTextPaint);

        // Reports only on a change of group, so scrolling within one group sends a single check,
        // not one per frame. The tag is updated even with no listener.
        if (!TextUtils.equals(tag, currentTag)) {
            currentTag = tag;
            if (mCheckListener != null) {
                try {
                    // A tag that is not a number is ignored here, though currentTag has already
                    // moved to it.
                    mCheckListener.check(Integer.parseInt(tag), false);
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }
}
