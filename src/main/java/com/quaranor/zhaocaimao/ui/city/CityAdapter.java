/*
 * Shows a list of city entries in which one row is highlighted. setCheckedPosition stores the
 * chosen index and redraws every row. Each CityHolder's bindHolder compares its own position with
 * that index: the matching row shows the indicator on a white background, and all other rows hide
 * it on a light grey background. Every row uses the item_sort_list layout.
 */
package com.quaranor.zhaocaimao.ui.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvAdapter;
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvHolder;
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvListener;

import java.util.List;

public class CityAdapter extends RvAdapter<CityDataItemBean> {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before
     * anything is chosen. A value outside the list highlights no row.
     */
    private int checkedPosition = 0;

    /**
     * A full redraw is used because two rows change look: the one that was checked and the new
     * one.
     */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public CityAdapter(Context context, List<CityDataItemBean> list, RvListener listener) {
        super(context, list, listener);
    }

    @Override
    protected RvHolder getHolder(View v, int viewType) {
        return new CityHolder(v, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_sort_list;
    }

    /**
     * Looks up the row's views once, so that binding only updates them.
     */
    private class CityHolder extends RvHolder<CityDataItemBean> {
        private TextView tvName;
        private View mView;
        private ImageView mIndicator;

        public CityHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            mView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_sort);
            mIndicator = (ImageView) itemView.findViewById(R.id.left_recycle_view_indicator);
        }

        @Override
        public void bindHolder(CityDataItemBean model, int position) {
            tvName.setText(model.getName());

            // Only the indicator and the background differ between the branches; the text colour
            // is the same in both.
            if (position == checkedPosition) {
                mIndicator.setVisibility(View.VISIBLE);
                mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvName.setTextColor(Color.parseColor("#333333"));
            } else {
                mIndicator.setVisibility(View.INVISIBLE);
                mView.setBackgroundColor(Color.parseColor("#F7F7F7"));
                tvName.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Swaps the backing list without notifying the adapter, so rows show the new data only after
     * the next notify, such as setCheckedPosition.
     */
    public void setData(List<CityDataItemBean> list) {
        this.list = list;
    }


}
