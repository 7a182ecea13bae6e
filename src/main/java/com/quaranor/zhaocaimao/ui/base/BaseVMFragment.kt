/*
 * Base fragment that inflates the subclass layout without attaching it to the container. In
 * onViewCreated it calls initView, startObserve and initData, in that order, before the
 * framework's own handling.
 */
package com.quaranor.zhaocaimao.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quaranor.zhaocaimao.R

abstract class BaseVMFragment<VM: BaseViewModel>: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        startObserve()
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun startObserve()

    abstract fun initData()

    /**
     * Call this only after onCreateView, because requireView throws before the view exists; the
     * back icon finishes the whole host activity.
     */
    fun initTitleBar(title: String) {
        val back = requireView().findViewById<ImageView>(R.id.common_title_layout_back_icon)
        back.setOnClickListener {
            activity?.finish()
        }
        val titleView = requireView().findViewById<TextView>(R.id.common_title_layout_title)
        titleView.text = title
    }

}
