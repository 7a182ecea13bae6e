/*
 * Shows a fixed posting notice in a dialog with a transparent window background, colors three
 * character ranges of the notice text, and closes when the content view is tapped.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.quaranor.zhaocaimao.R

class PublishNoticeDialog(context: Context) : Dialog(context) {
  
  init {
    window?.setBackgroundDrawableResource(android.R.color.transparent)
    setContentView(R.layout.publish_notice_dialog)
    
    val s = SpannableString("请勿在任何内容描述中留下手机号/微信/QQ等联系方式。一经发现，内容立即删除，严重者将对其进行封禁处理，请谨慎填写。")
    // Span ends are exclusive UTF-16 offsets, so these spans color characters 0–1, 12–20 and
    // 47–48; any edit to the notice text shifts every range.
    s.setSpan(ForegroundColorSpan(Color.parseColor("#FF4A22")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    s.setSpan(ForegroundColorSpan(Color.parseColor("#FF4A22")), 12, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    s.setSpan(ForegroundColorSpan(Color.parseColor("#FF4A22")), 47, 49, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    findViewById<TextView>(R.id.toast_title).text = s
    findViewById<TextView>(R.id.toast_content).setOnClickListener{
      dismiss()
    }
  }
}
