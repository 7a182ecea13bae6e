/*
 * Extends SugarAdapter so a banner can scroll without end. Its Builder mirrors the base Builder
 * but returns its own type for chaining and builds a BannerAdapter. While looping, the adapter
 * reports a huge item count and folds every position back onto the real list.
 */
package com.quaranor.zhaocaimao.view.sugaradapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * SugarAdapter for banners: while looping (the default) the list repeats without end, adapter
 * position p showing item p % size.
 */
public class BannerAdapter extends SugarAdapter {

    public static class Builder extends SugarAdapter.Builder {
        Builder(@NonNull List<?> list) {
            super(list);
        }

        @NonNull
        public static <T> Builder with(@NonNull List<T> list) {
            return new Builder(list);
        }

        @NonNull
        @Override
        public <SH extends SugarHolder<?>> Builder add(@NonNull Class<SH> holderClass) {
            super.add(holderClass);
            return this;
        }

        @NonNull
        @Override
        public <SH extends SugarHolder<?>> Builder add(@NonNull Class<SH> holderClass,
                                                         SugarHolder.OnCreatedCallback<SH> callback) {
            super.add(holderClass, callback);
            return this;
        }

        @NonNull
        @Override
        public BannerAdapter build() {
            return new BannerAdapter(this);
        }
    }

    private boolean mLooper = true;

    protected BannerAdapter(@NonNull Builder builder) {
        super(builder);
    }

    public void setLooper(boolean looper) {
        mLooper = looper;
    }

    @Override
    protected int listPosition(int position) {
        // Wraps the position onto the list: with 3 items, position 7 shows item 1. When not
        // looping, positions stay below the size, so the modulo leaves them unchanged.
        return position % getList().size();
    }

    @Override
    public int getItemCount() {
        int size = getList().size();
        // An empty list reports 0 even while looping, so listPosition is never asked to take a
        // modulo by zero.
        return mLooper && size > 0 ? Integer.MAX_VALUE : size;
    }
}
