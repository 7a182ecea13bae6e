/*
 * Cycles a list of SearchRollDataBean titles through a two-child ViewSwitcher, sliding one line up
 * every LOOP_LOOPER_RATE milliseconds. setLooperDataList fills both children and starts the loop.
 * Each Handler tick then refills the current and next TextView from mCurrentIndex, calls showNext
 * and records the now-visible item for getCurrentData. The slide animations are built in
 * onSizeChanged from the view's height, and stopLooper and starLooper pause and resume the tick.
 */
package com.quaranor.zhaocaimao.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.ViewSwitcher

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.SearchRollDataBean

/**
 * 移动显示文字，点睛View
 */
class HomeSearchRollView(context: Context?, attrs: AttributeSet?) : ViewSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    /**
     * Index of the item written into the current child by the next inflateData; after each fill it
     * points at the item now shown, may equal mDataSize, and wraps to 0 on the next fill.
     */
    private var mCurrentIndex: Int = 0

    /**
     * The item actually on screen, returned by getCurrentData; with 3 items the ticks give item1,
     * item2, item0 (index 3 falls back to 0), item1 and so on.
     */
    private var mRealVisibleBean: SearchRollDataBean? = null

    private var mDataList: List<SearchRollDataBean>? = null

    /**
     * Set by setLooperDataList so the first tick skips inflateData and reuses the texts already
     * filled there.
     */
    private var isFirstLooper: Boolean = false

    private var isLoop: Boolean = false

    private var mDataSize: Int = 0

    /**
     * Bound to the looper of the constructing thread, so myLooper() must be non-null there.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg?.let {
                if (msg.what == LOOP_MESSAGE_CODE) {
                    //说明此时正在轮询，并且轮询状态
                    if (isLoop) {
                        if (!isFirstLooper) {
                            inflateData()
                        }
                        isFirstLooper = false
                        // If the hosting Activity is finishing, the tick returns before showNext
                        // and posts no further message, so the loop ends here.
                        if (context is Activity) {
                            if (context.isFinishing) {
                                return
                            }
                        }
                        showNext()
                        val index = if (mCurrentIndex <= mDataSize - 1) mCurrentIndex else 0
                        mRealVisibleBean = mDataList?.get(index)
                        sendEmptyMessageDelayed(LOOP_MESSAGE_CODE, LOOP_LOOPER_RATE)
                    }
                }
            }
        }
    }

    init {
        setFactory(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != 0 && h != 0) {
            // The incoming child rises from one height below and starts after 200 ms, so the
            // outgoing one has finished sliding up by one height first; a zero size skips this.
            val animIn = TranslateAnimation(0f, 0f, h.toFloat(), 0f)
            animIn.startOffset = 200
            animIn.duration = 200
            animIn.interpolator = AccelerateDecelerateInterpolator()
            val animOut = TranslateAnimation(0f, 0f, 0f, -h.toFloat())
            animOut.duration = 200
            animOut.interpolator = AccelerateDecelerateInterpolator()

            outAnimation = animOut
            inAnimation = animIn
        }
    }

    private fun inflateData() {
        if(mCurrentIndex > mDataList!!.size-1)
            mCurrentIndex = 0

        if (mDataList.isNullOrEmpty())
            return

        val currentBean = mDataList?.get(mCurrentIndex) ?: return
        val curView = currentView.findViewById<TextView>(R.id.roll_search_text)
        curView.text = currentBean.title

        var nextIndex = mCurrentIndex + 1
        if (nextIndex > mDataSize - 1) {
            nextIndex = 0
        }

        val nextSearchBean = mDataList?.get(nextIndex) ?: return
        val nextView = nextView.findViewById<TextView>(R.id.roll_search_text)
        nextView.text = nextSearchBean.title
        mCurrentIndex++
    }

    /**
     * Called through setFactory to create the switcher's two children; attachToRoot is false
     * because ViewSwitcher adds them itself.
     */
    override fun makeView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.home_search_roll_textview, this, false)
        return view
    }

    /**设置轮询数据集合*/
    fun setLooperDataList(dataList: List<SearchRollDataBean>?) {
        // Null or empty input only hides the view and returns, leaving the earlier data and any
        // running loop as they were.
        if (dataList == null || dataList.isEmpty()) {
            this.visibility = View.GONE
            return
        }

        this.visibility = View.VISIBLE
        mRealVisibleBean = dataList[0]
        mDataList = dataList
        mDataSize = dataList.size
        isFirstLooper = true
        mCurrentIndex = 0
        inflateData()
        starLooper()
    }

    /**开启轮询*/
    fun starLooper() {
        if (mDataList.isNullOrEmpty()) {
            return
        }
        // The isLoop guard keeps repeated calls from queuing several tick messages; the first tick
        // comes after a full interval.
        if (!isLoop) {
            isLoop = true
            mHandler.sendEmptyMessageDelayed(LOOP_MESSAGE_CODE, LOOP_LOOPER_RATE)
        }
    }

    /**停止轮询*/
    fun stopLooper() {
        isLoop = false
        // Indexes are kept, so a later starLooper resumes from the same item.
        mHandler.removeMessages(LOOP_MESSAGE_CODE)
    }


    /**获取当前轮询的数据*/
    fun getCurrentData() = mRealVisibleBean

}

/**默认的轮询间隔*/
var LOOP_LOOPER_RATE = 1000L * 5

/**规定的轮询code*/
var LOOP_MESSAGE_CODE = 1001
