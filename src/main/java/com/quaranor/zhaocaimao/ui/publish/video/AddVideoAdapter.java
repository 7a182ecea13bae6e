/*
 * Binds video items in the shared media grid by showing each item's duration and a play button.
 * The cover is the poster for draft items being edited and the local file otherwise, and the
 * camera tile uses the record-video icon.
 */
package com.quaranor.zhaocaimao.ui.publish.video;

import android.content.Context;
import android.view.View;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaAdapter;

public class AddVideoAdapter extends BaseMediaAdapter<VideoInfoBean> {

    public AddVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindMedia(MediaViewHolder holder, VideoInfoBean data) {
        super.onBindMedia(holder, data);
        holder.durationView.setText(data.duration);
        holder.playBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getCover(VideoInfoBean data) {
        return data.isEditData ? data.poster : "file://" + data.getPath();
    }

    @Override
    protected int getCameraIconId() {
        return R.drawable.tribe_record_video;
    }

}
