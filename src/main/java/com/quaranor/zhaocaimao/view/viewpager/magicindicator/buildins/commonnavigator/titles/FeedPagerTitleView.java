/*
 * Tab title built as a frame that holds a hidden icon background under a centered TextView. The
 * constructor stores sizes, colors and padding, then init builds the children from those values.
 * Selection callbacks compare against this view's own index. They switch the text color and size,
 * optionally set bold, show or hide the icon, and set the text's top margin. Scroll callbacks
 * change nothing. The width helpers estimate sizes from a character count times the normal text
 * size.
 */
package com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.common.util.DensityUtil;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.UIUtil;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * MagicIndicator标题视图
 */
public class FeedPagerTitleView extends FrameLayout implements IPagerTitleView {

    private View mNoticePointLayout;
    /**
     * Shown only while this title is selected; it carries the tab item background.
     */
    private SimpleDraweeView mIconView;
    private TextView mTextView;

    /**
     * The red point views are never created here, so they stay null unless set elsewhere;
     * hideRedPoint checks for that.
     */
    private TextView mTabRedPointView;
    private TextView mTabRedPointText;
    /**
     * Index of this title, matched against the index passed to onSelected and onDeselected.
     */
    private int mIndex;
    /**
     * The default of 10 is always replaced by the constructor value, which is at least 0.
     */
    private int mTextViewPadding = 10;
    private boolean boldWhenSelected = false;
    /**
     * Both sizes are applied in sp units.
     */
    private float mTextSizeNormale;
    private float mTextSelectFontSize;
    /**
     * Static, so it is computed once from the first context and shared by every instance.
     */
    private static int sTextViewMarginTop;

    private int mTextNormalColor;
    private int mTextSelectedColor;
    private int mTextViewWidth;

    /**
     * @param context            父类上下文
     * @param index              处于父类的角标
     * @param textSizeNormal     标题未选中时的字体大小
     * @param textSizeSelected   标题选中时的字体大小
     * @param textViewPadding textView左右pading
     * @param normalColor        标题未选中时的字体颜色
     * @param selectedColor      标题选中时的字体颜色
     */
    public FeedPagerTitleView(Context context, int index, float textSizeNormal, float textSizeSelected, int textViewPadding, int normalColor, int selectedColor) {
        super(context);
        // Zero means not yet computed.
        if (sTextViewMarginTop == 0) {
            sTextViewMarginTop = DensityUtil.dip2px(context, 2.0f);
        }
        // A negative padding becomes 0, so init never sets a negative padding.
        if (textViewPadding <= 0) {
            textViewPadding = 0;
        }
        mTextNormalColor = normalColor;
        mTextSelectedColor = selectedColor;
        mTextSizeNormale = textSizeNormal;
        mTextSelectFontSize = textSizeSelected;
        mTextViewPadding = textViewPadding;
        // init reads the padding, sizes and colors, so they must be assigned before this call;
        // mIndex is not used by init.
        init(context);
        mIndex = index;
    }

    public FeedPagerTitleView(Context context, int index, float textSizeNormal, float textSizeSelected, int textViewPadding) {
        // Uses default normal and selected text colors when the caller gives none.
        this(context, index, textSizeNormal, textSizeSelected, textViewPadding, Color.parseColor("#505050"), Color.parseColor("#222222"));
    }

    private void init(Context context) {
        removeAllViews();

        mIconView = new SimpleDraweeView(context);
        mIconView.setBackgroundResource(R.drawable.business_tab_layout_item_bg);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        mIconView.setLayoutParams(lp2);
        mIconView.setVisibility(GONE);
        addView(mIconView);

        mTextView = new TextView(context);
        mTextView.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setIncludeFontPadding(false);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(mTextNormalColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeNormale);
        mTextView.setScaleX(1.0f);
        mTextView.setScaleY(1.0f);

        // The new TextView's text is still empty, so count is 0 and the cached width is just both
        // paddings, e.g. padding 10 gives 20.
        getTextViewWidth(getContext(), mTextView.getText().length());

        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mTextView, lp1);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
        params.topMargin = 0;
        mTextView.setLayoutParams(params);
    }

    public void showRedPoint(String point) {
        if (TextUtils.isEmpty(point)) {
            return;
        }
    }

    @Override
    public void hideRedPoint(int index) {
        // 红点视图可能尚未创建
        if (mTabRedPointText != null) {
            mTabRedPointText.setVisibility(GONE);
        }
        if (mTabRedPointView != null) {
            mTabRedPointView.setVisibility(GONE);
        }
    }


    /**
     * 设置textview左右pading
     *
     * @param context
     * @param count      text字数
     * @param viewNumber 在屏幕内显示的View个数
     */
    public void setTextViewPadding(Context context, int count, int viewNumber) {
        // Splits the screen evenly and centers the text in one slot, e.g. width 1080 and
        // viewNumber 4 give 270; count 4 at size 16 gives 64; padding (270 - 64) / 2 = 103. A
        // viewNumber of 0 throws ArithmeticException.
        int perPagerTitleViewwidth = DensityUtil.getScreenWidth(context) / viewNumber;
        int textViewWidth = (int) (count * mTextSizeNormale);
        mTextViewPadding = (perPagerTitleViewwidth - textViewWidth) / 2;
        mTextView.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
    }

    /**
     * 计算TextView中字数的宽度
     *
     * @param context
     * @param count   text字数
     */
    public int getTextWidth(Context context, int count) {
        // Treats count times the normal size as dp and converts it to pixels; neither the padding
        // nor the cached width changes.
        return UIUtil.dip2px(context, count * mTextSizeNormale);
    }

    /**
     * 计算TextView中字数的宽度，包括mTabPadding
     *
     * @param context
     * @param count   text字数
     * @return TextView的宽度
     */
    public int getTextViewWidth(Context context, int count) {
        // Unlike getTextWidth, this has no dp conversion and it caches the result, e.g. count 4,
        // size 16, padding 10 gives 4 * 16 + 20 = 84.
        mTextViewWidth = (int) (count * mTextSizeNormale + mTextViewPadding * 2);
        return mTextViewWidth;
    }

    /**
     * Scroll progress leaves this title unchanged; only selection changes its style.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        // A call made for a different index is ignored.
        if (index != mIndex) {
            return;
        }

        setTextStyle(true);
        // The existing params object is changed in place; selection uses margin 0, the same as
        // setText, and deselection uses 7 pixels.
        LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
        params.topMargin = 0;
        mIconView.setVisibility(VISIBLE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (index != mIndex) {
            return;
        }

        setTextStyle(false);
        LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
        params.topMargin = 7;
        mIconView.setVisibility(GONE);
    }

    public void setTextColor(String color) {
        // Null, empty and non-# strings are ignored, and a malformed # value makes parseColor
        // throw IllegalArgumentException. The next selection change replaces this color.
        if (TextUtils.isEmpty(color) || !color.startsWith("#")) {
            return;
        }
        mTextView.setTextColor(Color.parseColor(color));
    }

    public void setBoldWhenSelected(boolean isBold) {
        this.boldWhenSelected = isBold;
    }

    private void setTextStyle(boolean isSelected) {
        if (isSelected) {
            mTextView.setTextColor(mTextSelectedColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSelectFontSize);
            // The typeface changes only when bold is enabled, so setBoldWhenSelected must be
            // called before the selection events that should use it.
            if (boldWhenSelected) {
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            mTextView.setTextColor(mTextNormalColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeNormale);
            if (boldWhenSelected) {
                mTextView.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
