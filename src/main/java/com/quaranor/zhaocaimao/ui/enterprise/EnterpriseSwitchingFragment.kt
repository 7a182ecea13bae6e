/*
 * Shows a bottom sheet of enterprises, lets the user highlight one, and on confirmation writes its
 * id as companyId and reports back through a callback. show() creates the fragment, stores the
 * callback and displays it. onCreate starts the load, and onViewCreated binds an adapter over the
 * view model's entDataList, which is refilled when dataListLiveData emits. Row taps update
 * mCurrentSelectView and mSelectData, and these two fields decide the finish button's label and
 * what it saves. onStart opens the sheet expanded and dismisses it when it collapses.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ParamUtils
import com.quaranor.zhaocaimao.common.util.Preference
import com.quaranor.zhaocaimao.common.util.ScreenUtils
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.ui.personal.holder.SingleTextHolder
import com.quaranor.zhaocaimao.ui.web.WebViewManager
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.viewModel

class EnterpriseSwitchingFragment : BottomSheetDialogFragment() {
    private val mViewModel: EnterpriseViewModel by viewModel()

    private var mAdapter: SugarAdapter? = null

    /**
     * The one highlighted title view, or null when no row is chosen; the finish button reads it to
     * decide whether to save and what to report.
     */
    var mCurrentSelectView: TextView? = null

    /**
     * The data of the highlighted row, set and cleared together with mCurrentSelectView.
     */
    var mSelectData: PersonCenterItemDataBean? = null

    /**
     * Run only by the finish button, after dismiss, with true if a row was highlighted at that
     * moment.
     */
    var mFunc: ((control: Boolean) -> Unit)? = null

    companion object {
        /**
         * The callback lives in a field rather than in the arguments bundle, so it is set before
         * show() is called.
         */
        fun show(activity: FragmentActivity, func: ((control: Boolean) -> Unit)? = null) {
            val fragment = EnterpriseSwitchingFragment()
            fragment.setFunCallback(func)
            fragment.arguments = Bundle()
            fragment.show(activity.supportFragmentManager, "EnterpriseSwitchingFragment")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load starts before any view exists; LiveData hands the latest value to the observer
        // added in onViewCreated.
        mViewModel.getEnterpriseList()
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.personal_enterprise_switching, container, false)
        // The sheet has a fixed height of 286 dp, converted to pixels for this screen.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtils.dip2px(context, 286f))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.enterprise_switching_recycle_view).apply {
            this.layoutManager = layoutManager
            // The adapter wraps entDataList itself, so rows change only when that list is changed
            // in place and the adapter is notified.
            mAdapter = SugarAdapter.Builder.with(mViewModel.entDataList)
                .add(SingleTextHolder::class.java, object : SugarHolder.OnCreatedCallback<SingleTextHolder> {
                    override fun onCreated(holder: SingleTextHolder) {
                        holder.tvTitle?.run {
                            setOnClickListener {
                                // Selection is flipped first and the previous row is flipped
                                // afterwards. Tapping B while A is current selects B and greys out
                                // and deselects A. Tapping the current row flips it twice, so it
                                // stays selected and orange.
                                this.isSelected = !this.isSelected
                                if (mCurrentSelectView != null) {
                                    mCurrentSelectView?.setTextColor(Color.parseColor("#333333"))
                                    mCurrentSelectView?.isSelected = !mCurrentSelectView?.isSelected!!
                                }
                                if (this.isSelected) {
                                    this.setTextColor(Color.parseColor("#FF4A22"))
                                    mCurrentSelectView = this
                                    mSelectData = holder.mData
                                } else {
                                    this.setTextColor(Color.parseColor("#333333"))
                                    mCurrentSelectView = null
                                    mSelectData = null
                                }
                                // The finish button label follows the selection: 完成 with white
                                // text when a row is highlighted, 取消 when none is.
                                if (mCurrentSelectView != null) {
                                    requireView().findViewById<TextView>(R.id.enterprise_switching_finnish_btn).isSelected =
                                        true
                                    requireView().findViewById<TextView>(R.id.enterprise_switching_finnish_btn).text =
                                        "完成"
                                    requireView().findViewById<TextView>(R.id.enterprise_switching_finnish_btn)
                                        .setTextColor(Color.WHITE)
                                } else {
                                    requireView().findViewById<TextView>(R.id.enterprise_switching_finnish_btn).isSelected =
                                        false
                                    requireView().findViewById<TextView>(R.id.enterprise_switching_finnish_btn).text =
                                        "取消"
                                }
                            }
                        }

                    }
                }).build()
            adapter = mAdapter
        }
        requireView().findViewById<TextView>(R.id.enterprise_switching_finnish_btn).setOnClickListener {
            // Saving needs both a highlighted row and a non-blank id; otherwise the button only
            // dismisses.
            if (mCurrentSelectView != null && !mSelectData?.id.isNullOrBlank()) {
                // The delegate's default is the same id, and the assignment below writes it under
                // the key companyId before params and cookies are refreshed.
                var companyId by Preference("companyId", mSelectData?.id.toString())
                companyId = mSelectData?.id.toString()
                ParamUtils.setParams()
                WebViewManager.syncCookie()
                Log.d("AppTrace", "当前选择的companyId:$companyId")
            }
            // The callback runs after dismiss. Its argument reflects only whether a row was
            // highlighted, so it can be true even when a blank id was not saved.
            dismiss()
            mFunc?.invoke(mCurrentSelectView != null)
        }
        requireView().findViewById<TextView>(R.id.enterprise_switching_add_enterprise_btn).setOnClickListener {
            // This path closes the sheet without calling mFunc and routes to the enterprise
            // adviser screen with login set to 1.
            dismiss()
            ARouter.getInstance()
                .build("/jump/enterprise_adviser").withString("PATH_ACTIVITY_KEY", "/jump/enterprise_adviser")
                .withString("login", "1")
                .navigation()
        }
        // Null or empty results leave the current rows unchanged. Otherwise the list from
        // entDataList is refilled in place and the adapter is refreshed.
        mViewModel.dataListLiveData.observe(this, Observer { entList ->
            entList?.run {
                if (this.isNotEmpty()) {
                    mViewModel.entDataList.clear()
                    mViewModel.entDataList.addAll(this)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        view?.let {
            // The casts assume the view sits inside the dialog's CoordinatorLayout child, and they
            // throw if it does not.
            val parent = it.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            val bottomSheetBehavior = behavior as? BottomSheetBehavior<*>
            // Open fully expanded; dragging the sheet down to the collapsed state closes the dialog
            bottomSheetBehavior?.run {
                this.isHideable = true
                this.peekHeight = it.measuredHeight
                this.state = BottomSheetBehavior.STATE_EXPANDED
                this.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }
        }
    }

    /**
     * Touching outside the dialog cancels it. The light status bar flag is applied only on API 23
     * and above.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            if (Build.VERSION.SDK_INT >= 23) {
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Replaces any earlier callback, and passing null removes it.
     */
    fun setFunCallback(func: ((control: Boolean) -> Unit)? = null) {
        mFunc = func
    }

}
