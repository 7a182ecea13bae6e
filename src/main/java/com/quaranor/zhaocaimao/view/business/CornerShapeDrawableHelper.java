/*
 * Builds rounded-rectangle GradientDrawable backgrounds and sets them on a view, from either
 * packed color ints or color strings. A color string is only parsed when it starts with '#'. For a
 * null, empty or named color, that part keeps its default and Color.parseColor is never called.
 * Each corner or gradient call creates its own drawable for the view it styles.
 */
package com.quaranor.zhaocaimao.view.business;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

public class CornerShapeDrawableHelper {
    public static void toCorner(View view, float radius, int bgColor, int colorBorder, int strokeWidth) {
        GradientDrawable frameShiftParent = new GradientDrawable();
        frameShiftParent.setShape(GradientDrawable.RECTANGLE);
        frameShiftParent.setCornerRadius(radius);
        frameShiftParent.setColor(bgColor);
        // strokeWidth is in pixels, and colorBorder is used as a packed ARGB int with no checks.
        frameShiftParent.setStroke(strokeWidth, colorBorder);
        view.setBackground(frameShiftParent);
    }

    /**
     * 渐变背景色
     *
     * @param view        view
     * @param radius      圆角
     * @param strartColor 渐变起点颜色
     * @param endColor    渐变终点颜色
     */
    public static void toGradientCorner(View view, int radius, String strartColor, String endColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);//设置图片的形状：矩形
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置渐变色的类型
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);//设置渐变方向
        // Both ends start transparent, so a missing or non-'#' color fades from or to nothing. For
        // example, start "#ff0000" with end "red" gives red fading to transparent, top to bottom.
        int[] gradientColor = {Color.TRANSPARENT, Color.TRANSPARENT};
        gradientDrawable.setCornerRadius(radius);//设置四个圆角的半径大小

        if (!TextUtils.isEmpty(strartColor) && strartColor.startsWith("#")) {
            // Color.parseColor throws IllegalArgumentException for a malformed '#' string such as
            // "#12", so the prefix check is not full validation.
            gradientColor[0] = Color.parseColor(strartColor);
        }
        if (!TextUtils.isEmpty(endColor) && endColor.startsWith("#")) {
            gradientColor[1] = Color.parseColor(endColor);
        }
        //设置渐变的颜色数组
        gradientDrawable.setColors(gradientColor);

        view.setBackground(gradientDrawable);
    }

    public static void toCorner(View view, int radius, String bgStrColor, String colorBorderStrColor, int strokeWidth) {
        GradientDrawable frameShiftParent = new GradientDrawable();
        frameShiftParent.setShape(GradientDrawable.RECTANGLE);
        frameShiftParent.setCornerRadius(radius);
        // Without a '#' background string no fill color is set, so the drawable keeps its default,
        // unfilled state.
        if (!TextUtils.isEmpty(bgStrColor) && bgStrColor.startsWith("#")) {
            frameShiftParent.setColor(Color.parseColor(bgStrColor));
        }
        // The border is drawn only for a '#' border color; otherwise strokeWidth has no effect.
        if (!TextUtils.isEmpty(colorBorderStrColor) && colorBorderStrColor.startsWith("#")) {
            frameShiftParent.setStroke(strokeWidth, Color.parseColor(colorBorderStrColor));
        }

        view.setBackground(frameShiftParent);
    }
    public static void toCornerNoContent(View view, int radius, String bgStrColor, String colorBorderStrColor, int strokeWidth) {
        GradientDrawable frameShiftParent = new GradientDrawable();
        // The shape stays at GradientDrawable's default rectangle and no fill color is ever set,
        // so only the rounded stroke shows.
        frameShiftParent.setCornerRadius(radius);
        if (!TextUtils.isEmpty(bgStrColor) && bgStrColor.startsWith("#")) {

        }
        if (!TextUtils.isEmpty(colorBorderStrColor) && colorBorderStrColor.startsWith("#")) {
            frameShiftParent.setStroke(strokeWidth, Color.parseColor(colorBorderStrColor));
        }
        view.setBackground(frameShiftParent);
    }
    /**
     * 不同状态显示不同背景色
     */
    public static void addSelector(View view, int stateDefault, int stateSelect, Drawable dra) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        //未选中
        stateListDrawable.addState(new int[]{stateDefault},
                dra);
        //选中
        stateListDrawable.addState(new int[]{stateSelect},
                dra);
        view.setBackground(stateListDrawable);
    }
}
