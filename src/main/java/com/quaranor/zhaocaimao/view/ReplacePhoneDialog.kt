/*
 * Builds and shows a dialog for replacing a phone number. The Builder setters fill a private
 * DialogParam, and create() inflates replace_phone_dialog, puts each text into its view and hides
 * any view whose text is empty. The positive button dismisses the dialog and calls its listener
 * only when the phone field holds exactly 11 characters; otherwise it shows a toast and the dialog
 * stays open. Callers read the typed number from the Builder's public mEditText, which is set only
 * once create() has run. show() builds the dialog on its first call and reuses it after that.
 */
package com.quaranor.zhaocaimao.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.update.utils.ToastUtils

class ReplacePhoneDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
     /**
      * Setters can be chained in any order before create(). Texts and visibility are read from
      * mParam only inside create(), so setters called afterwards do not change the views of a
      * dialog that is already built.
      */
     class Builder(private val mContext: Context) {
        private val mParam: DialogParam = DialogParam()
        /**
         * Holds the last dialog built by create(). show() reuses it, and both click handlers
         * dismiss this same instance and pass it to their listeners.
         */
        private var mDialog: ReplacePhoneDialog? = null
        fun setTitleLayoutParams(layoutParams: LinearLayout.LayoutParams): Builder {
            mParam.titleLayoutParams = layoutParams
            return this
        }

        fun setMessageStyle(style: Int): Builder {
            mParam.messageStyle = style
            return this
        }

        fun setSubMessageStyle(style: Int): Builder {
            mParam.subTextStyle = style
            return this
        }

        fun setTitle(title: String): Builder {
            mParam.title = title
            return this
        }

        /**
         * Resolves the id through getStringK and delegates to the String overload, so both forms
         * end up in mParam.title.
         */
        fun setTitle(resourceId: Int): Builder {
            setTitle(getStringK(resourceId))
            return this
        }

        fun setMessage(message: String): Builder {
            mParam.message = message
            return this
        }

        fun setMessage(resourceId: Int): Builder {
            setMessage(getStringK(resourceId))
            return this
        }

        /**
         * Public so callers can read the typed number. It is null until create() runs, and each
         * create() call replaces it.
         */
        var mEditText: EditText? = null
        // 电话
        fun setSubMessage(message: String): Builder {
            mParam.subText = message
            return this
        }

        /**
         * create() calls this listener after the plain message text is set, so it can replace that
         * text with styled content. Setting the listener alone is enough to make the message view
         * visible.
         */
        fun setMessageSpannedLisetner(listener: OnMessageSetSpannedListener): Builder {
            mParam.messageSetSpannedListener = listener
            return this
        }

        fun setPositiveButton(resourceId: Int, listener: DialogInterface.OnClickListener): Builder {
            setPositiveButton(getStringK(resourceId), listener)
            return this
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            mParam.positiveText = text
            mParam.positiveListener = listener
            return this
        }

        fun setNegativeButton(resourceId: Int, listener: DialogInterface.OnClickListener): Builder {
            setNegativeButton(getStringK(resourceId), listener)
            return this
        }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            mParam.negativeText = text
            mParam.negativeListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            mParam.cancelable = cancelable
            return this
        }

        /**
         * Each call builds a new dialog and overwrites mDialog and mEditText, so a later show()
         * shows this newest instance.
         */
        fun create(): ReplacePhoneDialog {
            mDialog = ReplacePhoneDialog(mContext, R.style.AppTheme_Translucent)
            val layout = LayoutInflater.from(mContext).inflate(R.layout.replace_phone_dialog, null)
            val tvTitle = layout.findViewById<TextView>(R.id.tv_title)
            val tvMessage = layout.findViewById<TextView>(R.id.tv_message)
            val tvSubMessage = layout.findViewById<TextView>(R.id.tv_sub_message)
            val positiveBtn = layout.findViewById<TextView>(R.id.tv_positive)
            val negativeBtn = layout.findViewById<TextView>(R.id.tv_negative)
            val dividerView = layout.findViewById<View>(R.id.view_divider)
            mEditText = layout.findViewById<EditText>(R.id.edit_phone)
            mEditText?.let {
                it.textWatcher{
                    onTextChanged { s:CharSequence?, start:Int, before:Int, count:Int ->
                    }
                }
            }
            mDialog?.setContentView(layout)
            mDialog?.setCancelable(mParam.cancelable)
            //标题
            if (mParam.title.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = mParam.title
            }
            //当前电话
            if (mParam.subText.isNullOrEmpty()) {
                tvSubMessage.visibility = View.GONE
            } else {
                tvSubMessage.visibility = View.VISIBLE
                tvSubMessage.text = mParam.subText
            }
            //输入电话号码
            if (mParam.message.isNullOrEmpty() && mParam.messageSetSpannedListener == null) {
                tvMessage.visibility = View.GONE
            } else {
                tvMessage.visibility = View.VISIBLE
                // message can be null here when only the spanned listener is set; the callback
                // then fills the view on the next line.
                tvMessage.text = mParam.message
                mParam.messageSetSpannedListener?.onCallback(tvMessage)
            }
            // 提交
            if (mParam.positiveText.isNullOrEmpty()) {
                positiveBtn.visibility = View.GONE
            } else {
                positiveBtn.visibility = View.VISIBLE
                positiveBtn.text = mParam.positiveText
                positiveBtn.setOnClickListener {
                    // 手机号须为 11 位: checked first, and the dialog stays open until it is
                    val str = mEditText?.text
                    // Only the character count is checked. A 10-character entry shows the toast
                    // and returns without dismissing, while an 11-character entry passes whatever
                    // characters it holds.
                    if (str?.length == 11) {
                    } else {
                        ToastUtils.toast("请输入正确的手机号码")
                        return@setOnClickListener
                    }
                    // The dialog is dismissed before the callback runs, so the listener receives a
                    // dismissed dialog but can still read mEditText.
                    mDialog?.dismiss()
                    mParam.positiveListener?.onClick(mDialog, DialogInterface.BUTTON_POSITIVE)
                }
            }
            // 取消
            if (mParam.negativeText.isNullOrEmpty()) {
                negativeBtn.visibility = View.GONE
                // The divider only separates the two buttons, so it is hidden together with the
                // negative button.
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.text = mParam.negativeText
                negativeBtn.setOnClickListener {
                    mDialog?.dismiss()
                    mParam.negativeListener?.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }

            return mDialog!!
        }

        /**
         * Creates the dialog lazily on the first call. Later calls show the same instance, which
         * keeps any text already typed.
         */
        fun show() {
            if (mDialog == null) {
                mDialog = create()
            }
            mDialog!!.show()
        }
    }
    private class DialogParam {
        var title: String? = null
        var titleLayoutParams: LinearLayout.LayoutParams? = null
        var message: //支持spanned
                String? = null
        var subText: String? = null
        var positiveText: //左、右button文本
                String? = null
        var negativeText: //左、右button文本
                String? = null
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        /**
         * Passed to Dialog.setCancelable in create(); it defaults to true.
         */
        var cancelable //点击屏幕/返回键Dialog是否Dismiss
                = true
        var messageSetSpannedListener: OnMessageSetSpannedListener? = null
        var messageStyle: Int = 0
        var subTextStyle: Int = 0
    }
    /**
     * 设置message spanned
     */
    interface OnMessageSetSpannedListener {
        /**
         * Receives the message TextView after its plain text has been set.
         */
        fun onCallback(messageTv: TextView)
    }
}
