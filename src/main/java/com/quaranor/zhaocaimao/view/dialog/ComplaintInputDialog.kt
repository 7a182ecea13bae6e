/*
 * A dialog for typing a complaint that shows a live character count of the trimmed input and
 * passes the raw text and button clicks to the caller. The caller sets the confirm and cancel
 * listeners through the two setters; nothing here dismisses the dialog on a click.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ext.listener.textWatcher

class ComplaintInputDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.complaint_input_dialog)

        // Keep the counter in sync with the trimmed input length
        findViewById<EditText>(R.id.complaint_input_text)!!.textWatcher {
            // The count uses the trimmed text, so leading and trailing whitespace is not counted:
            // typing "  ab " shows 2.
            onTextChanged { s, start, before, count ->
                findViewById<TextView>(R.id.complaint_input_count_text)!!.text =
                    findViewById<EditText>(R.id.complaint_input_text)!!.text.trim().length.toString()
            }
        }
    }

    /**
     * Returns the untrimmed text, so its length can differ from the count shown.
     */
    fun getInputText(): CharSequence {
        return findViewById<EditText>(R.id.complaint_input_text)!!.text
    }

    override fun show() {
        super.show()
    }

    fun setPositiveButtonListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.complaint_input_confirm)!!.setOnClickListener(listener)
    }

    fun setNegativeButtonListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.complaint_input_cancel)!!.setOnClickListener(listener)
    }

}
