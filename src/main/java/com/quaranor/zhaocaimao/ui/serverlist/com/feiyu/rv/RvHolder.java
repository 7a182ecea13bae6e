/*
 * Base view holder that binds one element of type T and forwards taps on the whole row to an
 * RvListener, calling both onItemClick forms so a listener can override either one.
 */
package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    protected RvListener mListener;

    public RvHolder(View itemView, int type, RvListener listener) {
        super(itemView);
        this.mListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the row's root view, so viewId is that view's id; getAdapterPosition gives
                // NO_POSITION (-1) while the row is being removed.
                mListener.onItemClick(v.getId(), getAdapterPosition());
                mListener.onItemClick(v, getAdapterPosition());
            }
        });
    }

    public abstract void bindHolder(T bean, int position);

}
