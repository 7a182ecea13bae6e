/*
 * Supplies the text rows of the date picker's wheels from a list of strings and styles each row as
 * it is shown. Every row is 35dp tall, full width and centered; the row at the current position
 * gets darker 18sp text, and the others get lighter 14sp text with vertical padding. setData swaps
 * the list and then calls notifyDataChangedEvent. A null or empty list counts as zero items.
 */
package com.quaranor.zhaocaimao.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DateWheelAdapter extends AbstractWheelTextAdapter {
    // Items
    private List<String> itemContents;
    /**
     * Row height in pixels, computed once in the constructor from 35dp (for example 105px at a
     * display density of 3).
     */
    private int itemHeight;
    /**
     * Constructor
     *
     * @param context      the current context
     * @param itemContents the texts shown by the wheel
     * @param wheelView    the wheel view using this adapter
     */
    DateWheelAdapter(Context context, List<String> itemContents , WheelView wheelView) {
        super(context, wheelView);
        this.itemContents = itemContents;
        itemHeight =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35,context.getResources().getDisplayMetrics());
    }

    /**
     * 设置数据源
     *
     * @param model
     */
    public void setData(List<String> model) {
        // The list is stored by reference and not copied, so later changes to it show through on
        // the next redraw.
        this.itemContents = model;
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null or empty list yields an empty string instead of calling get, which would throw.
        if (itemContents != null && itemContents.size() > 0) {
            return itemContents.get(index);
        }
        return "";
    }

    @Override
    public boolean configTextViewStyleIfNeeded(TextView tvItem, int relativePosition, int currentItem) {
        if (tvItem != null) {
            // Existing params are changed in place; new ones are made only when the view has none
            // yet.
            ViewGroup.LayoutParams params = tvItem.getLayoutParams();
            if (params == null) {
                tvItem.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            } else {
                params.height = itemHeight;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            tvItem.setGravity(Gravity.CENTER);


            // The current row and the others differ only in padding, color and text size.
            if (relativePosition == currentItem) {
                tvItem.setTextColor(Color.parseColor("#333333"));
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                tvItem.setPadding(0, defaultTextGravity, 0, defaultTextGravity);
                tvItem.setTextColor(Color.parseColor("#999999"));
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            // True means the view was styled; false is returned only for a null view.
            return true;
        }
        return false;
    }

    @Override
    public int getItemsCount() {
        // Null and empty both report zero, matching getItemText.
        if (itemContents != null && itemContents.size() > 0) {
            return itemContents.size();
        }
        return 0;
    }
}
