/*
 * Shows a transparent publish notice with an image, title and content that closes itself. Each
 * show overload posts a dismiss to a Handler on the main looper, so the close runs on the UI
 * thread.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import com.quaranor.zhaocaimao.R

class PublishDialog(context: Context) : Dialog(context, R.style.AppTheme_Transparent) {

    private val mHandler = Handler(Looper.getMainLooper())

    init {
        setContentView(R.layout.publish_dialog)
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

    /**
     * Shows the notice, then dismisses it after time milliseconds. Repeated calls each post
     * another dismiss.
     */
    fun show(time: Long) {
        super.show()
        mHandler.postDelayed(
            object : Runnable {
                override fun run() {
                    dismiss()
                }
            },
            time
        )
    }

    /**
     * Uses a default delay of 2000 ms, so the notice shows for two seconds.
     */
    override fun show() {
        super.show()
        mHandler.postDelayed(
            object : Runnable {
                override fun run() {
                    dismiss()
                }
            },
            2000L
        )
    }
}
