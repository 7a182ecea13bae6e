/*
 * A vertical list that shows a window of adapter rows around currentItem. Every change to the
 * item, the adapter's data, cyclic or visibleItems rebuilds all rows from scratch through
 * rebuildItems. setCurrentItem is the single place that wraps or clamps the index and tells the
 * listeners. The touch handler turns drag distance into whole-row steps passed to it.
 */
package com.quaranor.zhaocaimao.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of visibleItems rows from its adapter, centred on the current item; dragging up or down
 * moves the current item by one row per row height. Cyclic wheels wrap around at both ends.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    /**
     * Not reset when the adapter is replaced; it is only corrected by setCurrentItem or the data
     * observer.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private float lastTouchY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // keep the current item inside the new item count
            int count = getItemsCount();
            // setCurrentItem itself rebuilds, so only one branch needs to. An empty adapter skips
            // to rebuildItems, which then clears the rows.
            if (count > 0 && currentItem >= count) {
                setCurrentItem(count - 1);
            } else {
                rebuildItems();
            }
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (wrapped on a cyclic wheel, clamped otherwise) and tells the changing listeners
     * when the item changed. Does nothing while the adapter has no items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wrapping handles negative indexes: with 10 items, -1 gives 9 and 23 gives 3.
            index = ((index % count) + count) % count;
        } else {
            // Without cycling, the index is clamped: -1 gives 0 and 23 gives 9 with 10 items.
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        // Runs even when the index did not change, so an unchanged call still refreshes the rows.
        rebuildItems();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // The window spans half rows on each side, so an even count shows one extra row:
        // visibleItems 4 gives half 2 and 5 rows.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = cyclic ? ((i % count) + count) % count : i;
            // Out-of-range slots on a non-cyclic wheel get empty rows, which keeps the current
            // item in the middle. A cyclic wheel with fewer items than slots repeats items.
            View row = index >= 0 && index < count
                    ? viewAdapter.getItem(index, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            if (row != null) {
                addView(row);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it starts here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The first row's height sets the step size; until rows are laid out, moves are
                // ignored.
                int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                if (rowHeight > 0) {
                    // dragging up shows the following items
                    int steps = (int) ((lastTouchY - event.getY()) / rowHeight);
                    if (steps != 0) {
                        // Only whole steps are consumed from the anchor. At a clamped end, the
                        // anchor still moves, so reversing the drag acts at once.
                        lastTouchY -= steps * rowHeight;
                        setCurrentItem(currentItem + steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
