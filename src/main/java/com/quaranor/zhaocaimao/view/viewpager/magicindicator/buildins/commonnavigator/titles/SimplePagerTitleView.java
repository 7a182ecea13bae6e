/*
 * A text title for CommonNavigator. It shows the selected or normal colour according to whichever
 * of onSelected and onDeselected was called last. It reports the horizontal span of its text,
 * centred within the view, as its content edges.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.UIUtil;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Single-line text title drawn in the selected colour while selected, else in the normal colour.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {
    /**
     * Both colours start at 0, which is fully transparent, until their setters are called. The
     * setters do not repaint; the new colour shows on the next onSelected or onDeselected.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        // Centred gravity matches the content edges below, which assume the text sits in the
        // middle.
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void hideRedPoint(int index) {
    }

    @Override
    public int getContentLeft() {
        // Measures the full current text. With left 100, width 80 and text 40, the result is 100 +
        // 40 - 20 = 120.
        int width = (int) getPaint().measureText(getText().toString());
        return getLeft() + getWidth() / 2 - width / 2;
    }

    @Override
    public int getContentTop() {
        // Vertically the content is the whole view.
        return getTop();
    }

    @Override
    public int getContentRight() {
        int width = (int) getPaint().measureText(getText().toString());
        // Same measure as getContentLeft: the same example gives 160. Integer halving can shorten
        // an odd width by one pixel.
        return getLeft() + getWidth() / 2 + width / 2;
    }

    @Override
    public int getContentBottom() {
        return getBottom();
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
