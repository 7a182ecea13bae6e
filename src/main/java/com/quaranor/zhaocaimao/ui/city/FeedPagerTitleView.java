/*
 * Builds a pager tab title: a vertical layout with a single-line, end-ellipsized text above a
 * small 30×3 dp bar. The constructor stores the colours, text sizes and padding, builds the
 * children through init, and then records the tab's index. The indicator calls onSelected and
 * onDeselected with a tab index. Each view ignores indexes other than its own; for its own index
 * it switches text colour, size and, optionally, bold, and shows or hides the bar. The width
 * helpers estimate the tab's width as text size times character count, plus padding.
 */
package com.quaranor.zhaocaimao.ui.city;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.common.util.DensityUtil;
import com.quaranor.zhaocaimao.common.util.ScreenUtils;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.UIUtil;
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class FeedPagerTitleView extends LinearLayout implements IPagerTitleView {

    /**
     * Used only until the constructor replaces it with the padding argument.
     */
    private final static int DEFAULT_TEXT_PADDING = 10;
    /**
     * Static and shared by all instances: it is computed once as 2 dp from the first context, and
     * only while it is still 0.
     */
    private static int sTextViewMarginTop;
    private TextView mTextView;
    private int mTextViewPadding = DEFAULT_TEXT_PADDING;
    private View mNoticePointLayout;
    private TextView mTabRedPointText;
    private TextView mTabRedPointView;
    private int mTextViewWidth;

    private boolean boldWhenSelected = false;
    private int mTextSelectedColor;
    private int mTextNormalColor;
    private float mTextSelectFontSize;
    private float mTextSizeNormale;
    private SimpleDraweeView mIconView;
    private int mIndex;

    /**
     * Uses #505050 for the normal text colour and #222222 for the selected one.
     */
    public FeedPagerTitleView(Context context, int index,float textSizeNormal, float textSelectFontSize, float padding) {
        this(context, index,textSizeNormal, textSelectFontSize, padding, Color.parseColor("#505050"), Color.parseColor("#222222"));
    }

    public FeedPagerTitleView(Context context, int index,float textSizeNormal, float textSelectFontSize, float padding, int textNormalColor, int textSelectedColor) {
        super(context);
        if (sTextViewMarginTop == 0) {
            sTextViewMarginTop = DensityUtil.dip2px(context, 2);
        }
        // Negative padding is clamped to 0. Fractions are dropped by the int cast below, so 7.9
        // becomes 7.
        if (padding <= 0) {
            padding = 0;
        }
        mTextNormalColor = textNormalColor;
        mTextSelectedColor = textSelectedColor;
        mTextSizeNormale = textSizeNormal;
        mTextSelectFontSize = textSelectFontSize;
        mTextViewPadding = (int) padding;
        init(context);
        // Set after init, which does not read the index.
        mIndex=index;
    }

    private void init(Context context) {

        // Clears any children so that the layout holds only the text and the bar built below.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        mTextView = new TextView(context);
        mTextView.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setSingleLine();
        mTextView.setIncludeFontPadding(false);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(mTextNormalColor);
        // Sizes are in dip, so the user's font-scale setting does not change the tab text.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeNormale);
        mTextView.setScaleX(1f);
        mTextView.setScaleY(1f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        addView(mTextView, textParams);

        mIconView = new SimpleDraweeView(context);
        mIconView.setBackgroundResource(R.drawable.fragment_indicator_bg);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, 30), ScreenUtils.dip2px(context, 3));
        params.gravity = Gravity.CENTER;
        params.topMargin = ScreenUtils.dip2px(context, 8);
        mIconView.setLayoutParams(params);
        // The bar is INVISIBLE rather than GONE, so it keeps its space and the text does not shift
        // when the tab is selected.
        mIconView.setVisibility(View.INVISIBLE);
        addView(mIconView);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Every title view can receive callbacks for any tab index, so only calls for this view's
        // own index act.
        if(index!=mIndex){
            return;
        }
        setTextStyle(true);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        // 7 is in raw pixels, not dp.
        textParams.topMargin = 7;
        mIconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if(index!=mIndex){
            return;
        }
        setTextStyle(false);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        textParams.topMargin = 7;
        mIconView.setVisibility(View.INVISIBLE);
    }

    public void setTextColor(String color) {
        // Only strings that start with '#' are parsed; anything else leaves the colour unchanged.
        // Color.parseColor still throws on a malformed value such as "#12".
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            mTextView.setTextColor(Color.parseColor(color));
        }
    }

    public void showRedPoint(String amount) {
        if (TextUtils.isEmpty(amount)) {
        }
    }

    @Override
    public void hideRedPoint(int position) {
        // Each red-point view is hidden only if it exists; init creates neither.
        if (mTabRedPointText != null) {
            mTabRedPointText.setVisibility(View.GONE);
        }
        if (mTabRedPointView != null) {
            mTabRedPointView.setVisibility(View.GONE);
        }
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        // Resets the top margin to 0 and applies the params again so the layout picks up the
        // change.
        textParams.topMargin = 0;
        mTextView.setLayoutParams(textParams);
    }

    public void setTextViewPadding(Context context, int length, int size) {
        // Splits the screen width into size equal slots and takes away the estimated text width.
        // Example: 1080 px screen, size 4, text size 15, length 2 gives 270 − 30 = 240, so the
        // padding is 120 on each side. The result is negative when the estimate is wider than the
        // slot.
        int width = DensityUtil.getScreenWidth(context) / size - ((int) (mTextSizeNormale * length));
        mTextViewPadding = width / 2;
        mTextView.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
    }

    public int getTextWidth(Context context, int length) {
        // Estimates the text width as size times character count in dp, converted to pixels. For
        // example, 15 × 4 characters is 60 dp.
        return UIUtil.dip2px(context, mTextSizeNormale * length);
    }

    public int getTextViewWidth(Context context, int length) {
        // Uses the same estimate without dp conversion and adds padding on both sides. For
        // example, 15 × 4 + 120 × 2 = 300. The result is cached in mTextViewWidth.
        mTextViewWidth = (int) (mTextSizeNormale * length + mTextViewPadding * 2);
        return mTextViewWidth;
    }

    public void setBoldWhenSelected(boolean boldWhenSelected) {
        this.boldWhenSelected = boldWhenSelected;
    }

    private void setTextStyle(boolean isSelected) {
        if (isSelected) {
            mTextView.setTextColor(mTextSelectedColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSelectFontSize);
            // The typeface is changed only when boldWhenSelected is on; otherwise it stays as it
            // is.
            if (boldWhenSelected) {
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            mTextView.setTextColor(mTextNormalColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeNormale);
            if (boldWhenSelected) {
                mTextView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

}
