/*
 * Shows a transparent dialog whose title text is copied to the clipboard when the user taps the
 * button or long-presses the image. Both handlers toast whether the copy worked and then close the
 * dialog. What setTitleText sets is therefore what gets copied.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ClipboardUtils
import com.quaranor.zhaocaimao.update.utils.ToastUtils

class EnterPriseWXDialog(context: Context) : Dialog(context, R.style.AppTheme_Transparent) {

    init {
        setContentView(R.layout.enterprise_wx_dialog)
        // Copies the title under the clipboard label "copy WX". The dialog is dismissed even when
        // the copy fails.
        findViewById<Button>(R.id.btn_next)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClipboardUtils.copyToClipboard("copy WX", findViewById<TextView>(R.id.toast_title).text as String)) {
                        ToastUtils.toast("复制成功")
                    } else {
                        ToastUtils.toast("复制失败")
                    }
                    dismiss()
                }
            })

        findViewById<ImageView>(R.id.toast_image)
            .setOnLongClickListener(object : View.OnLongClickListener {
                // Does the same copy as the button. Returning true marks the long press as
                // consumed, so no click follows it.
                override fun onLongClick(v: View): Boolean {
                    if (ClipboardUtils.copyToClipboard("copy WX", findViewById<TextView>(R.id.toast_title).text as String)) {
                        ToastUtils.toast("复制成功")
                    } else {
                        ToastUtils.toast("复制失败")
                    }
                    dismiss()
                    return true
                }
            })
    }

    fun setImage(resId: Int) {
        findViewById<ImageView>(R.id.toast_image).setImageResource(resId)
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.toast_title).text = text
    }

    fun setContent(text: String) {
        findViewById<TextView>(R.id.toast_content).text = text
    }

    override fun show() {
        super.show()
    }
}
