/*
 * A GridLayoutManager whose layout pass catches exceptions from the superclass and logs them under
 * the class name instead of letting them propagate. The constructors pass straight through to
 * GridLayoutManager.
 */
package com.quaranor.zhaocaimao.ui.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * An IndexOutOfBoundsException and any other Exception are handled the same way: logged at
     * error level, with the pass ending where the superclass stopped.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException exception) {
            Log.e("WrapContentGridLayoutManager", exception.getMessage());
        } catch (Exception exception) {
            Log.e("WrapContentGridLayoutManager", exception.getMessage());
        }
    }
}
