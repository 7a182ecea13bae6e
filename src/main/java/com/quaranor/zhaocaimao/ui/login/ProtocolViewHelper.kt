/*
 * Turns agreement and privacy notices from string resources into tappable text on a given
 * TextView. Each method loads a string and wraps it in a SpannableString. It then marks fixed
 * character ranges with ClickableSpans, plus a ForegroundColorSpan in three of the four methods,
 * and finally sets the text and installs LinkMovementMethod so taps reach the spans. Three methods
 * send a second resource string to JumpManager.jump, while showFirstAgreeMessage opens a fixed web
 * page through an ACTION_VIEW intent. Because every range is a hard-coded offset, the links only
 * line up with the intended words while each resource keeps its current wording and length.
 */
package com.quaranor.zhaocaimao.ui.login

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.getColorK
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.jump.JumpManager

/**
 * Holds no state; every call builds new span objects, so calling a method again on the same
 * TextView simply replaces its text.
 */
object ProtocolViewHelper {
    /**
     * The range ends must not exceed the string length or setSpan throws
     * IndexOutOfBoundsException, so user_protocol needs at least 14 characters.
     */
    fun showView(protocolTv: TextView){
        val stringK = getStringK(R.string.user_protocol)
        val protocol = SpannableString(stringK)
        // One color span shared by both ranges; the second setSpan moves it
        val span2 = ForegroundColorSpan(getColorK(R.color.colorPrimary))
        protocol.setSpan(
            span2,
            7,
            11,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // With exclusive ends the two links meet at index 14 without overlapping: characters 7 to
        // 13 open USE_PROTOCOL and characters 14 to the end open PRIVACY_PROTOCOL.
        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super applies the default link colour and underline first; these two assignments
                // then replace that colour and drop the underline.
                ds.color = getColorK(R.color.protocol_text_color)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                JumpManager.jump(getStringK(R.string.USE_PROTOCOL))
            }
        }, 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // For a 22-character string the colour span covers indices 14 to 20, while the clickable
        // span below covers 14 to 21.
        protocol.setSpan(span2,
            14,
            stringK.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColorK(R.color.protocol_text_color)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                JumpManager.jump(getStringK(R.string.PRIVACY_PROTOCOL))
            }
        }, 14, stringK.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod paints a pressed link with the highlight colour, so making it
        // transparent leaves no background flash on tap.
        protocolTv.highlightColor = android.graphics.Color.TRANSPARENT
        protocolTv.setText(protocol)
        // Without a movement method the TextView does not route touches to ClickableSpan.onClick.
        protocolTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Links the first five characters to USE_PROTOCOL and the last four characters to
     * PRIVACY_PROTOCOL, so user_agreement needs at least nine characters for the two links to stay
     * apart.
     */
    fun showViewProtocol(protocolTv: TextView){
        val stringK = getStringK(R.string.user_agreement)
        val protocol = SpannableString(stringK)
        val span2 = ForegroundColorSpan(getColorK(R.color.colorPrimary))
        protocol.setSpan(
            span2,
            0,
            4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColorK(R.color.colorPrimary)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                JumpManager.jump(getStringK(R.string.USE_PROTOCOL))
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Re-setting the same span moves it here. For a 30-character string it ends on indices 26
        // to 29. The opening words still show colorPrimary because their ClickableSpan paints that
        // colour in updateDrawState.
        protocol.setSpan(span2,
            stringK.length - 4,
            stringK.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColorK(R.color.colorPrimary)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                JumpManager.jump(getStringK(R.string.PRIVACY_PROTOCOL))
            }
        }, stringK.length - 4, stringK.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolTv.highlightColor = android.graphics.Color.TRANSPARENT
        protocolTv.setText(protocol)
        protocolTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * first_agreement must be at least 69 characters long. The links cover the four characters at
     * 58 to 61 and the four at 65 to 68.
     */
    fun showFirstAgreeMessage(textView: TextView){
        val string1 = getStringK(R.string.first_agreement)
        val protocol = SpannableString(string1);
        val span2 = ForegroundColorSpan(getColorK(R.color.colorPrimary))
        protocol.setSpan(span2,
            58,
            62,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColorK(R.color.color_FF3C08)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // An ACTION_VIEW intent with an https Uri is resolved by whichever installed app
                // handles web links, usually a browser.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://h5.agreements.example/static-html/userAgreement.html")
                // 判断系统是否有浏览器，如果没用浏览器这提示用户，防止软件奔溃
                if (intent.resolveActivity(widget.context.packageManager) != null) {
                    widget.context.startActivity(intent)
                } else {
                    Toast.makeText(widget.context, "您没有浏览器可以打开该网址", Toast.LENGTH_SHORT).show()
                }
            }
        }, 58, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // As in the other methods, this second setSpan moves span2, so after this call the colour
        // span covers only 65 to 68.
        protocol.setSpan(span2,
            65,
            69,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColorK(R.color.color_FF3C08)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://h5.agreements.example/static-html/privacyAgreement.html")
                // 判断系统是否有浏览器，如果没用浏览器这提示用户，防止软件奔溃
                if (intent.resolveActivity(widget.context.packageManager) != null) {
                    widget.context.startActivity(intent)
                } else {
                    Toast.makeText(widget.context, "您没有浏览器可以打开该网址", Toast.LENGTH_SHORT).show()
                }
            }
        }, 65, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.highlightColor = android.graphics.Color.TRANSPARENT
        textView.setText(protocol)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Uses a single link from index 7 to the end that opens USE_PROTOCOL, so authentication_string
     * needs at least seven characters. Its colour comes only from updateDrawState.
     */
    fun showAuthenticationView(protocolTv: TextView){
        val stringK = getStringK(R.string.authentication_string)
        val protocol = SpannableString(stringK)
        val span2 = ForegroundColorSpan(getColorK(R.color.colorPrimary))


        protocol.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColorK(R.color.protocol_text_color)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                JumpManager.jump(getStringK(R.string.USE_PROTOCOL))
            }
        }, 7, stringK.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        protocolTv.highlightColor = android.graphics.Color.TRANSPARENT
        protocolTv.setText(protocol)
        protocolTv.movementMethod = LinkMovementMethod.getInstance()
    }
}
