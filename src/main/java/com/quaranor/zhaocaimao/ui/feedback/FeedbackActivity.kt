/*
 * Feedback screen: the submit button passes the trimmed text of feedback_content to
 * FeedbackViewModel.submit, which decides whether to send it. Every message posted to mMsg appears
 * as a toast, and the screen finishes once mSubmitted turns true.
 */
package com.quaranor.zhaocaimao.ui.feedback

import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 意见反馈: takes the text and sends it; closes once it was accepted.
 */
@Route(path = "/jump/feedback")
class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    private val mViewModel: FeedbackViewModel by viewModel()

    override fun getLayoutResId(): Int = R.layout.activity_feedback

    override fun initView() {
        initTitleBar("意见反馈")
        findViewById<Button>(R.id.feedback_submit).setOnClickListener {
            // Because the text is trimmed, input made only of spaces reaches submit as blank.
            mViewModel.submit(findViewById<EditText>(R.id.feedback_content).text.toString().trim())
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        mViewModel.mMsg.observe(this, Observer {
            it?.let { msg -> showToastK(msg) }
        })
        mViewModel.mSubmitted.observe(this, Observer {
            if (it == true) finish()
        })
    }
}
