/*
 * Shows a dialog that asks for an email address. Cancel dismisses it, while OK reads the input and
 * either shows a toast when the input is empty or passes the text to the Delegate. OK never
 * dismisses the dialog itself, so closing it after a valid entry is up to the delegate or the
 * caller.
 */
package com.quaranor.zhaocaimao.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ext.toast

class ReportDialog(context: Context, delegate: Delegate) : Dialog(context, R.style.TranslucentDialog) {
    interface Delegate {
        fun onBtnClick(email: String)
    }

    init {
        setContentView(R.layout.report_dialog)
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_ok).setOnClickListener {
            val editText = findViewById<EditText>(R.id.et_dialog_content)
            val email = editText.text.toString()
            // TextUtils.isEmpty checks only for zero length, so input made of spaces alone is
            // still passed to the delegate.
            if (TextUtils.isEmpty(email)) {
                toast(context, "请输入邮箱")
            } else {
                delegate.onBtnClick(email)
            }
        }
    }
}
