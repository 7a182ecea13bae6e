/*
 * Shows a toast-style dialog in a transparent theme whose image, title and content are filled in
 * by setters after construction, and which dismisses itself after a delay once shown.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaranor.zhaocaimao.R

class ToastDialog (context: Context) : Dialog(context, R.style.AppTheme_Transparent) {
  /**
   * Bound to the main looper, so the delayed dismiss always runs on the UI thread.
   */
  private val mHandler = Handler(Looper.getMainLooper())
  init {
    setContentView(R.layout.toast_dialog)
  }
  
  fun setImage(resId: Int) {
    findViewById<ImageView>(R.id.toast_image).setImageResource(resId)
    findViewById<ImageView>(R.id.toast_image).visibility = View.VISIBLE
  }
  
  fun setTitleText(text: String) {
    findViewById<TextView>(R.id.toast_title).text = text
  }
  
  fun setContent(text: String) {
    findViewById<TextView>(R.id.toast_content).text = text
    findViewById<TextView>(R.id.toast_content).visibility = View.VISIBLE
  }
  
  /**
   * A time of zero or less leaves the dialog open; calling super.show() directly keeps the 2000 ms
   * default below from applying.
   */
  fun show(time: Long) {
    super.show()
    if (time > 0) {
      mHandler.postDelayed({
        dismiss()
      }, time)
    }
  }
  
  override fun show() {
    super.show()
    mHandler.postDelayed({
      dismiss()
    }, 2000)
  }
}
