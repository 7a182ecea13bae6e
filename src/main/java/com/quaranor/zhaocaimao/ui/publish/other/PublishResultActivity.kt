/*
 * Shows the publish-success screen, which ARouter opens at /jump/publishSuccess. initView sets the
 * title bar and wires the next button, while initData and startObserve are left empty.
 */
package com.quaranor.zhaocaimao.ui.publish.other

import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Desc      : 职位发布成功后的Activity
 */
@Route(path = "/jump/publishSuccess")
class PublishResultActivity : BaseVMActivity<PublishResultViewModel>() {

    private val mViewModel: PublishResultViewModel by viewModel()

    override fun getLayoutResId(): Int = R.layout.activity_publish_result

    override fun initView() {

        initTitleBar("发布成功")

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Opens /jump/publishlist with three extras, then finishes this activity so that going
            // back from the list skips this screen.
            ARouter.getInstance().build("/jump/publishlist")
                .withString("login", "1")
                .withInt("target_fragment_key", 2)
                .withString("title", "personal_publish")
                .navigation()
            this.finish()
        }
    }

    override fun initData() {}

    override fun startObserve() {}
}
