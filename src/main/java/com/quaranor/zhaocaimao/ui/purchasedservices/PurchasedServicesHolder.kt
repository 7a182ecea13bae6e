/*
 * Binds one purchased-service row: its text fields, a dial button, a flow of team-member views and
 * a progress bar whose percentage label slides along with the bar. MAPPER tells the adapter which
 * layout to inflate. onBindData fills that layout only when the row's payload is a
 * PurchasedServicesItemData.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ScreenUtils
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class PurchasedServicesHolder(view: View) : SugarHolder<HomeItemBean>(view) {
    private var mTitle = view.findViewById<TextView>(R.id.purchased_services_item_title)
    private var mLabel = view.findViewById<TextView>(R.id.purchased_services_item_label)
    private var mCallbtn = view.findViewById<SimpleDraweeView>(R.id.feed_item_call_btn)
    private var mItem1 = view.findViewById<TextView>(R.id.purchased_services_item_text1)//联系人
    private var mItem2 = view.findViewById<TextView>(R.id.purchased_services_item_text2)//联系电话
    private var mItem3 = view.findViewById<TextView>(R.id.purchased_services_item_text3)//服务开始时间
    private var mItem4 = view.findViewById<TextView>(R.id.purchased_services_item_text4)//到期时间
    private var mItem5 = view.findViewById<TextView>(R.id.purchased_services_item_text5)//查看合同内容
    private var mFlowLayout = view.findViewById<MaxLinesFlowLayout>(R.id.service_personal_list) //专家团队
    private var mStatus = view.findViewById<TextView>(R.id.purchased_services_item_status)
    private var mFinishTime = view.findViewById<TextView>(R.id.purchased_services_item_time)
    private var mProgressBar = view.findViewById<ProgressBar>(R.id.service_personal_progress_bar)
    private var mProgressBarText = view.findViewById<TextView>(R.id.service_personal_progress_text)

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.purchased_services_item
            }
        }
    }

    override fun onBindData(itemData: HomeItemBean, payloads: List<Any>) {
        itemData.any?.let {
            // Any other payload type leaves every view as it was after the previous bind.
            if (it is PurchasedServicesItemData) {
                setViewData(mTitle, it.title)
                setViewData(mLabel, it.label)
                setViewData(mItem1, it.item1)
                setViewData(mItem2, it.item2)
                setViewData(mItem3, it.item3)
                setViewData(mItem4, it.item4)
                setViewData(mItem5, "查看合同内容")
                setViewData(mStatus, it.status)
                setViewData(mFinishTime, it.time)
                // The call button appears only when there is a consultant number. Tapping it opens
                // the dialer with that number filled in, without placing the call.
                if (it.taxConsultantNum.isNullOrEmpty()) {
                    mCallbtn.visibility = View.GONE
                } else {
                    mCallbtn.visibility = View.VISIBLE
                    mCallbtn.setOnClickListener { _ ->
                        val uri: Uri = Uri.parse("tel:" + it.taxConsultantNum)
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        mContext.startActivity(intent)
                    }
                }
                // A rebound row starts from an empty team, so members are not added twice.
                mFlowLayout.removeAllViews()
                it.list?.let {
                    it.forEach {
                        // One view is created per team member on each bind, because the layout was
                        // just emptied.
                        val item = ServerPersonalItemView(mFlowLayout.context, null)
                        item.setData(it)
                        mFlowLayout.addView(item)
                    }
                }
                mProgressBar.progress = it.progress
                // Runs after layout so that the bar's width has been measured. If read during
                // binding, the width could still be 0.
                mProgressBar.post {
                    // The label's left edge sits 10dp before the end of the bar's filled part. For
                    // example, with a width of 400px, 10dp as 30px and progress 50, the result is
                    // 400*50/100-30 = 170px.
                    var locationX =
                        (mProgressBar.width * it.progress * 1.0 / 100 - ScreenUtils.dip2px(
                            mContext,
                            10f
                        ))

                    // Small values are clamped: progress 5 gives 20-30 = -10, so the label starts
                    // at 0.
                    if (locationX <= 0) locationX = 0.0
                    // Above 85, the label is pinned at the 85% mark, which is 340-30 = 310px in
                    // the example, however far the bar itself goes.
                    if (it.progress > 85) locationX =
                        (mProgressBar.width * 85 * 1.0 / 100 - ScreenUtils.dip2px(
                            mContext,
                            10f
                        ))
                    (mProgressBarText.layoutParams as LinearLayout.LayoutParams).apply {
                        leftMargin = locationX.toInt()
                    }
                    // Reassigning the params makes the view apply the new margin. Editing them in
                    // place does not by itself request a new layout.
                    mProgressBarText.layoutParams = mProgressBarText.layoutParams
                }
                // The label text is set at once, so 50 shows "50%". Only the label's position
                // waits for layout.
                setViewData(mProgressBarText, it.progress.toString() + "%")
            }
        }
    }
}

const val PurchasedServicesHolder_type = "PurchasedServicesHolder_type"
