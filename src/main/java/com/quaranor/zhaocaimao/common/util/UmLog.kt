/*
 * Writes each event key to the debug log under the UmLog tag, together with its parameter map when
 * one is given.
 */
package com.quaranor.zhaocaimao.common.util

import android.util.Log

class UmLog {

    companion object {
        private const val TAG = "UmLog"
        const val SOURCE = "source"

        const val TYPE = "type"
        @JvmOverloads
        fun onEvent(key: String, params: Map<String, String>? = null) {

            if (params != null)
                Log.d(TAG, "key:$key,params$params")
            else
                Log.d(TAG, "key:$key")

        }
    }
}
