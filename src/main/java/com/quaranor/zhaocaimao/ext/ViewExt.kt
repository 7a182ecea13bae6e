package com.quaranor.zhaocaimao.ext

import android.view.View

/** VISIBLE when visible, else GONE. */
fun View.changeVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
