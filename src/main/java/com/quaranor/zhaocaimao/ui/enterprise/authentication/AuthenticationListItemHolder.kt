/*
 * Shows one enterprise authentication entry in a list row. The constructor looks up the row's text
 * views once. Each bind then fills them from the FeedItemDataBean wrapped in the HomeItemBean,
 * wires the optional action button to router navigation, and colours a status label. If the
 * wrapped value is not a FeedItemDataBean, the row is left as it was. The companion mapper
 * supplies the layout for the row.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setSolidLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.TagDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class AuthenticationListItemHolder(view: View) :
    SugarHolder<HomeItemBean>(view) {

    /**
     * The view references are resolved in init and kept for the holder's lifetime, so each bind
     * only assigns data and never searches the view tree again.
     */
    private var tvTitle: TextView? = null
    private var tvOther: TextView? = null
    private var tvTime: TextView? = null
    private var tvContent: TextView? = null
    private var tvMessageCount: TextView? = null
    private var tvTitleLabel: TextView? = null
    private var tvBtn: TextView? = null


    init {
        tvTitle = view.findViewById(R.id.message_list_title)
        tvOther = view.findViewById(R.id.message_list_other)
        tvTime = view.findViewById(R.id.message_list_time)
        tvContent = view.findViewById(R.id.message_list_content)
        tvMessageCount = view.findViewById(R.id.message_list_message_count)
        tvTitleLabel = view.findViewById(R.id.message_list_title_label)
        tvBtn = view.findViewById(R.id.message_list_label)

    }


    override fun onBindData(itemDataWarp: HomeItemBean, payloads: MutableList<Any>) {

        itemDataWarp.any.let {
            when (it) {
                is FeedItemDataBean -> {
                    setViewData(tvMessageCount, it.messageCount)
                    setViewData(tvContent, it.content)
                    setViewData(tvTime, it.dateDes)
                    setViewData(tvOther, it.subTitle)
                    setViewDataInvisible(tvTitle, it.title)

                    // The listener is cleared first because the same holder binds different items
                    // over time. Without this, an item with no action or no id would keep the
                    // previous item's click target.
                    tvBtn?.setOnClickListener(null)
                    // The button text is set only when zcmAction is non-null. The click is
                    // attached only when the id is non-empty, so an id of "" leaves a labelled
                    // button that does nothing.
                    it.zcmAction?.apply {
                        setViewData(tvBtn, this.title)
                        if (!it.id.isNullOrEmpty()) {
                            // The lambda parameter is named _, so `it` still refers to the outer
                            // FeedItemDataBean. Its id is passed as path_company_id, and the route
                            // is also passed as PATH_ACTIVITY_KEY.
                            tvBtn?.setOnClickListener { _ ->
                                ARouter.getInstance()
                                    .build("/jump/enterprise_adviser")
                                    .withString("PATH_ACTIVITY_KEY", "/jump/enterprise_adviser")
                                    .withString("path_company_id", it.id)
                                    .navigation()
                            }
                        }
                    }

                    // Status "0" gives a blue "under review" label and "1" a green "verified"
                    // label. Any other value, including null or "2", gives a red "failed" label.
                    // All three use white text.
                    when(it.status){
                        "0" -> {
                            setSolidLabel(tvTitleLabel, TagDataBean("审核中", "#3C74FF"), "#FFFFFF")
                        }
                        "1" -> {
                            setSolidLabel(tvTitleLabel, TagDataBean("认证成功", "#00D075"), "#FFFFFF")
                        }
                        else -> {
                            setSolidLabel(tvTitleLabel, TagDataBean("认证失败", "#FF4A22"), "#FFFFFF")
                        }
                    }
                }
            }
        }
    }

    companion object {

        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int = R.layout.authentication_message_list_item
        }
    }
}
