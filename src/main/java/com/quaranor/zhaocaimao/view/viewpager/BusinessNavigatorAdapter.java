/*
 * Supplies navigator tab titles from a list of strings. Each title view gets its index, the normal
 * and selected text sizes and the padding, and turns bold when selected. Taps go to an optional
 * listener with the tab's index and title. The list itself is only read.
 */
package com.quaranor.zhaocaimao.view.viewpager;

import android.content.Context;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.titles.FeedPagerTitleView;

import java.util.List;

/**
 * Tab titles of the business page; a tap reports the tab's index and name.
 */
public class BusinessNavigatorAdapter extends CommonNavigatorAdapter {

    public interface OnTabClickListener {
        void onTabClick(int index, String tabName);
    }

    private final List<String> mTitleList;
    private final float mTextSizeNormal;
    private final float mTextSizeSelected;
    private final int mTextViewPadding;
    private OnTabClickListener mOnTabClickListener;

    public BusinessNavigatorAdapter(Context context, List<String> titleList) {
        // The public constructor fixes text sizes 14 and 15 and padding 12. Subclasses can pass
        // other values through the protected constructor.
        this(titleList, 14, 15, 12);
    }

    protected BusinessNavigatorAdapter(List<String> titleList, float textSizeNormal, float textSizeSelected, int textViewPadding) {
        mTitleList = titleList;
        mTextSizeNormal = textSizeNormal;
        mTextSizeSelected = textSizeSelected;
        mTextViewPadding = textViewPadding;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null title list reports no tabs instead of failing.
        return mTitleList == null ? 0 : mTitleList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Index and title are captured per view, so the listener gets the values the view was
        // built with.
        final String title = mTitleList.get(index);
        FeedPagerTitleView titleView = new FeedPagerTitleView(context, index, mTextSizeNormal, mTextSizeSelected, mTextViewPadding);
        titleView.setText(title);
        titleView.setBoldWhenSelected(true);
        // The listener field is read at tap time, so a listener set after the views were built
        // still receives taps.
        titleView.setOnClickListener(v -> {
            if (mOnTabClickListener != null) {
                mOnTabClickListener.onTabClick(index, title);
            }
        });
        return titleView;
    }
}
