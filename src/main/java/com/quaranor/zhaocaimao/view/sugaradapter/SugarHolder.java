package com.quaranor.zhaocaimao.view.sugaradapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base row holder for {@link SugarAdapter}. Each subclass has a (View) constructor and a static
 * MAPPER naming its layout; its generic argument is the item class it shows.
 */
public abstract class SugarHolder<T> extends RecyclerView.ViewHolder {

    /** Gives the layout a holder class inflates. */
    public interface Mapper {
        int getItemViewLayout();
    }

    /** Called once right after the adapter has created a holder. */
    public interface OnCreatedCallback<SH extends SugarHolder<?>> {
        void onCreated(@NonNull SH holder);
    }

    /** The item bound last; set by the adapter before {@link #onBindData}. */
    public T mData;

    public final Context mContext;

    public SugarHolder(@NonNull View view) {
        super(view);
        mContext = view.getContext();
    }

    public abstract void onBindData(T itemData, List<Object> payloads);

    public T getData() {
        return mData;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public String getString(@StringRes int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }

    public <V extends View> V findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    protected void onAttachedToWindow() {
    }

    protected void onDetachedFromWindow() {
    }
}
