/*
 * Lays children out left to right and wraps to a new line when the next child would pass the width
 * inside the padding. It stops taking children once maxLine full lines are recorded. onMeasure
 * groups children into mAllView lines and stores each line's cumulative bottom offset, spacing
 * included, in mLineHeight. onLayout must run after it and reads those two lists to place each
 * child. Spacing and the line limit come from the FlowLayout styleable.
 */
package com.quaranor.zhaocaimao.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.quaranor.zhaocaimao.R

/**
 * 流式自动换行布局，支持超多行自动剪切显示
 */
class MaxLinesFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Rebuilt by each onMeasure, one inner list per line; children past the line limit are in no
     * list and are never laid out.
     */
    private val mAllView: MutableList<List<View>> = ArrayList<List<View>>()
    private val mLineHeight: MutableList<Int> = ArrayList<Int>()

    /**最大行数*/
    private var mMaxLine = Int.MAX_VALUE

    /**垂直间距*/
    private var mVerticalSpace = 0

    /**水平间距*/
    private var mHorizontalSpace = 0

    init {
        // Dimensions are read in pixels; missing attributes keep 0 spacing and an unlimited line
        // count.
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
        mVerticalSpace = typedArray.getDimension(R.styleable.FlowLayout_verticalSpace, mVerticalSpace.toFloat()).toInt()
        mHorizontalSpace = typedArray.getDimension(R.styleable.FlowLayout_horizontalSpace, mHorizontalSpace.toFloat()).toInt()
        mMaxLine = typedArray.getInt(R.styleable.FlowLayout_maxLine, mMaxLine)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 清理数据
        mAllView.clear()
        mLineHeight.clear()

        val selfWidth = MeasureSpec.getMode(widthMeasureSpec)
        val selfHeight = MeasureSpec.getMode(heightMeasureSpec)

        // 该View的宽高
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // 记录当前行的宽高
        var lineWidth = 0
        var lineHeight = 0

        // 记录ViewGroup面临的宽高
        var viewWidth = 0
        var viewHeight = 0

        // 记录每一行所有的View
        var lineViews: MutableList<View> = ArrayList()

        // 每个子View都要测量
        val cCount = childCount
        for (i in 0..cCount - 1) {
            // 获取到该View
            val child = getChildAt(i)

            // 获取LayoutParams
            val lp = child.layoutParams

            // 测量
            var childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width)
            // Children get the parent's specs minus padding only, so one child may be as wide as
            // the whole content area.
            var childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
            child.measure(childWidthSpec, childHeightSpec)

            // child的宽高
            var childWidth = child.measuredWidth
            var childHeight = child.measuredHeight

            // 如果一行已经放不下了？换行逻辑
            if (lineViews.isNotEmpty() && childWidth + mHorizontalSpace + lineWidth > width - paddingLeft - paddingRight) {
                // 记录换行了
                mAllView.add(lineViews)
                // A line wraps only when it already holds a child, so a child wider than the
                // content still gets a line of its own.
                viewHeight += lineHeight + mVerticalSpace
                mLineHeight.add(viewHeight)

                // 记录最大宽度
                viewWidth = Math.max(viewWidth, lineWidth)

                // 重置相关的值
                lineHeight = 0 // 因为是新行咯
                // The child that forced the wrap starts the new line; its height enters lineHeight
                // after the limit check below.
                lineWidth = childWidth // 当前行的宽度就是currentWidth了
                lineViews = ArrayList()
            } else {
                // 不用换行
                lineWidth = lineWidth + childWidth + mHorizontalSpace
            }

            // 父布局出现了设定的最大行数，直接跳出，不再循环
            if (mAllView.size == mMaxLine) {
                // 只测量到最大行数为止
                setMeasuredDimension(if (selfWidth == MeasureSpec.EXACTLY) width else viewWidth + paddingLeft + paddingRight, if (selfHeight == MeasureSpec.EXACTLY) height else viewHeight + paddingTop + paddingBottom)
                // The limit is checked before the child is added, so with maxLine 2 the first
                // child of a third line and everything after it are dropped, and viewHeight keeps
                // its trailing vertical spacing.
                return
            }

            // 将剩下的View装入lineViews
            lineViews.add(child)
            lineHeight = Math.max(lineHeight, childHeight)
        }

        // 最后一行
        viewWidth = Math.max(viewWidth, lineWidth)
        // The last line is added with no vertical spacing after it; with no children this is one
        // empty line of height 0.
        mAllView.add(lineViews)
        viewHeight += lineHeight
        mLineHeight.add(viewHeight)

        // EXACTLY keeps the spec size; any other mode uses the measured content size plus padding.
        setMeasuredDimension(
                /* 宽度 */
                if (selfWidth == MeasureSpec.EXACTLY)
                    width
                else
                    viewWidth + paddingLeft + paddingRight,
                /* 高度 */
                if (selfHeight == MeasureSpec.EXACTLY)
                    height
                else
                    viewHeight + paddingTop + paddingBottom
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // ViewGroup中所有的View
        // 记录一个宽高
        var currentWidth = paddingLeft
        var currentHeight = paddingTop

        // 行数
        val lineNumber = mAllView.size

        for (i in 0..lineNumber - 1) {
            // 对应每一行并做相应偏移
            var lineViews = mAllView[i]

            val lineNumberView = lineViews.size
            for (j in 0..lineNumberView - 1) {
                // 显示一个View
                var view = lineViews[j]

                val left = currentWidth
                val top = currentHeight
                val right = currentWidth + view.measuredWidth
                val bottom = currentHeight + view.measuredHeight

                view.layout(left, top, right, bottom)

                // Each child is followed by mHorizontalSpace, matching the spacing counted in
                // onMeasure.
                currentWidth += view.measuredWidth + mHorizontalSpace
            }

            // The next line starts at the stored running offset, not at this line's tallest child,
            // which is how vertical spacing is applied.
            currentHeight = paddingTop + mLineHeight[i]
            currentWidth = paddingLeft
        }
    }

    companion object {
        const val TAG = "MaxLinesFlowLayout"
    }
}
