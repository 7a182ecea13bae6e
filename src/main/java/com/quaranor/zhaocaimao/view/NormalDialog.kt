/*
 * Builds and shows a message dialog with an optional title, message, sub message and up to two
 * buttons. The chained Builder writes every setting into one private DialogParam. create()
 * inflates the normal_dialog layout into a NormalDialog with the translucent app theme. It then
 * fills each view or hides it when its value is null or empty. A button click dismisses the dialog
 * and then passes it, with the matching button constant, to the caller's listener, and show()
 * creates the dialog on first use and reuses it afterwards.
 */
package com.quaranor.zhaocaimao.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.getStringK

/**
 * 正常的对话框
 */
class NormalDialog(context: Context, themeResId: Int)
    : Dialog(context, themeResId) {
    /**
     * 构建器
     */
    class Builder(private val mContext: Context) {
        /**
         * Shared by all setters and by every create() call, so one Builder keeps its settings
         * across every dialog it creates.
         */
        private val mParam = DialogParam()
        /**
         * Holds the last dialog built by create(). show() reuses it, so setters called after the
         * first show() only take effect through a new create() call.
         */
        private var mDialog: NormalDialog? = null

        /**
         * 设置标题布局参数
         */
        fun setTitleLayoutParams(layoutParams: LinearLayout.LayoutParams): Builder {
            mParam.titleLayoutParams = layoutParams
            return this
        }

        /**
         * 设置消息的文本样式
         */
        fun setMessageStyle(resId: Int): Builder {
            mParam.messageStyle = resId
            return this
        }

        /**
         * 设置次级消息的文本样式
         */
        fun setSubMessageStyle(resId: Int): Builder {
            mParam.subTextStyle = resId
            return this
        }

        /**
         * 设置标题
         */
        fun setTitle(resId: Int) = setTitle(getStringK(resId))

        /**
         * 设置标题
         */
        fun setTitle(title: String): Builder {
            // An empty string hides the title just as null does, because create() tests it with
            // isNullOrEmpty.
            mParam.title = title
            return this
        }

        /**
         * 设置消息
         */
        fun setMessage(resId: Int) = setMessage(getStringK(resId))

        /**
         * 设置消息
         */
        fun setMessage(message: String): Builder {
            mParam.message = message
            return this
        }

        /**
         * 设置次级消息
         */
        fun setSubMessage(message: String): Builder {
            mParam.subText = message
            return this
        }

        /**
         * 消息设置回调，可对消息做特殊处理，如：部分设置颜色，设置ImageSpan等
         */
        fun setMessageSpannedLisetner(listener: OnMessageSetSpannedListener): Builder {
            // Setting this keeps the message view visible even when no message text was given; see
            // the check in create().
            mParam.messageSetSpannedListener = listener
            return this
        }

        /**
         * 设置积极按钮
         */
        fun setPositiveButton(resId: Int, listener: DialogInterface.OnClickListener) = setPositiveButton(getStringK(resId), listener)

        /**
         * 设置积极按钮
         */
        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            // The button appears only if this text is non-empty; a listener alone does not make it
            // visible.
            mParam.positiveText = text
            mParam.positiveListener = listener
            return this
        }

        /**
         * 设置消极按钮
         */
        fun setNegativeButton(resId: Int, listener: DialogInterface.OnClickListener) = setNegativeButton(getStringK(resId), listener)

        /**
         * 设置消极按钮
         */
        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            // A non-empty text here also makes the divider visible next to the negative button.
            mParam.negativeText = text
            mParam.negativeListener = listener
            return this
        }

        /**
         * 设置能否取消
         */
        fun setCancelable(cancelable: Boolean): Builder {
            // Passed straight to Dialog.setCancelable in create(), and DialogParam defaults it to
            // true.
            mParam.cancelable = cancelable
            return this
        }

        /**
         * 创建对话框
         */
        fun create(): NormalDialog {
            // Each call builds a new dialog and replaces mDialog, so the click handlers set below
            // act on this newest instance.
            mDialog = NormalDialog(mContext, R.style.AppTheme_Translucent)        //主题为全透明
            val view = LayoutInflater.from(mContext).inflate(R.layout.normal_dialog, null)

            //标题
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            //通知内容
            val tvMessage = view.findViewById<TextView>(R.id.tv_message)
            //通知提示
            val tvSubMessage = view.findViewById<TextView>(R.id.tv_sub_message)
            //积极按钮
            val tvPositive = view.findViewById<TextView>(R.id.tv_positive)
            //消极按钮
            val tvNegative = view.findViewById<TextView>(R.id.tv_negative)
            //分割线，随消极按钮一起显示或隐藏
            val viewDivider = view.findViewById<View>(R.id.view_divider)

            mDialog?.setContentView(view)
            mDialog?.setCancelable(mParam.cancelable)

            if (mParam.title.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = mParam.title
            }

            if (mParam.subText.isNullOrEmpty()) {
                tvSubMessage.visibility = View.GONE
            } else {
                tvSubMessage.visibility = View.VISIBLE
                tvSubMessage.text = mParam.subText
            }
            // For example, if message is null and a listener is set, the view stays visible, its
            // text is set to null, and the listener then fills it.
            if (mParam.message.isNullOrEmpty() && mParam.messageSetSpannedListener == null) {
                tvMessage.visibility = View.GONE
            } else {
                tvMessage.visibility = View.VISIBLE
                tvMessage.text = mParam.message
                // Runs after the plain text is assigned, so the listener can read that text or
                // replace it with styled content.
                mParam.messageSetSpannedListener?.onCallback(tvMessage)
            }

            if (mParam.positiveText.isNullOrEmpty()) {
                tvPositive.visibility = View.GONE
            } else {
                tvPositive.visibility = View.VISIBLE
                tvPositive.text = mParam.positiveText
                tvPositive.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The dialog is dismissed before the callback, so the listener receives a
                        // dialog that is already closing; the negative button follows the same
                        // order.
                        mDialog?.dismiss()
                        mParam.positiveListener?.onClick(mDialog, DialogInterface.BUTTON_POSITIVE)
                    }
                })
            }

            if (mParam.negativeText.isNullOrEmpty()) {
                tvNegative.visibility = View.GONE
                // The divider is shown only together with the negative button, so a dialog with
                // only a positive button has no separator.
                viewDivider.visibility = View.GONE
            } else {
                viewDivider.visibility = View.VISIBLE
                tvNegative.visibility = View.VISIBLE
                tvNegative.text = mParam.negativeText
                tvNegative.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mDialog?.dismiss()
                        mParam.negativeListener?.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                })
            }
            // mDialog was assigned at the top of this method, so the cast does not fail here.
            return mDialog as NormalDialog
        }

        /**
         * 显示对话框
         */
        fun show() {
            // Only the first call creates the dialog; later calls show the same instance again.
            if (mDialog == null) {
                mDialog = create()
            }
            mDialog!!.show()
        }
    }

    /**
     * 对话框参数
     */
    private class DialogParam {
        /**
         * 标题布局参数
         */
        var titleLayoutParams: LinearLayout.LayoutParams? = null
        var messageStyle: Int = 0
        var subTextStyle: Int = 0
        var title: String? = null
        var message: String? = null
        var subText: String? = null
        var messageSetSpannedListener: OnMessageSetSpannedListener? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        /**
         * The dialog can be cancelled unless setCancelable(false) is called on the Builder.
         */
        var cancelable: Boolean = true
    }

    /**
     * 消息监听器
     */
    interface OnMessageSetSpannedListener {
        /**
         * Receives the message TextView after create() has set its text and made it visible.
         */
        fun onCallback(view: TextView)
    }
}
