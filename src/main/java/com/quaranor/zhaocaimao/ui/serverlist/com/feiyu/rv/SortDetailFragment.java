/*
 * Shows a two-column grid of subcategories grouped under full-width category titles, built from
 * the "right" argument, and scrolls so a requested position lands at the top. initPresenter
 * creates the grid, the adapter and the header decoration, then flattens the categories into
 * mDatas and calls the viewCreated listener. setData scrolls directly when it can; otherwise it
 * sets the move flag so the scroll listener finishes aligning the row once it is on screen. The
 * CheckListener.Listener must be set before setup because initData calls it, and the decoration
 * receives the CheckListener only at setup.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.jump.JumpManager;

import java.util.ArrayList;
import java.util.List;

public class SortDetailFragment extends BaseFragment<SortDetailPresenter, String> implements CheckListener {

    private RecyclerView mRv;
    private GridLayoutManager mManager;
    /**
     * One flat list shared by the adapter, the span lookup and the decoration: each title row is
     * followed by its children, and a placeholder title closes the list.
     */
    private List<RightBean> mDatas = new ArrayList<>();
    private ClassifyDetailAdapter mAdapter;
    private ItemHeaderDecoration mDecoration;
    private CheckListener checkListener;
    CheckListener.Listener mListener;
    /**
     * Set when the target lay below the visible rows, so scrollToPosition could only bring it into
     * view; the scroll listener clears it after aligning.
     */
    private boolean move = false;
    private int mIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort_detail;
    }

    @Override
    protected void initCustomView(View v) {
        mRv = (RecyclerView) v.findViewById(R.id.rv);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initListener() {
        mRv.addOnScrollListener(new RecyclerViewListener());
    }

    @Override
    protected SortDetailPresenter initPresenter() {

        showRightPage(1);
        mManager = new GridLayoutManager(mContext, 2);
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Titles, the closing placeholder included, fill both columns; children take one
                // column, so they pair up two per row and an odd last child sits alone before the
                // next title.
                if (mDatas.get(i).getName() == "暂无数据") {
                    return 2;
                }
                return mDatas.get(i).isTitle() ? 2 : 1;
            }
        });
        mRv.setLayoutManager(mManager);
        mAdapter = new ClassifyDetailAdapter(mContext, mDatas, new RvListener() {
            @Override
            public void onItemClick(int viewId, int position) {
                // The id is that of the clicked row's root view, so only rows whose root carries
                // the id content open their stored action.
                if (R.id.root != viewId && R.id.content == viewId) {
                    JumpManager.Companion.jump(mDatas.get(position).action);
                }
            }
        });

        mRv.setAdapter(mAdapter);
        mDecoration = new ItemHeaderDecoration(mContext, mDatas);
        mRv.addItemDecoration(mDecoration);
        // The decoration keeps whatever checkListener holds at this moment; a later
        // setListener(CheckListener) call does not reach it.
        mDecoration.setCheckListener(checkListener);

        initData();

        return new SortDetailPresenter();

    }

    private void initData() {

        // Requires the "right" argument; if it is missing, rightList is null and the loop throws.
        ArrayList<SortBean.CategoryOneArrayBean> rightList = (ArrayList<SortBean.CategoryOneArrayBean>) getArguments().getSerializable(
                "right");
        // Tags tie each row to its category index: A with children a1, a2 and B with child b1 give
        // A(0), a1(0), a2(0), B(1), b1(1), then the placeholder with tag 2.
        for (int i = 0; i < rightList.size(); i++) {
            RightBean mBean = new RightBean(rightList.get(i).getName());
            mBean.setTitle(true);
            mBean.setTitleName(rightList.get(i).getName());
            mBean.setTag(String.valueOf(i));
            mDatas.add(mBean);
            List<SortBean.CategoryOneArrayBean.CategoryTwoArrayBean> categoryTwoArray = rightList.get(i)
                    .getCategoryTwoArray();
            for (int j = 0; j < categoryTwoArray.size(); j++) {
                RightBean mBean1 = new RightBean(categoryTwoArray.get(j).getName());
                mBean1.setTag(String.valueOf(i));
                mBean1.setTitleName(rightList.get(i).getName());
                mBean1.action = categoryTwoArray.get(j).getAction();
                mDatas.add(mBean1);
            }
        }
        // 最后追加一个占位的标题项
        RightBean mBeannull = new RightBean("暂无数据");
        mBeannull.setTitle(true);
        mBeannull.setTitleName("");
        mBeannull.setTag(rightList.size() + "");
        mDatas.add(mBeannull);
        mAdapter.notifyDataSetChanged();
        mDecoration.setData(mDatas);
        // mListener must already be set through setListener(CheckListener.Listener), or this
        // throws.
        mListener.viewCreated();

    }

    public void setData(int position) {
        // Stored for the scroll listener; stopping any fling first keeps the visible range read
        // next from changing under it.
        mIndex = position;
        // 先暂停运动，再开始平滑运动
        mRv.stopScroll();
        smoothMoveToPosition(position);
    }


    private class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fallback when the move flag survives until scrolling settles: glide the target row
            // up to the top.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                Log.d("n---->", String.valueOf(n));
                if (n >= 0 && n < mRv.getChildCount()) {
                    int top = mRv.getChildAt(n).getTop();
                    Log.d("top--->", String.valueOf(top));

                    mRv.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                // Cleared before scrollBy, since that scroll fires onScrolled again and would
                // otherwise repeat the adjustment.
                move = false;
                // n is the target's index among the attached children: target 20 with first
                // visible 18 gives child 2, whose top offset is the distance to scroll.
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < mRv.getChildCount()) {
                    int top = mRv.getChildAt(n).getTop();
                    mRv.scrollBy(0, top);
                }
            }
        }
    }

    public void setListener(CheckListener listener) {
        this.checkListener = listener;
    }

    private void smoothMoveToPosition(int position) {
        // 第一个可见位的位置
        int firstItem = mManager.findFirstVisibleItemPosition();
        // 最后一个可见位的位置
        int lastItem = mManager.findLastVisibleItemPosition();
        Log.d("first--->", String.valueOf(firstItem));
        Log.d("last--->", String.valueOf(lastItem));

        // A target at or above the first visible row is scrolled up to, which leaves it at the top
        // edge.
        if (position <= firstItem) {
            mRv.scrollToPosition(position);
        } else if (position <= lastItem) {
            Log.d("pos---->", String.valueOf(position) + "VS" + firstItem);
            // With first visible 4 and target 7, child 3 is read; if its top is 300 pixels,
            // scrollBy(0, 300) lifts it to the top in one step.
            int top = mRv.getChildAt(position - firstItem).getTop();
            Log.d("top---->", String.valueOf(top));
            mRv.scrollBy(0, top);
        } else {
            // A target below the view only becomes visible at the bottom here, so move lets
            // onScrolled lift it to the top afterwards.
            mRv.scrollToPosition(position);
            move = true;
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refreshView(int type, String data) {

    }

    @Override
    public void check(int position, boolean isCheck) {
        // Forwards to the listener from setListener(CheckListener), and throws
        // NullPointerException if none was set.
        checkListener.check(position, isCheck);
    }

    public void setListener(CheckListener.Listener listener){
        this.mListener = listener;
    }

}
