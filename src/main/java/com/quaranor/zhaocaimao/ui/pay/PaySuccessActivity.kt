/*
 * A routed screen that only supplies the activity_pay_success layout. Its view setup, data loading
 * and observing hooks are all empty, so the page shows just the static layout content.
 */
package com.quaranor.zhaocaimao.ui.pay

import com.alibaba.android.arouter.facade.annotation.Route
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/paysuccess")
class PaySuccessActivity : BaseVMActivity<PayViewModel>() {

    private val mViewModel by viewModel<PayViewModel>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun startObserve() {
    }
}
