/*
 * Scrolls a RecyclerView sideways by a third of its width every four seconds; each handled message
 * schedules the next until stop sets the flag and drops pending messages.
 */
package com.quaranor.zhaocaimao.common.util

import android.os.Handler
import android.os.Message
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

class SmoothHandler(val view: RecyclerView) : Handler() {
    /**
     * The width is read once, at construction.
     */
    private val dis = view.width / 3
    var isStop = false
    override fun handleMessage(msg: Message) {
        if (isStop) return
        view.smoothScrollBy(dis, 0, LinearInterpolator())
        sendEmptyMessageDelayed(1, 4000)
    }

    fun stop() {
        isStop = true
        removeMessages(1)
    }

    fun start() {
        if ((view.adapter?.itemCount ?: 0) == 0) return
        isStop = false
        removeMessages(1)
        sendEmptyMessageDelayed(1, 4000)
    }
}
