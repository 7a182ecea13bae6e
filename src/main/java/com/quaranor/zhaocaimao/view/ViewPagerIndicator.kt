/*
 * Builds a row of tab titles, each with an underline, from styled attributes and keeps that row in
 * step with a ViewPager. init reads the colours, the underline size and the title array, then
 * inflates one child per title and records its title and underline in viewArrayList. A tap on a
 * child highlights it and moves the pager. After setViewPager, page changes from swiping highlight
 * the matching tab through refreshView. All titles start in the unselected colour until
 * refreshView is first called.
 */
package com.quaranor.zhaocaimao.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.getColorK

/**
 * ViewPager指示器
 */
class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds one entry per title, in child order, so a list index is also the pager page index.
     */
    private lateinit var viewArrayList: ArrayList<ViewArray>
    /**
     * Stays null until setViewPager is called; a tap before then only changes the highlight.
     */
    private var viewPager: ViewPager? = null
    private var selectedColor: Int = 0
    private var unselectedColor: Int = 0

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Without attrs, the values come only from the theme.
        val typedArray = if (attrs != null) context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator) else
            context.obtainStyledAttributes(R.styleable.ViewPagerIndicator)
        // Attributes are read by raw index into R.styleable.ViewPagerIndicator, so these indices
        // must match the declared attribute order.
        selectedColor = typedArray.getColor(0, getColorK(R.color.colorPrimary))
        unselectedColor = typedArray.getColor(4, getColorK(R.color.color_6C6D87))
        // The defaults 20 and 12 are raw pixels, not dp.
        val underlineWidth = typedArray.getDimensionPixelSize(3, 20)
        val underlineHeight = typedArray.getDimensionPixelSize(2, 12)
        val titles = typedArray.getTextArray(1)
        // Every value is read before recycle, because the TypedArray must not be touched after it.
        typedArray.recycle()
        viewArrayList = ArrayList<ViewArray>()
        titles.forEachIndexed { index, title ->
            val view: View = LayoutInflater.from(context).inflate(R.layout.custom_indicator, this, false)
            // Inflating against this parent without attaching gives LinearLayout params, so each
            // tab gets weight 1 and an equal share of spare width.
            val layoutParams: LayoutParams = view.layoutParams as LayoutParams
            layoutParams.weight = 1.0f
            val titleTv: TextView = view.findViewById<TextView>(R.id.tv_title)
            val underlineView: View = view.findViewById<View>(R.id.view_underline)
            titleTv.text = title
            titleTv.setTextColor(unselectedColor)
            underlineView.layoutParams.height = underlineHeight
            underlineView.layoutParams.width = underlineWidth
            // The underline always keeps the selected colour; refreshView only toggles its
            // visibility.
            underlineView.setBackgroundColor(selectedColor)
            view.setOnClickListener {
                refreshView(index)
                // If the page actually changes, onPageSelected calls refreshView again with the
                // same index.
                viewPager?.currentItem = index
            }
            viewArrayList.add(ViewArray(titleTv, underlineView))
            addView(view)
        }

    }

    /**
     * Each call adds another listener; earlier listeners are not removed.
     */
    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                refreshView(position)
            }
        })
    }

    /**
     * Highlights exactly the tab at position with bold text, the selected colour and a visible
     * underline, and resets the others. For example, with 3 tabs, position 1 styles only the
     * middle tab. INVISIBLE keeps each underline's space, so the layout does not shift. A position
     * outside 0..size-1 leaves every tab unselected.
     */
    fun refreshView(position: Int) {
        viewArrayList.forEachIndexed { index, viewArray ->
            if (position == index) {
                viewArray.mTitleTv.setTextColor(selectedColor)
                viewArray.mTitleTv.setTypeface(Typeface.DEFAULT_BOLD)
                viewArray.mUnderlineView.visibility = View.VISIBLE
            } else {
                viewArray.mTitleTv.setTextColor(unselectedColor)
                viewArray.mTitleTv.setTypeface(Typeface.DEFAULT)
                viewArray.mUnderlineView.visibility = View.INVISIBLE
            }
        }
    }

    private inner class ViewArray(val mTitleTv: TextView, val mUnderlineView: View)
}
