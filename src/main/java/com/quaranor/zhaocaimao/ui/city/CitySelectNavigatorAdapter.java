package com.quaranor.zhaocaimao.ui.city;

import android.content.Context;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.titles.FeedPagerTitleView;

import java.util.List;

/**
 * Tab titles for the city groups (also used by the search result and purchased services tabs); a
 * tap reports the tab's index and name.
 */
public class CitySelectNavigatorAdapter extends CommonNavigatorAdapter {

    public interface OnTabClickListener {
        void onTabClick(int index, String tabName);
    }

    private final List<String> mTitleList;
    private OnTabClickListener mOnTabClickListener;

    public CitySelectNavigatorAdapter(Context context, List<String> titleList) {
        mTitleList = titleList;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    @Override
    public int getCount() {
        return mTitleList == null ? 0 : mTitleList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        final String title = mTitleList.get(index);
        FeedPagerTitleView titleView = new FeedPagerTitleView(context, index, 15, 16, 10);
        titleView.setText(title);
        titleView.setBoldWhenSelected(true);
        titleView.setOnClickListener(v -> {
            if (mOnTabClickListener != null) {
                mOnTabClickListener.onTabClick(index, title);
            }
        });
        return titleView;
    }
}
