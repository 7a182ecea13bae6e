/*
 * Lets a TextView take a TextWatcher built in a lambda. Only onTextChanged can be set; the other
 * two callbacks do nothing.
 */
package com.quaranor.zhaocaimao.ext.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/** Adds a TextWatcher set up by init, e.g. `textWatcher { onTextChanged { s, _, _, _ -> } }`. */
fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    addTextChangedListener(KTextWatcher().apply(init))
}

class KTextWatcher : TextWatcher {

    private var onTextChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null

    /**
     * Calling it again replaces the earlier listener.
     */
    fun onTextChanged(listener: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit) {
        onTextChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text reaches the listener as an empty string.
        onTextChanged?.invoke(s ?: "", start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
