package com.quaranor.zhaocaimao.view.gridview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The category icon grid: pages of up to two rows of five icons, swiped sideways. Each icon opens
 * its jump link through HomeBusRVAdapter.
 */
public class HomeCategoryViewPager extends RecyclerView {

    private static final int COLUMN = 5;
    private static final int MAX_ROW = 2;

    private final HomeBusRVAdapter mAdapter;

    public HomeCategoryViewPager(Context context) {
        this(context, null);
    }

    public HomeCategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new HomeBusRVAdapter(context);
        setLayoutManager(new GridLayoutManager(context, MAX_ROW, RecyclerView.HORIZONTAL, false));
        setAdapter(mAdapter);
    }

    /** Shows the icons of categoryIconEntity; nothing happens without an icon list. */
    public void refreshBusViewData(CategoryIconEntity categoryIconEntity) {
        if (categoryIconEntity == null || categoryIconEntity.iconList == null) {
            return;
        }
        int row = categoryIconEntity.iconList.size() > COLUMN ? MAX_ROW : 1;
        GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
        if (manager == null || manager.getSpanCount() != row) {
            setLayoutManager(new GridLayoutManager(getContext(), row, RecyclerView.HORIZONTAL, false));
        }
        mAdapter.setItemViewWidth(row, COLUMN);
        mAdapter.setBusinessBean(categoryIconEntity.iconList, null, categoryIconEntity.getStyle());
    }
}
