/*
 * Pager adapter that shows each FunctionTab's fragment as one page, in list order, and maps a tab
 * type back to its page index.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabViewPagerAdapter extends FragmentStatePagerAdapter {
    List<FunctionTab> list;

    public TabViewPagerAdapter(FragmentManager fm, List<FunctionTab> tabs) {
        super(fm);
        this.list = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        FunctionTab tab = getTab(position);
        return tab != null ? tab.mPager : null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public FunctionTab getTab(int position) {
        // A null or empty list gives null; otherwise list.get throws for an index outside the
        // list.
        return list == null || list.isEmpty() ? null : list.get(position);
    }

    /**
     * Falls back to 0 when nothing matches; for example tabs [video, image] give 1 for "image" and
     * 0 for "changeAlbum".
     */
    public int getTabPosition(String tabType) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            FunctionTab tabPager = getTab(i);
            if (TextUtils.equals(tabType, tabPager.mTabType)) {
                return i;
            }
        }
        return 0;
    }
}
