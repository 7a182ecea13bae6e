/*
 * Auto-scrolls a RecyclerView banner. start queues a message after delayMillis, and each handled
 * message scrolls one view width and queues the next. stop sets isStop and drops pending messages.
 */
package com.quaranor.zhaocaimao.view.banner

import android.os.Handler
import android.os.Message
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

//Interval:间隔
val BANNER_LOOP_INTERVAL = 5000L

/**
 * 平滑滚动
 */
class SmoothHandler constructor(val view: RecyclerView, val delayMillis: Long = 5000L) : Handler() {
    companion object {
        private const val MSG_WHAT = 1
    }

    private var isStop = false
    override fun handleMessage(msg: Message) {
        if (isStop)
            return
        view.smoothScrollBy(view.measuredWidth, 0, LinearInterpolator())
        // Later repeats use BANNER_LOOP_INTERVAL; only the first delay follows delayMillis.
        sendEmptyMessageDelayed(MSG_WHAT, BANNER_LOOP_INTERVAL)
    }

    /**
     *   暂时停止轮播
     */
    fun stop() {
        isStop = true
        removeMessages(MSG_WHAT)
    }

    /**
     *   恢复轮播
     */
    fun start() {
        isStop = false
        // Removing first stops a repeated start from running two loops.
        removeMessages(MSG_WHAT)
        sendEmptyMessageDelayed(MSG_WHAT, delayMillis)
    }
}
