/*
 * Supplies the count and views for CommonNavigator's titles. It also keeps the observers that are
 * told when those change, which CommonNavigator uses to rebuild its row.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies the titles of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The observable throws on a null observer or one already registered.
     */
    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Calls onChanged on each registered observer. A registered CommonNavigator rebuilds its
     * titles in response.
     */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
