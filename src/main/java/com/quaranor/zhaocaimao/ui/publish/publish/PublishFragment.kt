/*
 * Sets up a publish screen with a fixed title and a back icon that removes this fragment, then
 * configures the PublishFunctionMenu from the fragment's arguments. initView reads the option
 * string and builds a PFMConfig with a default compression setting and a list of entries. It then
 * gives the menu a builder that carries that config, a tab listener and the activity's fragment
 * manager.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.widget.ImageView
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig
import com.quaranor.zhaocaimao.ui.publish.tab.FunctionTab
import com.quaranor.zhaocaimao.ui.publish.tab.OnTabsChangeListener
import com.quaranor.zhaocaimao.ui.publish.tab.PublishFunctionMenu
import org.koin.androidx.viewmodel.ext.android.viewModel

class PublishFragment : BaseVMFragment<PublishViewModel>() {

    private val mViewModel by viewModel<PublishViewModel>()

    override fun getLayoutResId(): Int = R.layout.publish_fragment

    override fun initData() {

    }

    override fun initView() {
        // This is null when the fragment has no arguments or no value under this key, and then the
        // full entry list below is used.
        val publishFragmentOption = arguments?.getString(PublishFragmentOption_key)
        val commonTitleLayoutTitle =
            view!!.findViewById<TextView>(R.id.common_title_layout_title)
        commonTitleLayoutTitle.text = "最近项目"

        view!!.findViewById<ImageView>(R.id.common_title_layout_back_icon).setOnClickListener {
            // commitAllowingStateLoss lets the removal commit even after the activity's state has
            // been saved, where commit would throw. The removal can then be lost if that state is
            // restored.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this@PublishFragment)
                ?.commitAllowingStateLoss()
        }

        val publishFunctionMenu =
            requireView().findViewById<PublishFunctionMenu>(R.id.publish_function_menu)
        val pfmConfig = PFMConfig().apply {
            compress = PFMConfig.Compress()
            // Only the exact string "image" limits the menu to the image entry. A missing argument
            // or any other value shows all, video, image and the folder list.
            if (publishFragmentOption == "image") {
                entrace = arrayListOf("image")
            } else {
                entrace = arrayListOf("all", "video", "image", "changeAlbum")
            }
        }
        val builder = PublishFunctionMenu.newBuilder().setPFMConfig(pfmConfig)
            .setOnFunctionTabChangeListener(object : OnTabsChangeListener {
                override fun onTabsChange(tab: FunctionTab) {
                    val publishTabFunction = tab.publishTabFunction
                }
            })
            .setFragmentManager(requireActivity().supportFragmentManager)
        publishFunctionMenu.setBuilder(builder)
    }

    override fun startObserve() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
