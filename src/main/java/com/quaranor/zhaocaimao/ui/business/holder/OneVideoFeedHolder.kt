/*
 * Binds a feed row with text and one inline video, reusing the header binding from its base.
 * onBindData fills the header through super, then sets up the player from the wrapped
 * FeedItemDataBean. onDetachedFromWindow releases that player when the row leaves the window.
 */
package com.quaranor.zhaocaimao.ui.business.holder

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Shared play tag for all rows of this type, set on each player in onBindData.
 */
const val OneVideoFeedHolder_TAG = "OneVideoFeedHolder_TAG"

class OneVideoFeedHolder(view: View) : HeadPortraitAreaFeedHolder<HomeItemBean>(view) {

    private var videoPlayer: StandardGSYVideoPlayer = view.findViewById(R.id.detail_player)
    private var mContent: TextView? = view.findViewById(R.id.multi_image_content)
    private var mBtn: SimpleDraweeView? = view.findViewById(R.id.video_btn)

    companion object {
        @JvmField
        var MAPPER : SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int = R.layout.business_feed_one_video_item
        }
    }

    override fun onBindCustomData(itemData: HomeItemBean, payloads: List<Any>) {

    }

    override fun onBindData(itemData: HomeItemBean, payloads: List<Any>) {
        super.onBindData(itemData, payloads)
        (itemData.any as? FeedItemDataBean)?.let {
            mContent.setViewData(it.subTitle)
            itemView.setOnClickListener { _ ->
                JumpManager.jump(it.action)
            }
            // The title view is hidden on the next line, so the title passed here does not show.
            videoPlayer.setUpLazy(it.videoUrl, true, null, null, "这是title")
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            videoPlayer.fullscreenButton.visibility = View.GONE
            // The tag and the holder's position together mark which row this player belongs to, so
            // both are set again on every bind of a recycled holder.
            videoPlayer.setPlayTag(OneVideoFeedHolder_TAG)
            videoPlayer.playPosition = position
            videoPlayer.isAutoFullWithSize = true
            videoPlayer.releaseWhenLossAudio = false;
            videoPlayer.showFullAnimation = true
            videoPlayer.setIsTouchWiget(false)
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the player each time the row is detached, so a row scrolled off screen does not
        // keep holding it.
        videoPlayer.release()
    }
}
