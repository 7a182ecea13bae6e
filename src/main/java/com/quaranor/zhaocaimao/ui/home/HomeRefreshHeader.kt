/*
 * Provides a pull-to-refresh header based on ClassicsHeader with a white accent and the arrow and
 * last-update text hidden. It shows its title only in the release, refreshing and two-level
 * states. The init block sets ClassicsHeader.REFRESH_HEADER_PULLING, a static field, to empty.
 * That change is process-wide, so it applies to every ClassicsHeader created afterward, not just
 * this one.
 */
package com.quaranor.zhaocaimao.ui.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class HomeRefreshHeader(
    context: Context,
    attrs: AttributeSet
) : ClassicsHeader(context, attrs) {
    init {
        mEnableLastTime = false
        setAccentColor(Color.WHITE)
        mArrowView.visibility = View.GONE
        mLastUpdateText.visibility = View.GONE
        ClassicsHeader.REFRESH_HEADER_PULLING = ""
    }
    /**
     * Replaces the parent's state handling without calling super. No branch makes the arrow
     * visible, so its rotations act on a hidden view.
     */
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        val arrowView = mArrowView
        val lastUpdateText = mLastUpdateText
        when (newState) {
            RefreshState.None -> {
                // mEnableLastTime is false from init, so this resolves to GONE.
                lastUpdateText.visibility = if (mEnableLastTime) View.VISIBLE else View.GONE
                mTitleText.text = mTextPulling
                arrowView.visibility = View.GONE
                mTitleText.visibility = View.GONE
                arrowView.animate().rotation(0f) //箭头朝下（向下转0度）
            }
            RefreshState.PullDownToRefresh -> {
                mTitleText.text = mTextPulling
                arrowView.visibility = View.GONE
                mTitleText.visibility = View.GONE
                arrowView.animate().rotation(0f) //箭头朝下（向下转0度）
            }
            RefreshState.ReleaseToRefresh -> {
                mTitleText.text = mTextRelease
                mTitleText.visibility = View.VISIBLE
                arrowView.animate().rotation(180f) //箭头朝上（向上转180度）
            }
            RefreshState.Loading -> {
                arrowView.visibility = View.GONE
                // As in the None case, this resolves to GONE because last-update time is disabled.
                lastUpdateText.visibility = if (mEnableLastTime) View.INVISIBLE else View.GONE
                mTitleText.text = mTextLoading
                mTitleText.visibility = View.GONE
            }
            // Refreshing and RefreshReleased share the same display: the refreshing text is shown.
            RefreshState.Refreshing,
            RefreshState.RefreshReleased -> {
                mTitleText.text = mTextRefreshing
                mTitleText.visibility = View.VISIBLE
                arrowView.visibility = View.GONE
            }
            RefreshState.ReleaseToTwoLevel -> {
                mTitleText.text = mTextSecondary
                mTitleText.visibility = View.VISIBLE
                arrowView.animate().rotation(0f) //箭头朝下（向下转0度）
            }
            else -> {
            }
        }
    }
}
