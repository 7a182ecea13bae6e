/*
 * Shows the about screen: a title bar and five rows. The first row opens a dialog with an account
 * name and an image. Each of the other four navigates through JumpManager to a target taken from a
 * string resource. There is nothing to load, so initData is empty.
 */
package com.quaranor.zhaocaimao.ui.about

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.LinearLayout
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.base.BaseActivity
import com.quaranor.zhaocaimao.view.dialog.EnterPriseWXDialog

@Route(path = "/jump/about")
class AboutActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        initTitleBar("关于我们")
        // A new dialog is built on every tap, configured inside apply before show.
        findViewById<LinearLayout>(R.id.settings_data_item1).setOnClickListener {
            EnterPriseWXDialog(this).apply {
                setTitleText("example_wx_account")
                setImage(R.drawable.wx_gongzhonghao)
            }.show()
        }

        findViewById<LinearLayout>(R.id.settings_data_item2).setOnClickListener {
            // The resource value is passed to JumpManager as the target, so editing it changes
            // where this row leads.
            JumpManager.jump(getStringK(R.string.ABOUT_US))
        }

        findViewById<LinearLayout>(R.id.settings_data_item3).setOnClickListener {
            JumpManager.jump(getStringK(R.string.USE_PROTOCOL))
        }

        findViewById<LinearLayout>(R.id.settings_data_item4).setOnClickListener {
            JumpManager.jump(getStringK(R.string.PRIVACY_PROTOCOL))
        }

        findViewById<LinearLayout>(R.id.settings_data_item5).setOnClickListener {
            JumpManager.jump(getStringK(R.string.IMPORTANT_CLAUSE))
        }

    }

    override fun initData() {

    }

}
