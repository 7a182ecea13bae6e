/*
 * Draws a divider after the items of a RecyclerView: to the right of each item when orientation is
 * HORIZONTAL, and below it otherwise. getItemOffsets and onDraw both ask hasDivider, so the gap
 * reserved and the drawable painted always match. The last adapter item gets neither unless
 * drawLast is true. The divider's intrinsic size sets the gap. Until setDrawable is called, the
 * divider is a transparent ColorDrawable with no intrinsic size, so no space is reserved.
 */
package com.quaranor.zhaocaimao.ui.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws setDrawable's drawable between the items of a list laid out in orientation; after the
 * last item too only when drawLast is true.
 */
class CheckDividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val drawLast: Boolean
) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable = ColorDrawable(0)

    fun setDrawable(drawable: Drawable) {
        mDivider = drawable
    }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Example: with 5 items and drawLast false, positions 0 to 3 get a divider and position 4
        // does not. A view whose position is NO_POSITION gets none.
        return position != RecyclerView.NO_POSITION && (drawLast || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Drawables without an intrinsic size report -1; coerceAtLeast(0) turns that into no
            // gap instead of a negative offset.
            outRect.set(0, 0, mDivider.intrinsicWidth.coerceAtLeast(0), 0)
        } else {
            outRect.set(0, 0, 0, mDivider.intrinsicHeight.coerceAtLeast(0))
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The drawable is placed just past the child's edge, inside the gap that
                // getItemOffsets reserved.
                val left = child.right
                mDivider.setBounds(left, child.top, left + mDivider.intrinsicWidth.coerceAtLeast(0), child.bottom)
            } else {
                val top = child.bottom
                mDivider.setBounds(child.left, top, child.right, top + mDivider.intrinsicHeight.coerceAtLeast(0))
            }
            mDivider.draw(c)
        }
    }
}
