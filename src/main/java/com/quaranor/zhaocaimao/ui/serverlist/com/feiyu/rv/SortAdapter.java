/*
 * Adapter for a list of category names that highlights one selected row. setCheckedPosition stores
 * the index and redraws every row, and each holder compares its own position to that index to pick
 * the indicator visibility and the background.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;

import java.util.List;

public class SortAdapter extends RvAdapter<String> {
    /**
     * Defaults to 0, so the first row shows as selected until setCheckedPosition is called.
     */
    private int checkedPosition;

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // A full refresh is needed because both the newly selected row and the previously selected
        // row must redraw.
        notifyDataSetChanged();
    }


    public SortAdapter(Context context, List<String> list, RvListener listener) {
        super(context, list, listener);
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new SortHolder(view, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_sort_list;
    }

    private class SortHolder extends RvHolder<String> {

        private TextView tvName;
        private ImageView mIndicator;
        private View mView;

        SortHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            mView = itemView;
            tvName = itemView.findViewById(R.id.tv_sort);
            mIndicator = itemView.findViewById(R.id.left_recycle_view_indicator);
        }

        @Override
        public void bindHolder(String name, int position) {
            tvName.setText(name);
            // After setCheckedPosition(2), row 2 shows the indicator on a white background; every
            // other row hides it on a lighter grey, and INVISIBLE keeps its space so the text does
            // not shift.
            if ((position == checkedPosition)){
                mIndicator.setVisibility(View.VISIBLE);
                mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvName.setTextColor(Color.parseColor("#333333"));
            }else {
                mIndicator.setVisibility(View.INVISIBLE);
                mView.setBackgroundColor(Color.parseColor("#F7F7F7"));
                tvName.setTextColor(Color.parseColor("#333333"));
            }
        }

    }
}
