/*
 * Shows one banner entry either as an inline video player or as a static image, chosen on each
 * bind by whether the item's videoUri has any non-blank text. Views are looked up once when the
 * holder is built, and a single item-wide click listener reads the currently bound data, so it
 * follows recycling. The player is released when the holder leaves the window.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class BannerVideoItemHolder(view: View) : SugarHolder<BannerItemDataBean>(view) {

    companion object {
        /**
         * Gives the adapter this holder's layout, which must contain the detail_player,
         * sd_banner_icon and video_btn ids looked up below.
         */
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.banner_video_item_one_image
            }
        }
    }

    private var videoPlayer:StandardGSYVideoPlayer
    var mIcon: SimpleDraweeView? = null
    private var mBtn: SimpleDraweeView? = null
    init {
        videoPlayer = view.findViewById(R.id.detail_player)
        mIcon = view.findViewById(R.id.sd_banner_icon)
        mBtn = view.findViewById(R.id.video_btn)
        // Set once but reads mData at click time, so a recycled holder jumps to the action of
        // whatever item it now shows; a null action does nothing.
        view.setOnClickListener {
            if(mData?.action != null){
                JumpManager.jump(mData?.action)
            }
        }
    }

    override fun onBindData(itemData: BannerItemDataBean, payloads: List<Any>) {
        // Null, empty or whitespace-only videoUri all take the image branch.
        if(!itemData.videoUri.isNullOrBlank()){
            mIcon?.visibility = View.GONE
            videoPlayer.visibility = View.VISIBLE
            videoPlayer!!.setUpLazy(itemData.videoUri, true, null, null, "这是title")
            videoPlayer!!.getTitleTextView().setVisibility(View.GONE)
            videoPlayer!!.getBackButton().setVisibility(View.GONE)
            videoPlayer!!.getFullscreenButton().visibility=View.GONE
            videoPlayer!!.setPlayTag("OneVideoFeedHolder_TAG")
            // Tag and adapter position are set again on every bind because a recycled holder may
            // now stand for a different row.
            videoPlayer!!.setPlayPosition(position)
            videoPlayer!!.setAutoFullWithSize(true)
            videoPlayer!!.setReleaseWhenLossAudio(false)
            videoPlayer!!.setShowFullAnimation(true)
            videoPlayer!!.setIsTouchWiget(false)
        }else{
            // Both branches set both visibilities so a holder recycled from the other kind of item
            // does not keep its old state.
            videoPlayer?.visibility = View.GONE
            mIcon?.visibility = View.VISIBLE
            mIcon?.setImageURI(itemData.pic)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoPlayer.release()
    }
}
