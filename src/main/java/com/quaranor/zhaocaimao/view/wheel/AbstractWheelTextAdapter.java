package com.quaranor.zhaocaimao.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel's text adapters: each row is a TextView holding getItemText(index), styled by
 * configTextViewStyleIfNeeded against the wheel's current item.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /**
     * Vertical padding (px) of the rows that are not the current one.
     */
    protected int defaultTextGravity;
    protected Context context;
    protected WheelView wheelView;
    private final List<DataSetObserver> dataSetObservers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, WheelView wheelView) {
        this.context = context;
        this.wheelView = wheelView;
        defaultTextGravity = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 获取Item文本
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Styles one row; relativePosition is the row's index, currentItem the wheel's current index.
     * Returns true when the row was styled.
     */
    public boolean configTextViewStyleIfNeeded(TextView tvItem, int relativePosition, int currentItem) {
        return false;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView tvItem = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tvItem.setText(getItemText(index));
        configTextViewStyleIfNeeded(tvItem, index, wheelView != null ? wheelView.getCurrentItem() : 0);
        return tvItem;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tvItem = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tvItem.setText("");
        configTextViewStyleIfNeeded(tvItem, -1, wheelView != null ? wheelView.getCurrentItem() : 0);
        return tvItem;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservers.remove(observer);
    }

    /**
     * 通知数据改变
     */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(dataSetObservers)) {
            observer.onChanged();
        }
    }

    /**
     * 通知数据失效
     */
    protected void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(dataSetObservers)) {
            observer.onInvalidated();
        }
    }
}
