/*
 * Runs f on the TextView when its text is non-empty, otherwise runs t.
 */
package com.quaranor.zhaocaimao.ext.view

import android.widget.TextView

fun TextView.notEmpty(f: TextView.() -> Unit, t: TextView.() -> Unit) {
    if (this.text.toString().isNotEmpty()) {
        f(this)
    } else {
        t.invoke(this)
    }
}
