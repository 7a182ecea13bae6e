/*
 * Binds grid cells for a picker that mixes images and videos, building on the shared media
 * adapter. Video cells show their duration text and a play button, and image cells hide both. The
 * cover is loaded from a local file URI, and the camera tile uses the video-record icon.
 */
package com.quaranor.zhaocaimao.ui.publish.all;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaAdapter;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean;
import com.quaranor.zhaocaimao.ui.publish.video.VideoInfoBean;

/**
 * 图片、视频选择
 *
 *
 */
public class AddAllAdapter extends BaseMediaAdapter<BaseBean> {


    public AddAllAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindMedia(MediaViewHolder holder, BaseBean media) {
        // The base binding runs first, so these overlay changes apply on top of it; a bean that is
        // neither video nor image leaves the overlays untouched.
        super.onBindMedia(holder, media);
        if(media instanceof VideoInfoBean){
            VideoInfoBean videoInfoBean = (VideoInfoBean) media;
            holder.durationView.setText(videoInfoBean.duration);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.playBtn.setVisibility(View.VISIBLE);
        }else if (media instanceof ImageInfoBean ) {
            holder.durationView.setVisibility(View.GONE);
            holder.playBtn.setVisibility(View.GONE);
        }
    }


    @Override
    protected String getCover(@NonNull BaseBean media) {
        return  "file://" + media.getPath();
    }

    @Override
    protected int getCameraIconId() {
        return R.drawable.tribe_record_video;
    }
}
