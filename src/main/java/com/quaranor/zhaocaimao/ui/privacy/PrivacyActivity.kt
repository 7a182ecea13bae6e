/*
 * Shows a privacy agreement dialog that cannot be cancelled every time the activity is created.
 * Agreeing stores a string flag in SharedPreferences and relaunches this activity with its
 * original intent. Declining, or pressing back, only finishes the activity. Privacy reads the same
 * preference file and key, and saveConfirmPrivacy writes them. textLinkClick turns HTML links in a
 * TextView into styled CustomURLSpan links.
 */
package com.quaranor.zhaocaimao.ui.privacy

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.quaranor.zhaocaimao.ui.login.ProtocolViewHelper
import com.quaranor.zhaocaimao.view.NormalDialog

class PrivacyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        showAgreementDialog()
    }

    private fun showAgreementDialog() {
        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        NormalDialog.Builder(this)
            .setCancelable(false)
            .setTitle("使用协议和隐私政策")
            .setMessageSpannedLisetner(object : NormalDialog.OnMessageSetSpannedListener {
                override fun onCallback(view: TextView) {
                    ProtocolViewHelper.showFirstAgreeMessage(view)

                }

            })
            .setNegativeButton("暂不使用", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    onDisAgreePrivacy()
                }
            })
            .setPositiveButton("同意", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    startLaunchIntent()
                }
            }).show()
    }



    private fun startLaunchIntent() {
        // The flag is saved before the relaunch, so the new instance starts after the flag is
        // written.
        saveConfirmPrivacy(this)
        val intent : Intent = getIntent()
        finish()
        startActivity(intent)
        // Passing 0 for both animations makes the relaunch show no transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Back counts as declining; super is not called, and finish happens in onDisAgreePrivacy.
     */
    override fun onBackPressed() {
        onDisAgreePrivacy()
    }

    private fun onDisAgreePrivacy(){
        finish()
    }


    /**
     * Parses the HTML, collects its URLSpans from the view's text, and overlays a CustomURLSpan on
     * the same range in a copy of that text. Offsets match because the copy comes from the same
     * parsed text.
     */
    private fun textLinkClick(textView: TextView, context: Context, html: String) {
        val text = Html.fromHtml(html)
        textView.setText(text)
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        val spans: Array<URLSpan> =
            (textView.getText() as Spannable).getSpans(0, textView.getText().length, URLSpan::class.java)
        val ssb = SpannableStringBuilder(text)
        for (URLSpan in spans) {
            val customURLSpan = CustomURLSpan(context, URLSpan.url)
            // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a link join the span.
            ssb.setSpan(
                customURLSpan, (textView.getText() as Spannable).getSpanStart(URLSpan),
                (textView.getText() as Spannable).getSpanEnd(URLSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        textView.setText(ssb)
    }

    /**
     * Opens mUrl with ACTION_VIEW only when some activity resolves it; otherwise it shows a toast.
     */
    private class CustomURLSpan(private val mContext: Context, private val mUrl: String) : ClickableSpan() {
        override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(mUrl))
            if (intent.resolveActivity(mContext.packageManager) != null) {
                mContext.startActivity(intent)
            } else {
                Toast.makeText(mContext, "您没有浏览器可以打开该网址", Toast.LENGTH_SHORT).show()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Links draw 10% larger, so 14px text becomes 15.4px.
            ds.textSize = (ds.textSize * 1.1).toFloat()
            ds.color = Color.parseColor("#22A4FF")
            ds.isUnderlineText = false
        }
    }

    fun initView() {}

    /**
     * The flag is stored as a string; only the exact value "true" counts as accepted, and a
     * missing key reads as "false".
     */
    object Privacy {
        const val SHARED_PREFERENCE_KEY = "IS_ACCEPT_PRIVACY"
        fun getSpName(): String {
            return "accept_privacy"
        }

        fun hasConfirmPrivacy(context: Context): Boolean {
            val pref = context.getSharedPreferences(
                getSpName(),
                Context.MODE_PRIVATE
            )
            return "true" == pref.getString(SHARED_PREFERENCE_KEY, "false")
        }
    }


    /**
     * 保存同意
     */
    private fun saveConfirmPrivacy(context: Context) {
        // apply writes asynchronously; the string "true" matches the comparison in
        // hasConfirmPrivacy.
        val pref = context.getSharedPreferences(
            Privacy.getSpName(),
            Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        editor.putString(Privacy.SHARED_PREFERENCE_KEY, "true")
        editor.apply()
    }


}
