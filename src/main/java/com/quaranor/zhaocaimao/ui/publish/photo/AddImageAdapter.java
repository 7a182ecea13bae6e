/*
 * Image version of the shared media grid adapter: it builds cover URIs, hides the duration and
 * play views, and supplies the photo camera icon.
 */
package com.quaranor.zhaocaimao.ui.publish.photo;

import android.content.Context;
import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaAdapter;

/**
 * 图片列表的adapter
 */
public class AddImageAdapter extends BaseMediaAdapter<ImageInfoBean> {
    public AddImageAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getCover(ImageInfoBean bean) {
        return (bean.isEditData ? "" : "file://") + bean.getPath();
    }

    @Override
    protected void onBindMedia(MediaViewHolder holder, ImageInfoBean bean) {
        super.onBindMedia(holder, bean);
        holder.durationView.setVisibility(View.GONE);
        holder.playBtn.setVisibility(View.GONE);
    }

    @Override
    protected int getCameraIconId() {
        return R.drawable.tribe_take_photo;
    }
}
