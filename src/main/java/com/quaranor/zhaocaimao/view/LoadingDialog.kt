/*
 * A transparent-themed dialog showing normal_loading_dialog with a changeable message. The show
 * overloads set tv_loading_desc before Dialog.show, and the resource-id variants resolve text
 * through the dialog's context.
 */
package com.quaranor.zhaocaimao.view

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.quaranor.zhaocaimao.R

/**
 * loading dialog
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.AppTheme_Transparent) {

    init {
        setContentView(R.layout.normal_loading_dialog)
    }

    fun setText(resId: Int) {
        setText(context.getString(resId))
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tv_loading_desc).text = text
    }

    fun show(resId: Int) {
        show(context.getString(resId))
    }

    fun show(text: String) {
        findViewById<TextView>(R.id.tv_loading_desc).text = text
        show()
    }
}
