/*
 * Shows a horizontally paging, auto-scrolling banner of tribe resource items with a line page
 * indicator, sized to half the screen width. Setup in init wires the adapter, a horizontal
 * LinearLayoutManager, a PagerSnapHelper and a SmoothHandler to one RecyclerView, then hooks the
 * host lifecycle so pause stops and resume restarts auto-scroll. refreshTribeResource pushes new
 * data to the adapter, configures or hides the indicator and jumps to a far-off aligned position
 * so the list can loop. startBanner only runs with more than one item, isOnScreen true and the
 * lifecycle resumed.
 */
package com.quaranor.zhaocaimao.view.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.DensityUtil
import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator

class TribeResourceArea @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), RVLinePageIndicator.OnPageChangeListener {

    var mRecyclerView: RecyclerView? = null
    var mIndicator: RVLinePageIndicator? = null
    var mTribeResourceAdapter: TribeResourceAdapter? = null
    var mSmoothHandler: SmoothHandler? = null

    /**
     * Kept here so onPageSelected can map an ever-growing page position back to a real item.
     */
    private var mTribeResourceItem: List<TribeResourceItemBean>? = null
    /**
     * Set only by the lifecycle observer below; startBanner stays inactive until a resume event
     * has arrived.
     */
    var isLifecycleResume = false
    /**
     * Must be set to true by the caller, or startBanner never starts the handler.
     */
    var isOnScreen = false


    init {
        val view = View.inflate(getContext(), R.layout.home_tribe_res_area, this)
        mRecyclerView = view.findViewById(R.id.wbu_tribe_recycle)
        mIndicator = view.findViewById(R.id.wbu_tribe_indicator)



        val measuredWidth = DensityUtil.getScreenWidth(context)

        val padding = DensityUtil.dip2px(context, 16.5f)
        // With a 1080 px screen and a 50 px padding, the width is 540 - 50 = 490 px.
        val exactlyWidth = measuredWidth / 2 - padding

        mRecyclerView?.layoutParams?.width = exactlyWidth
        mRecyclerView?.layoutParams?.height = DensityUtil.dip2px(context, 120f)

        // The adapter and the lifecycle observer both need a LifecycleOwner, so any other context
        // fails construction immediately.
        if (context !is LifecycleOwner) {
            throw IllegalArgumentException("$context must be LifecycleOwner.")
        } else {
            if (mTribeResourceAdapter == null) {
                val contextLifecycle = context as LifecycleOwner
                mTribeResourceAdapter = TribeResourceAdapter(context, contextLifecycle)
                mRecyclerView?.adapter = mTribeResourceAdapter
                val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                mRecyclerView?.layoutManager = linearLayoutManager
                val mSnapHelper = PagerSnapHelper()
                // The snap helper makes each fling settle on exactly one item, which is what gives
                // the banner its page-by-page feel.
                mSnapHelper.attachToRecyclerView(mRecyclerView)
                mSmoothHandler = SmoothHandler(mRecyclerView!!)
                //设置指示器
                mIndicator?.run {
                    setIndicatorMode(2)
                    setLineWidth(DensityUtil.dip2px(context, 10f))
                    setGapWidth(0f)
                    setSelectedColor(Color.WHITE)
                    setUnselectedColor(Color.WHITE, 125)
                    setCurrentPageModuloMode()
                    setRecyclerView(mRecyclerView)
                }
                mIndicator?.setOnPageChangeListener(this@TribeResourceArea)
            }
            context.getLifecycle().addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause() {
                    isLifecycleResume = false
                    stopBanner()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    isLifecycleResume = true
                    startBanner()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    // Removing the observer on destroy keeps the lifecycle from holding this view
                    // after the host is gone.
                    context.getLifecycle().removeObserver(this)
                }
            })
        }



    }

    /**
     * Call from the main thread with the full list; setting data also decides whether the banner
     * may auto-scroll.
     */
    fun refreshTribeResource(tribeResourceItem: List<TribeResourceItemBean>) {
        mTribeResourceAdapter?.setAdapterData(tribeResourceItem)
        mTribeResourceItem = tribeResourceItem
        mIndicator?.run {
            // With zero or one item there is nothing to loop, so the indicator is hidden and
            // auto-scroll stops.
            if (tribeResourceItem.isNullOrEmpty() || tribeResourceItem.size == 1) {
                visibility = GONE
                stopBanner()
            } else {
                visibility = VISIBLE
                setCount(tribeResourceItem.size)
                setCurrentItem(0)
                // start near the middle, aligned to the first item, so the banner can loop both ways
                mRecyclerView?.scrollToPosition(0x3FFFFFFF - 0x3FFFFFFF % tribeResourceItem.size)
                startBanner()
            }
        }
    }

    fun startBanner() {
        val dataSize = mTribeResourceAdapter?.getAdapterData()?.size ?: 0
        // All three conditions must hold; the lifecycle observer calls this on resume, so a banner
        // that is off screen stays still.
        if (dataSize > 1 && isOnScreen && isLifecycleResume) {
            mSmoothHandler?.start()
        }
    }

    fun stopBanner() {
        mSmoothHandler?.stop()
    }

    override fun onPageSelected(position: Int) {
        try {
            if (position < 0) {
                return
            }
            if (!mTribeResourceItem.isNullOrEmpty()) {
                // The page position grows past the list size while looping, so modulo maps it
                // back; for 3 items, position 1073741824 maps to index 1.
                val index = position % mTribeResourceItem!!.size
                mTribeResourceItem!![index]
            }
        } catch (e: Exception) {
        }
    }
}
