/*
 * Adapts the right grid's RightBean rows: getItemViewType splits title rows from item rows, and
 * that same type picks the layout and the text view the holder binds. The listener given to the
 * constructor is passed on to each holder.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;

import java.util.List;

/**
 * Right grid of the service list: group title rows (type 0, full width) and service items (type 1).
 */
public class ClassifyDetailAdapter extends RvAdapter<RightBean> {

    public ClassifyDetailAdapter(Context context, List<RightBean> list, RvListener listener) {
        super(context, list, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers must agree with getLayoutId and ClassifyHolder: 0 for titles, 1 for items.
        return list.get(position).isTitle() ? 0 : 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_title : R.layout.item_classify_detail;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new ClassifyHolder(view, viewType, listener);
    }

    private static class ClassifyHolder extends RvHolder<RightBean> {
        private final TextView mName;

        ClassifyHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            // Title and item layouts use different text ids, picked by the same type.
            mName = itemView.findViewById(type == 0 ? R.id.tv_title : R.id.tv_name);
        }

        @Override
        public void bindHolder(RightBean bean, int position) {
            // Both kinds of row show getName(); for a title row that name is the heading.
            mName.setText(bean.getName());
        }
    }
}
