/*
 * Base RecyclerView adapter over a caller-supplied list of T. Subclasses choose the layout and
 * build the holder, while this class inflates each row, hands the list element at each position to
 * the holder's bindHolder, and passes the click listener on to holders.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {
    protected Context mContext;
    private RecyclerView mRecyclerView;
    protected LayoutInflater mInflater;
    protected List<T> list;
    protected RvListener listener;

    public RvAdapter(Context context, List<T> list, RvListener listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.listener = listener;
    }


    @Override
    public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(mInflater.inflate(getLayoutId(viewType), parent, false), viewType);
    }

    protected abstract int getLayoutId(int viewType);


    @Override
    public void onBindViewHolder(RvHolder holder, int position) {
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so getLayoutId and getHolder always receive 0 unless a
        // subclass overrides this.
        return 0;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    protected abstract RvHolder getHolder(View view, int viewType);

}
