/*
 * Binds one personal-center row: a title plus a horizontal strip of tappable labels, one per entry
 * in the item's icons list. Each bind clears the strip and rebuilds it by passing every Cell to
 * inflateContainer. That method reuses a label view from mItemHashMap when the cell has a
 * non-empty id, and inflates a fresh one otherwise. Each label shows the cell's title and picture.
 * On tap it either routes the cell's jump string through JumpManager or shows a toast.
 */
package com.quaranor.zhaocaimao.ui.personal.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.personal.databean.Cell
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

/**
 * 我发布的
 */
class EnterpriseServicesHolder(view: View) : SugarHolder<PersonCenterItemDataBean>(view) {

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {

            override fun getItemViewLayout(): Int {
                return R.layout.personal_mine_publish_item
            }
        }
    }

    /**
     * Label views cached by Cell id for the lifetime of this holder, so rebinding the same cells
     * reuses their views instead of inflating new ones; cells with an empty id are never cached.
     */
    private val mItemHashMap = HashMap<String, View>()
    var tvTitle: TextView? = view.findViewById(R.id.tv_publish_title)
    var labelContainer: LinearLayout? = view.findViewById(R.id.ll_label_container)

    override fun onBindData(itemData: PersonCenterItemDataBean, payloads: MutableList<Any>) {
        inflateUI(itemData)
    }

    private fun inflateUI(itemViewData: PersonCenterItemDataBean?) {
        if (itemViewData == null) return

        tvTitle?.text = itemViewData.title

        // When icons is null the strip is not cleared, so it keeps whatever labels the previous
        // bind added.
        itemViewData.icons?.let {
            //刷新前 重置
            labelContainer?.removeAllViews()
            //标签
            val icons = itemViewData.icons
            icons.forEach {
                labelContainer?.let { it1 -> inflateContainer(it1, it) }
            }
        }
    }

    private fun inflateContainer(linearLayout: LinearLayout, cell: Cell) {
        var labelView: View? = null

        if (!TextUtils.isEmpty(cell.id)) {
            labelView = mItemHashMap[cell.id]
        }

        if (labelView == null) {
            labelView = LayoutInflater.from(mContext).inflate(R.layout.view_person_publish_label,
                    linearLayout, false)

            if (!TextUtils.isEmpty(cell.id)) {
                mItemHashMap[cell.id] = labelView
            }
        }
        labelView?.let {
            val tvTitle = it.findViewById<TextView>(R.id.tv_title)
            val ivLabel = it.findViewById<SimpleDraweeView>(R.id.iv_label)

            tvTitle.text = cell.title
            when {
                // A pic starting with personal_item is treated as the name of a bundled drawable
                // and set as the placeholder; if getIdentifier finds no such drawable it returns
                // 0, and the image is left unchanged.
                cell.pic.startsWith("personal_item")      -> {
                    val resources = mContext.resources
                    val resourceId = resources.getIdentifier(cell.pic, "drawable",
                            mContext.packageName)
                    if (resourceId > 0) {
                        ivLabel.hierarchy.setPlaceholderImage(resourceId)
                    }
                }
                // Any other non-empty pic is loaded as an image URI.
                cell.pic.isNotEmpty()                        -> {
                    ivLabel.setImageURI(cell.pic)
                }
            }

            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A jump of the form Toast/<text> shows text instead of navigating:
                    // Toast/Saved shows Saved, and Toast/a/b shows only a, because only the second
                    // split segment is used.
                    if (!cell.jump.isNullOrBlank()) {
                        if (!cell.jump.startsWith("Toast/"))
                            JumpManager.jump(cell.jump)
                    }
                    if (cell.jump?.startsWith("Toast/") == true) {
                        if (cell.jump.split("/").size > 1)
                            ToastUtils.toast(cell.jump.split("/")[1])
                    }
                }
            })

            linearLayout.addView(it)
        }
    }
}
