/*
 * Feeds a grid of category icons into a RecyclerView and sizes each cell from the screen width and
 * column count. Callers must call setItemViewWidth before setBusinessBean, because the data is
 * reshaped using mRow and mColumn. The reshaped list replaces mData, and DiffUtil dispatches only
 * the positions that changed. Every holder shares one click listener. For the injected more entry
 * it asks ShowMoreViewListener to expand; for any other entry it clears the red point and hands
 * the entry's jump to JumpManager.
 */
package com.quaranor.zhaocaimao.view.gridview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.common.util.CollectionUtil;
import com.quaranor.zhaocaimao.common.util.DensityUtil;
import com.quaranor.zhaocaimao.common.util.GridPagerUtils;
import com.quaranor.zhaocaimao.jump.JumpManager;

import java.util.ArrayList;
import java.util.List;

class HomeBusRVAdapter extends RecyclerView.Adapter<HomeBusRVAdapter.BusViewHolder> {

    private final Context mContext;
    /**
     * Pixel width of one cell, computed in setItemViewWidth; it stays zero until that runs.
     */
    private int mItemViewWidth;

    private int mRow;// 行数
    private int mColumn;// 列数
    /**
     * The list currently shown: getItem and getItemCount read it, and it becomes the old side of
     * the next diff.
     */
    private List<CategoryIconList> mData;

    // 展示更多回调监听
    public interface ShowMoreViewListener {
        void showMoreView();
    }

    private ShowMoreViewListener mShowMoreViewListener;

    public HomeBusRVAdapter(Context context) {
        mContext = context;
    }

    public void setItemViewWidth(int row, int column) {
        // The default offset is 50dp converted to pixels.
        setItemViewWidth(row, column, DensityUtil.dip2px(mContext, 50.0F));
    }

    /**
     * 宽度计算
     *
     * @param column
     * @param offset
     * @param row
     */
    public void setItemViewWidth(int row, int column, int offset) {

        // Integer division drops the remainder. A 1080px screen with a 150px offset and 5 columns
        // gives 930 / 5 = 186px per cell. column must be above zero.
        mItemViewWidth = (DensityUtil.getScreenWidth(mContext) - offset) / column;

        mRow = row;
        mColumn = column;
    }

    public void onShowMoreViewListener(ShowMoreViewListener showMoreViewListener) {
        this.mShowMoreViewListener = showMoreViewListener;
    }

    /**
     * 设置数据
     *
     * @param sourceDataList
     */
    public void setBusinessBean(List<CategoryIconList> sourceDataList, String cardType, int IconAstyle) {
        // A null list leaves the current data and the display untouched.
        if (sourceDataList == null) {
            return;
        }

        // Old side of the diff. On the first call it is empty, so every new item is dispatched as
        // an insert.
        List<CategoryIconList> tempSrc = mData == null ? new ArrayList<>() : mData;
        // Style 0 and every style except ICONA_STYLE_MORE are reshaped through GridPagerUtils with
        // mRow and mColumn; ICONA_STYLE_MORE shows the source list as given.
        List<CategoryIconList> tempTarget;
        // 剪裁数据
        if (IconAstyle == FeedDataBean.CATEGOTY_STYLE_OLD) {
            tempTarget = GridPagerUtils.transformAndFillEmptyData(sourceDataList, mRow, mColumn);
        } else if (IconAstyle == CategoryIconEntity.ICONA_STYLE_MORE) {
            tempTarget = sourceDataList;
        } else {
            tempTarget = GridPagerUtils.transformDataOnePage(sourceDataList, mRow, mColumn);
        }
        // mData must hold the new list before dispatching, because the update callbacks may bind
        // rows through getItem.
        mData = tempTarget;
        DiffUtil.Callback callback = new CategoryIconItemCallback(tempSrc, tempTarget);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public BusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell width is fixed into the layout params here and rewritten on every bind, so
        // holders created before a width change get the new width when they are next bound.
        return new BusViewHolder(new HomeRecommendFeedCategoryItemView(mContext), mItemViewWidth, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(BusViewHolder viewHolder, int position) {
        viewHolder.bindData(getItem(position), mItemViewWidth);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public CategoryIconList getItem(int position) {
        // Out-of-range positions return null instead of throwing. This includes the -1 that
        // getAdapterPosition gives for a holder no longer bound, which makes the click handler
        // return early.
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public static class BusViewHolder extends RecyclerView.ViewHolder {

        private final HomeRecommendFeedCategoryItemView mItemView;

        public BusViewHolder(HomeRecommendFeedCategoryItemView itemView, int itemViewWidth, OnItemClickListener onClickListener) {
            super(itemView);
            mItemView = itemView;
            mItemView.setOnClickListener(view -> onClickListener.onItemClick(BusViewHolder.this, mItemView));
            mItemView.setLayoutParams(new ViewGroup.LayoutParams(itemViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private void bindData(CategoryIconList busBean, int itemViewWidth) {
            if (busBean == null) {
                // A null entry keeps its slot but collapses to GONE.
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                mItemView.setCategoryIconInfo(busBean);
                ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
                layoutParams.width = itemViewWidth;
            }
        }
    }

    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, final HomeRecommendFeedCategoryItemView itemView) {
            int adapterPosition = viewHolder.getAdapterPosition();
            CategoryIconList item = getItem(adapterPosition);
            if (item == null) {
                return;
            }

            //展开或者折叠
            if (item.isMore) {
                // The injected more entry only triggers expansion and never jumps.
                if (mShowMoreViewListener != null) {
                    mShowMoreViewListener.showMoreView();
                }
                return;
            }

            // Clearing showTip in the bean keeps the red point hidden when the item is bound
            // again. The jump call below runs even when jump is empty.
            if (!TextUtils.isEmpty(item.jump)) {
                item.showTip = "";// 点击后消灭红点
                itemView.hideRedPoint();
            }
            JumpManager.Companion.jump(item.jump);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, final HomeRecommendFeedCategoryItemView itemView);
    }

    /**
     * Matches items by cateId and treats null entries as never the same, so a null slot is removed
     * and reinserted rather than moved.
     */
    public static class CategoryIconItemCallback extends DiffUtil.Callback {
        private final List<CategoryIconList> mOldList;
        private final List<CategoryIconList> mNewList;

        public CategoryIconItemCallback(List<CategoryIconList> oldList, List<CategoryIconList> newList) {
            mOldList = oldList;
            mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            return mOldList == null ? 0 : mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList == null ? 0 : mNewList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            CategoryIconList oldItem = mOldList.get(oldItemPosition);
            CategoryIconList newItem = mNewList.get(newItemPosition);
            if (oldItem == null || newItem == null) {
                return false;
            }
            return TextUtils.equals(oldItem.cateId, newItem.cateId);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            CategoryIconList oldItem = mOldList.get(oldItemPosition);
            CategoryIconList newItem = mNewList.get(newItemPosition);
            // Only name, icon and showTip are compared, so a change to jump, minorIcon or any
            // other field alone does not rebind the row.
            return oldItem != null && newItem != null
                    && TextUtils.equals(oldItem.name, newItem.name)
                    && TextUtils.equals(oldItem.icon, newItem.icon)
                    && TextUtils.equals(oldItem.showTip, newItem.showTip);
        }
    }

    public void reportPageShowMaidian(int row, int columns, String sceneId, String moduleName) {

        if (!CollectionUtil.isEmpty(mData)) {
            // Walks the positions of one row. For example, row 1 with 5 columns checks indexes 5
            // to 9, skipping any index past the end of mData.
            for (int i = row * columns; i < (row + 1) * columns; i++) {
                if (i < mData.size()) {
                    CategoryIconList categoryIconList = mData.get(i);
                }
            }
        }
    }

    /**
     * 打点 (bus 数据没有打点业务)
     *
     * @param iconList
     * @param sceneId
     * @param moduleName
     */
    public void reportOnePageShowMaidian(List<CategoryIconList> iconList, String sceneId, String moduleName) {

        if (!CollectionUtil.isEmpty(iconList)) {
            for (CategoryIconList categoryIconList : iconList) {
            }
        }
    }
}
