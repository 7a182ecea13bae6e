/*
 * Binds a HomeItemBean that wraps a FeedItemDataBean into the service-details header: avatar,
 * title, content, address, a flow of tag labels, a horizontal paged banner of pictures or a single
 * video, and a report button. onBindData checks the wrapped type, fills the text views, then calls
 * setLinesFlowLayout and initBanner. Both rebuild their part from scratch, because the holder can
 * be reused for another item. The report button opens a ComplaintSelectDialog whose confirm action
 * submits the chosen complaint for this item. The layout resource comes from DetailsItemMapper
 * through MAPPER.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.ui.picpreview.BigPicPreviewActivity
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout
import com.quaranor.zhaocaimao.view.banner.SmoothHandler
import com.quaranor.zhaocaimao.view.dialog.ComplaintItemBean
import com.quaranor.zhaocaimao.view.dialog.ComplaintParameterBean
import com.quaranor.zhaocaimao.view.dialog.ComplaintSelectDialog
import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator
import com.quaranor.zhaocaimao.view.sugaradapter.BannerAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import java.util.ArrayList

/**
 *
 * 文件名称：DetailsItemHolder
 */
class DetailsItemHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    companion object {

        /**
         * Exposed as a plain static field for Java callers; the mapper it holds names the layout
         * resource used by this holder.
         */
        @JvmField
        var MAPPER: SugarHolder.Mapper = DetailsItemMapper
    }

    /**
     * These header views are looked up once in init and are nullable, so each use goes through a
     * safe call and a view missing from the layout is simply skipped.
     */
    private var tvAvatar: SimpleDraweeView? = null
    private var tvTitle: TextView? = null
    private var tvTime: TextView? = null
    private var tvContent: TextView? = null
    private var tvAddress: TextView? = null
    private var tvWatch: TextView? = null
    private var tvReport: TextView? = null
    private var details_head_report_icon: SimpleDraweeView? = null


    /**
     * These lookups are typed non-null at construction, so the layout must contain these ids.
     */
    private val mMaxLinesFlowLayout: MaxLinesFlowLayout = view.findViewById(R.id.multi_image_flow_layout)

    private val activity_services_details_banner: RecyclerView = view.findViewById(R.id.activity_services_details_banner)
    private val activity_services_details_banner_indicator: RVLinePageIndicator = view.findViewById(R.id.activity_services_details_banner_indicator)

    private var mBannerAdapter: BannerAdapter? = null
    private var mSmoothHandler: SmoothHandler? = null

    init {
        tvAvatar = view.findViewById(R.id.details_head_avatar)
        tvTitle = view.findViewById(R.id.details_head_title)
        tvTime = view.findViewById(R.id.details_head_time)
        tvContent = view.findViewById(R.id.details_head_content)
        tvAddress = view.findViewById(R.id.details_head_address)
        tvWatch = view.findViewById(R.id.details_head_watch)
        tvReport = view.findViewById(R.id.details_head_report)
        details_head_report_icon = view.findViewById(R.id.details_head_report_icon)
    }

    override fun onBindData(itemDataWarp: HomeItemBean, payloads: List<Any?>) {
        // Only a FeedItemDataBean payload is bound; any other wrapped object leaves the views as
        // they were.
        if (itemDataWarp.any is FeedItemDataBean) {
            val itemData: FeedItemDataBean = itemDataWarp.any
            tvAvatar?.setImageURI(itemData.portrait)

            setViewData(tvTitle, itemData.companyName)
            setViewData(tvContent, itemData.content)
            setViewDataInvisible(tvAddress, itemData.address)
            setLinesFlowLayout(itemData)
            initBanner(itemData)

            // Setting the listener on every bind replaces the previous one, so the dialog always
            // reports the item currently bound.
            tvReport?.setOnClickListener {
                val context = it.context
                val dialog = ComplaintSelectDialog(context)
                dialog.setPositiveButtonListener(View.OnClickListener {
                    // Confirming with nothing selected only shows a prompt and leaves the dialog
                    // open.
                    if (dialog.getSelectData() == null) {
                        ToastUtils.toast("请选择举报类型")
                        return@OnClickListener
                    }
                    // Sends the selected complaint id together with this item's id and an empty
                    // third argument, then closes the dialog.
                    dialog.requestReport(ComplaintParameterBean(dialog.getSelectData()?.id, itemData.id, ""))
                    dialog.dismiss()
                })
                dialog.setNegativeButtonListener(View.OnClickListener { dialog.dismiss() })
                // Six fixed complaint choices with ids "1" to "6" are filled in before
                // requestReportList and show are called.
                dialog.setRecyclerViewData(
                        mutableListOf(
                                ComplaintItemBean("1", "涉黄色情"),
                                ComplaintItemBean("2", "内容广告"),
                                ComplaintItemBean("3", "恶意谩骂"),
                                ComplaintItemBean("4", "违法内容"),
                                ComplaintItemBean("5", "谣言虚假"),
                                ComplaintItemBean("6", "不想看到文章")
                        )
                )
                dialog.requestReportList()
                dialog.show()

            }
        }
    }

    /**
     * Sets content flow layout.
     *
     * @param itemData the item data
     */
    private fun setLinesFlowLayout(itemData: FeedItemDataBean) {
        // Old tag views are removed first; otherwise a reused holder would still show the previous
        // item's tags.
        mMaxLinesFlowLayout.removeAllViews()
        // A null or empty tagList hides the layout; otherwise each tag becomes one styled
        // TextView, so three tags add three labels.
        if (itemData.tagList.isNullOrEmpty()) {
            mMaxLinesFlowLayout.visibility = View.GONE
        } else {
            mMaxLinesFlowLayout.visibility = View.VISIBLE
            itemData.tagList?.forEach {
                val textView = TextView(mContext, null, 0, R.style.PersonalLabelStyle)
                textView.setLabel(it)
                mMaxLinesFlowLayout.addView(textView)
            }
        }
    }

    /**
     * Init banner.
     *
     * @param itemData the item data
     */
    private fun initBanner(itemData: FeedItemDataBean) {
        // With no pictures and a blank video URL, the banner and its indicator are hidden and
        // nothing else is built.
        if (itemData.picArr.isNullOrEmpty() && itemData.videoUrl.isNullOrBlank()) {
            activity_services_details_banner.visibility = View.GONE
            activity_services_details_banner_indicator.visibility = View.GONE
            return
        } else {
            activity_services_details_banner.visibility = View.VISIBLE
            activity_services_details_banner_indicator.visibility = View.VISIBLE
        }

        // A video takes precedence: the list then holds a single video entry, picArr is ignored
        // and the indicator is hidden; otherwise each picture URL becomes one entry, so three URLs
        // give three pages.
        val list = if (itemData.videoUrl.isNullOrBlank()) {
            ArrayList<BannerItemDataBean>().apply {
                itemData.picArr?.forEach {
                    add(BannerItemDataBean("", it, "", ""))
                }
            }
        } else {
            activity_services_details_banner_indicator.visibility = View.GONE
            mutableListOf(BannerItemDataBean("", "", "", "", itemData.videoUrl))
        }

        // A new adapter is built on every bind, and the icon click of each BannerVideoItemHolder
        // is wired when that holder is created.
        mBannerAdapter = BannerAdapter.Builder.with<BannerItemDataBean>(list)
                .add(BannerVideoItemHolder::class.java, SugarHolder.OnCreatedCallback { holder ->
                    holder.mIcon?.setOnClickListener {
                        holder.mData?.apply {
                            // Only picture entries open the full-screen preview, which receives
                            // the whole picArr and the tapped URL; video entries do nothing here.
                            // The holder's context must be an Activity for this cast.
                            if (videoUri.isNullOrEmpty() && !pic.isNullOrEmpty()) {
                                BigPicPreviewActivity.startActivityForResult(
                                        mContext as Activity,
                                        itemData.picArr as ArrayList<String>,
                                        pic,
                                        0,
                                        false
                                )
                            }
                        }
                    }
                })
                .build()

        activity_services_details_banner.adapter = mBannerAdapter

        // A horizontal LinearLayoutManager combined with the PagerSnapHelper below makes the
        // banner move one page per swipe and settle on a single item.
        val linearLayoutManager = LinearLayoutManager(activity_services_details_banner.context)
        //横向
        linearLayoutManager.orientation = androidx.recyclerview.widget.RecyclerView.HORIZONTAL
        activity_services_details_banner.layoutManager = linearLayoutManager
        mSmoothHandler = SmoothHandler(activity_services_details_banner)

        //UI效果
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(activity_services_details_banner)

        // The indicator is tied to the banner, and its count matches the entry count, for example
        // 3 for three pictures; page changes go to the no-op listener.
        activity_services_details_banner_indicator.apply {
            indicatorMode = 2
            //分块显示模式
            setCurrentPageModuloMode()
            setSelectedColor(Color.parseColor("#FF3C08"))
            setUnselectedColor(Color.parseColor("#E5E5E5"))
            lineWidth = 40f
            onPageChangeListener = EmptyPageChangeListener
            count = list.size
            setRecyclerView(activity_services_details_banner, 0)
        }


        mBannerAdapter?.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
