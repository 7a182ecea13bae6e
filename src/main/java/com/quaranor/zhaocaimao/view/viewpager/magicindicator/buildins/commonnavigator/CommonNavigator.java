/*
 * Builds a horizontal row of title views from an adapter and marks one of them selected. init
 * discards the whole row and rebuilds it. It runs on setAdapter, on notifyDataSetChanged and
 * whenever the adapter reports a change through the registered observer. The row fills the frame
 * in adjust mode and sits inside a scroll view otherwise. mCurrentIndex survives each rebuild and
 * is reapplied by select after a rebuild, after a layout change and on onPageSelected.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles from a CommonNavigatorAdapter. In adjust mode the titles share the width
 * equally; otherwise they keep their own width and the row scrolls.
 */
public class CommonNavigator extends FrameLayout {
    /**
     * Shared between init, which fills it, and select, which walks its children; it is replaced on
     * every rebuild.
     */
    private CommonNavigatorAdapter mAdapter;
    private LinearLayout mTitleContainer;
    /**
     * Only read in init, so a change shows after the next setAdapter or notifyDataSetChanged.
     */
    private boolean mAdjustMode;
    private boolean mReselectWhenLayout = true;
    private int mCurrentIndex;

    /**
     * Registered only with the current adapter, so a change in that adapter rebuilds the whole
     * row.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Returning on the same adapter avoids registering the observer twice, which the adapter's
        // observable rejects.
        if (mAdapter == adapter) {
            return;
        }
        // The old adapter is detached first, so its later changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public boolean isReselectWhenLayout() {
        return mReselectWhenLayout;
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        mReselectWhenLayout = reselectWhenLayout;
    }

    public void notifyDataSetChanged() {
        init();
    }

    private void init() {
        // Dropping every child first keeps each rebuild down to exactly one container.
        removeAllViews();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (mAdjustMode) {
            addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // Wrap-content width lets the row grow past the screen and scroll.
            scrollView.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With no adapter the row stays empty and mCurrentIndex is left unchanged.
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so child positions can lag behind adapter
            // indexes.
            if (titleView instanceof View) {
                // A title's own layout params win over both defaults below.
                LinearLayout.LayoutParams lp = titleView.getCustomLayoutParams();
                if (lp == null) {
                    if (mAdjustMode) {
                        // Zero width with weight 1 splits the width equally: three titles each get
                        // a third.
                        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                    } else {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        // A shrunken list resets the selection: index 5 with 3 titles becomes 0. With no titles,
        // select(0) touches nothing.
        if (mCurrentIndex >= count) {
            mCurrentIndex = 0;
        }
        select(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a layout change, reapplying the selection lets titles that depend on their size
        // redraw it.
        if (changed && mReselectWhenLayout && mAdapter != null) {
            select(mCurrentIndex);
        }
    }

    private void select(int index) {
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTitleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                // Every other title is deselected, so an index with no matching child leaves all
                // of them deselected.
                if (i == index) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The stored index is what a later rebuild or layout reselects.
     */
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        select(position);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
