/*
 * Runs the payment page: the launch extras supply an id to the view model, initData asks it for
 * the available balance and the amount due, and the next button submits the payment. startObserve
 * binds three LiveData values: the balance is shown as a whole number, the amount due is shown
 * after a yuan sign, and the pay status either opens a failure dialog or moves to the
 * publish-success page. On every status result the personal data is flagged for refresh, and
 * pressing back asks for confirmation first.
 */
package com.quaranor.zhaocaimao.ui.pay

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.NormalDialog
import com.quaranor.zhaocaimao.view.dialog.ToastDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/pay")
class PayActivity : BaseVMActivity<PayViewModel>() {

    private val mViewModel by viewModel<PayViewModel>()

    override fun parseJumpParameter() {
        super.parseJumpParameter()
        // Stays null when the intent has no extras or no such key.
        mViewModel.mInfoId = intent?.extras?.getString("PATH_ACTIVITY_KEY")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay
    }

    override fun initView() {
        initTitleBar("支付")
        val payCheckBox: CheckBox = findViewById(R.id.pay_checkout_btn)
        payCheckBox.isChecked = true
        val nextBtn: Button = findViewById(R.id.btn_next)
        nextBtn.setOnClickListener {
            mViewModel.pay()
        }
    }

    override fun initData() {
        mViewModel.getPayAmountAndAmount()
    }

    override fun startObserve() {
        mViewModel.mPaymentBalance.observe(this, Observer {
            if (it != null && !it.amount.isNullOrBlank()) {
                var balance = 0
                try {
                    // The amount is cut down to a whole number, so "12.9" shows as 12, and
                    // non-numeric text keeps the value at 0.
                    balance = it.amount?.toDouble()?.toInt() ?: 0
                } catch (e: Exception) {
                    // unparsable amount is shown as 0
                }
                val paymentBalanceText = findViewById<TextView>(R.id.payment_balance_text)
                paymentBalanceText.text = "可用喵币：${balance}"
            } else {
                // A null result or a blank amount shows this toast instead.
                ToastUtils.toast("查询账户可用余额或支付余额出错，请稍后再试")
            }
        })


        mViewModel.mNeedAmount.observe(this, Observer {
            // A null or blank amount leaves the text as it is, with no message.
            if (it != null && !it.amount.isNullOrBlank()) {
                val payCountText = findViewById<TextView>(R.id.pay_count)
                payCountText.text = "¥" + "${it.amount}"
            }
        })


        mViewModel.mPayStatus.observe(this, Observer {
            // Only the exact success string counts as success, and a null status counts as
            // failure.
            if (it.isNullOrBlank() || it != "支付成功") {
                val toastDialog = ToastDialog(this)
                toastDialog.setTitleText("支付失败如需继续发布，请在我的发布中支付")
                toastDialog.setImage(R.drawable.pay_toast_icon)
                // The page closes once the dialog has been seen (it dismisses itself).
                toastDialog.setOnDismissListener { finish() }
                toastDialog.show()
            } else {
                //发布成功
                ARouter.getInstance().build("/jump/publishSuccess").navigation()

                finish()
            }
            // This runs on both branches.
            AppService.appVariableService.setRefreshPersonalData(true)
        })
    }


    /**
     * The dialog can't be dismissed from outside its buttons, and only the negative button goes on
     * with the normal back action.
     */
    override fun onBackPressed() {
        NormalDialog.Builder(this)
            .setCancelable(false)
            .setTitle("是否取消支付")
            .setMessage("取消支付后")
            .setSubMessage("可以在我的发布中继续保留支付")
            .setNegativeButton("取消支付") { _, _ -> super.onBackPressed() }
            .setPositiveButton("继续支付") { _, _ -> }
            .create().show()
    }

}
