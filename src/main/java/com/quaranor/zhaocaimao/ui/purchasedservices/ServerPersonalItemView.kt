/*
 * Shows one person row: a horizontal layout is inflated into this view, and setData fills its
 * picture, name and label views from a ServicesPersonalData.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData

class ServerPersonalItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var mPic: SimpleDraweeView?
    var mName: TextView?
    var mLabel: TextView?

    init {
        orientation = HORIZONTAL
        // Passing this as the root attaches the inflated children directly, so the findViewById
        // calls below can find them.
        inflate(getContext(), R.layout.services_personal_item_layout, this)
        mPic = findViewById(R.id.services_personal_item_layout_pic)
        mName = findViewById(R.id.services_personal_item_layout_name)
        mLabel = findViewById(R.id.services_personal_item_layout_label)
    }

    fun setData(data: ServicesPersonalData) {
        mPic.setViewData(data.pic)
        mName.setViewData(data.name)
        // Only the first tag is shown; a null or empty tagList passes null to setLabel.
        mLabel.setLabel(data.tagList?.firstOrNull())
    }
}
