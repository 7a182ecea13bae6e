/*
 * Shows city choices as a mix of heading rows and selectable city rows. getItemViewType marks an
 * entry whose getTitle is TRUE as type 0 and every other entry as type 1. getLayoutId turns that
 * type into item_title or city_item_classify_detail. ClassifyHolder looks up only the one text
 * view that its type's layout holds, and bindHolder asks the adapter for the type again to know
 * which view to fill. City rows whose getSelected is TRUE get the selected background and orange
 * text; all other city rows get the plain style.
 */
package com.quaranor.zhaocaimao.ui.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvAdapter;
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvHolder;
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvListener;

import java.util.List;

/**
 * 选择地址
 */
public class CityClassifyDetailAdapter extends RvAdapter<CityDataItemBean> {


    public CityClassifyDetailAdapter(Context context, List<CityDataItemBean> list, RvListener listener) {
        super(context, list, listener);
    }

    /**
     * 返回条目类型：标题条目返回0，其余条目返回1
     */
    @Override
    public int getItemViewType(int position) {
        // A null title counts as a city row, because Boolean.TRUE.equals(null) is false. Positions
        // past the end also report 1. For example, [title "A", city "X"] gives types 0 and 1.
        if (position < list.size()) {
            CityDataItemBean item=list.get(position);
            if(Boolean.TRUE.equals(item.getTitle())){
                return 0;
            }
        } else {
            return 1;
        }
        return 1;
    }

    @Override
    protected RvHolder getHolder(View v, int viewType) {
        return new ClassifyHolder(v, viewType, listener);
    }

    @Override
    public void onBindViewHolder(final RvHolder holder, final int position) {
        // Positions past the end of the list are left unbound instead of failing in list.get.
        if (position >= list.size()) {
            return;
        }
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layoutId = R.layout.city_item_classify_detail;
        // Type 3 maps to item_more and type 0 to item_title; every other type, including 1, gets
        // the city row layout.
        if (viewType == 3) {
            layoutId = R.layout.item_more;
        } else if (viewType == 0) {
            layoutId = R.layout.item_title;
        } else {
            layoutId = R.layout.city_item_classify_detail;
        }
        return layoutId;
    }

    public void setData(List<CityDataItemBean> list) {
        this.list = list;
    }


    public class ClassifyHolder extends RvHolder<CityDataItemBean> {

        TextView tvCity;

        TextView tvTitle;

        public ClassifyHolder(View v, int viewType, RvListener listener) {
            super(v, viewType, listener);
            // Each holder sets only one of tvTitle or tvCity, and the other stays null. bindHolder
            // must therefore use only the field that matches the type this holder was created
            // with.
            if(viewType==0){
                tvTitle=v.findViewById(R.id.tv_title);
            }else if(viewType==1){
                tvCity = v.findViewById(R.id.tvCity);
            }
        }

        @Override
        public void bindHolder(CityDataItemBean model, int position) {
            // The type is worked out again from the current list. The list must still give this
            // position the type the holder was built for, or the field used here is null.
            int i=CityClassifyDetailAdapter.this.getItemViewType(position);
            if (i==0) {
                tvTitle.setText(model.getName());
            } else if (i==1){
                tvCity.setText(model.getName());
                // A null selected flag is drawn as unselected.
                if(Boolean.TRUE.equals(model.getSelected())){
                    tvCity.setBackground(tvCity.getContext().getResources().getDrawable(R.drawable.search_label_select_bg));
                    tvCity.setTextColor(Color.parseColor("#FF4A22"));
                }else{
                    tvCity.setBackground(tvCity.getContext().getResources().getDrawable(R.drawable.search_label_unselect_bg));
                    tvCity.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }
}
