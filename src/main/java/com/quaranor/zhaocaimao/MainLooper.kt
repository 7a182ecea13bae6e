package com.quaranor.zhaocaimao

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
object MainLooper {

    private val handler = Handler(Looper.getMainLooper())

    /** Runs r now when already on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(r: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            handler.post(r)
        }
    }
}
