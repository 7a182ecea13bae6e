/*
 * Fills one details card from a HomeItemBean whose payload is a FeedItemDataBean: avatar, title,
 * company name and the first picture, plus a video button when the item has a video URL. A title
 * section is shown only at adapter position 1. Views are found once in init, and onBindData
 * reassigns content and the click listener on each bind. When the payload is another type, only
 * the title section's visibility changes, so other views and the listener keep what an earlier
 * bind set.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class DetailsItem2Holder(view: View) : SugarHolder<HomeItemBean>(view) {


    companion object {
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.details_item2
            }
        }
    }

    private var tvAvatar: SimpleDraweeView? = null
    private val tvTitle: TextView
    private val tvName: TextView
    private val tvWatch: TextView

    private val mTitleViewGroup: ViewGroup

    private var details_head_image: SimpleDraweeView? = null
    private var details_video_btn: ImageView? = null

    init {
        tvAvatar = view.findViewById(R.id.details_head_avatar)
        tvTitle = view.findViewById(R.id.details_head_title)
        tvName = view.findViewById(R.id.details_head_name)
        tvWatch = view.findViewById(R.id.details_head_watch)

        mTitleViewGroup = view.findViewById(R.id.details_title_view_group)

        details_head_image = view.findViewById(R.id.details_head_image)
        details_video_btn = view.findViewById(R.id.details_video_btn)
    }

    override fun onBindData(itemDataWarp: HomeItemBean, payloads: List<Any?>) {
        // Only the row at position 1 shows the title group; the else branch hides it again on
        // recycled holders.
        if(position == 1){
            mTitleViewGroup.visibility = View.VISIBLE
        }else{
            mTitleViewGroup.visibility = View.GONE
        }
        val any = itemDataWarp.any
        // A payload of any other type skips the content and click binding below.
        if (any is FeedItemDataBean) {
            tvAvatar?.setImageURI(any.imageUrl)
            tvTitle.setViewData(any.title)
            tvName.setViewData(any.companyName)
            val videoUrl = any.videoUrl
            // A null or empty videoUrl hides the play button; either way the head image gets the
            // first entry of picArr, or null when picArr is null or empty.
            if(videoUrl.isNullOrEmpty()){
                details_video_btn?.visibility = View.GONE
                details_head_image.setViewData(any.picArr?.firstOrNull())
            }else{
                details_video_btn?.visibility = View.VISIBLE
                details_head_image?.visibility = View.VISIBLE
                details_head_image?.setImageURI(any.picArr?.firstOrNull())
            }
            // Replaced on each bind so the click jumps to the action of the item bound last, not
            // an earlier one.
            itemView.setOnClickListener {
                JumpManager.jump(any.action)
            }
        }

    }
}
