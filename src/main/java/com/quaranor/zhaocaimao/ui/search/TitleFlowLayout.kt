/*
 * Shows a titled section of tappable keyword labels. setData sets an icon from a URL or a local
 * drawable name, sets the title, shows a clear button only for the history title, then builds the
 * labels through setLabel. Tapping a label adds its keyword to search history, asks the sibling
 * section tagged for history to reload, and opens the search result route. resetSearchHistoryData
 * rebuilds the labels from stored history.
 */
package com.quaranor.zhaocaimao.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.SearchHistoryUtils
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout

class TitleFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    var mPic: SimpleDraweeView? = null
    var mTitle: TextView? = null
    var mFlowLayout: MaxLinesFlowLayout? = null

    var mData: TitleFlowLayoutDataBean? = null

    init {
        View.inflate(context, R.layout.search_flow_layout, this)
        mPic = findViewById(R.id.flow_layout_title_pic)
        mTitle = findViewById(R.id.flow_layout_title_content)
        mFlowLayout = findViewById(R.id.flow_layout_flow_layout)
    }

    fun setData(data: TitleFlowLayoutDataBean) {
        this.mPic?.also {
            val picURL = data.pic
            when {
                // startsWith("http") also accepts "https" URLs, which Fresco loads through
                // setImageURI.
                picURL?.startsWith("http") == true -> {
                    this.mPic?.setImageURI(data.pic)
                }
                !picURL.isNullOrBlank() -> {
                    // Otherwise the value is the name of a local drawable resource
                    val hierarchy = it.hierarchy
                    val context = it.context
                    // getIdentifier returns 0 when no drawable has that name, so the id > 0 check
                    // leaves the placeholder unchanged for unknown names.
                    val id = context.resources.getIdentifier(data.pic, "drawable", context.packageName)
                    if (id > 0) {
                        hierarchy.setPlaceholderImage(id)
                    }
                }
            }
        }
        mTitle?.text = data.title
        // Only the history section can be cleared.
        findViewById<TextView>(R.id.flow_layout_clear)?.apply {
            visibility = if (data.title == SEARCH_HISTORY) View.VISIBLE else View.GONE
            setOnClickListener {
                // The history key is overwritten with an empty string, and then the labels are
                // rebuilt from whatever SearchHistoryUtils reads back.
                SPUtils.put(Search_List_key, "")
                resetSearchHistoryData()
            }
        }
        setLabel(data.list)
    }

    fun resetSearchHistoryData() {
        val historyList = SearchHistoryUtils.getSearchHistoryList()
        val list = mutableListOf<HotSearchItem>()
        historyList.forEach {
            // Stored history holds only keywords, so the first field of each item is null.
            list.add(HotSearchItem(null, it))
        }
        setLabel(list)
    }

    private fun setLabel(list: List<HotSearchItem>?) {
        // Clearing first keeps repeated setData or reset calls from stacking duplicate labels.
        this.mFlowLayout?.removeAllViews()
        // Visibility follows the raw list, so a list whose keywords are all blank leaves the
        // container visible but empty.
        this.mFlowLayout?.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        list?.forEach {
            if (!it.keyword.isNullOrBlank()) {
                val view = TextView(context, null, 0, R.style.SearchLabelStyle)
                view.text = it.keyword
                view.setOnClickListener { _ ->
                    SearchHistoryUtils.addSearchHistory(it.keyword)
                    (parent as? ViewGroup)?.findViewWithTag<TitleFlowLayout>("搜索记录")?.resetSearchHistoryData()
                    ARouter.getInstance().build("/jump/searchResult").withString("SearchResultActivity_Key", it.keyword).navigation()
                }
                this.mFlowLayout?.addView(view)
            }
        }
    }
}
