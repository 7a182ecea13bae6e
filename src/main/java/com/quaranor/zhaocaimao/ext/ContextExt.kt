package com.quaranor.zhaocaimao.ext

import android.content.Context
import android.widget.Toast

/** A short toast of msg. */
fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
