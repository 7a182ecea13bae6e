/*
 * Shows a list of complaint reasons and lets the user pick at most one through per-row checkboxes.
 * Rows come from setRecyclerViewData or requestReportList, go into mData and are drawn by the
 * SugarAdapter. The checkbox listeners keep mCurrentSelectView and mCurrentSelectData in step, so
 * getSelectData returns the current pick. The caller wires the confirm and cancel buttons and can
 * then submit through requestReport.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsRepository
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComplaintSelectDialog(context: Context) : Dialog(context) {

    /**
     * Picked item, or null when no row is checked.
     */
    private var mCurrentSelectData: ComplaintItemBean? = null
    /**
     * Box of the last checked row, kept so it can be unchecked when another row is chosen.
     */
    private var mCurrentSelectView: CheckBox? = null
    /**
     * Backing list given to the adapter once; it is refilled in place so the adapter keeps the
     * same reference.
     */
    val mData = mutableListOf<Any>()
    private var mAdapter: SugarAdapter? = null

    init {
        setContentView(R.layout.complaint_select_dialog)
        val recyclerViewObject: RecyclerView = findViewById(R.id.complaint_select_recycler_view)
        recyclerViewObject.layoutManager = LinearLayoutManager(this.context)

        val list = mutableListOf<ComplaintItemBean>()

        mAdapter = SugarAdapter.Builder
            .with(mData)
            .add(
                ComplaintItemHolder::class.java,
                object : SugarHolder.OnCreatedCallback<ComplaintItemHolder> {
                    override fun onCreated(holder: ComplaintItemHolder) {
                        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                            // 取消之前选择的数据
                            mCurrentSelectView?.takeIf { it != holder.checkBox }?.run { this.isChecked = false }

                            if (isChecked) {
                                mCurrentSelectView = holder.checkBox
                                mCurrentSelectData = holder.mData
                            } else {
                                list.remove(holder.mData)
                                // Nothing is selected now, but mCurrentSelectView still points at
                                // this box.
                                mCurrentSelectData = null
                            }
                        }
                    }
                }
            )
            .build()

        findViewById<RecyclerView>(R.id.complaint_select_recycler_view).adapter = mAdapter
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.toast_title).text = text
    }

    fun setContent(text: String) {
        findViewById<TextView>(R.id.toast_content).text = text
    }

    fun setPositiveButtonListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.complaint_select_confirm).setOnClickListener(listener)
    }

    fun setNegativeButtonListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.complaint_select_cancel).setOnClickListener(listener)
    }

    /**
     * Replaces every row and redraws the whole list.
     */
    fun setRecyclerViewData(data: List<Any>) {
        mData.clear()
        mData.addAll(data)
        mAdapter?.notifyDataSetChanged()
    }

    override fun show() {
        super.show()
    }

    fun getSelectData(): ComplaintItemBean? {
        return mCurrentSelectData
    }

    /**
     * Toasts success only when the result is Success and its msg equals the exact text checked
     * below. Any other outcome toasts failure, including a Success with a different message.
     */
    fun requestReport(parameter: ComplaintParameterBean) {
        GlobalScope.launch {
            val request = withContext(Dispatchers.IO) {
                ServicesDetailsRepository().getReport(parameter)
            }

            if (request is ResultBean.Success && request.msg == "操作成功") {
                ToastUtils.toast("举报成功")
            } else {
                ToastUtils.toast("举报失败")
            }
        }
    }

    /**
     * Runs on the main thread because setRecyclerViewData touches the adapter. A failed call, null
     * data or an empty list leaves the current rows in place.
     */
    fun requestReportList() {
        GlobalScope.launch(Dispatchers.Main) {
            val request = withContext(Dispatchers.IO) {
                ServicesDetailsRepository().getReportList()
            }

            if (request is ResultBean.Success) {
                request.data?.let {
                    if (it.isNotEmpty()) {
                        setRecyclerViewData(it)
                    }
                }
            }
        }
    }
}
