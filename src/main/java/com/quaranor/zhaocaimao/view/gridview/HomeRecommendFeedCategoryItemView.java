/*
 * Builds a category cell entirely in code: a vertical column holding a 40 dp image in a frame, a
 * small red oval dot pinned to that frame's top end corner, and a one-line name below that ends in
 * an ellipsis when it is too long. setCategoryIconInfo fills the cell from one icon entry and
 * decides the dot from showTip. hideRedPoint clears only the dot.
 */
package com.quaranor.zhaocaimao.view.gridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One cell of the category grid: the icon with its red point (shown while showTip is set) above
 * the name.
 */
public class HomeRecommendFeedCategoryItemView extends LinearLayout {

    private final SimpleDraweeView mIcon;
    private final TextView mName;
    private final TextView mRedPoint;

    public HomeRecommendFeedCategoryItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        setPadding(0, padding, 0, padding);

        FrameLayout iconFrame = new FrameLayout(context);
        mIcon = new SimpleDraweeView(context);
        int iconSize = (int) (40 * density);
        iconFrame.addView(mIcon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        mRedPoint = new TextView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mRedPoint.setBackground(dot);
        // The dot starts hidden, so a cell shows no dot until it is bound with a non-empty
        // showTip.
        mRedPoint.setVisibility(GONE);
        int dotSize = (int) (8 * density);
        // The image and the dot share the frame, so the dot overlaps the image's top end corner
        // instead of taking space of its own.
        iconFrame.addView(mRedPoint, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mName = new TextView(context);
        mName.setTextColor(Color.parseColor("#333333"));
        mName.setGravity(Gravity.CENTER);
        mName.setSingleLine(true);
        mName.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = (int) (6 * density);
        addView(mName, nameParams);
    }

    public void setCategoryIconInfo(CategoryIconList categoryIconList) {
        // Visibility is reset on every bind, so a cell that was hidden earlier shows again once it
        // gets data.
        setVisibility(VISIBLE);
        mName.setText(categoryIconList.name);
        // textSize comes from the entry and is read as sp, so 12 gives 12 sp text.
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, categoryIconList.textSize);
        mIcon.setImageURI(categoryIconList.icon);
        // An empty or null showTip hides the dot, and any other text shows it.
        mRedPoint.setVisibility(TextUtils.isEmpty(categoryIconList.showTip) ? GONE : VISIBLE);
    }

    public void hideRedPoint() {
        mRedPoint.setVisibility(GONE);
    }
}
