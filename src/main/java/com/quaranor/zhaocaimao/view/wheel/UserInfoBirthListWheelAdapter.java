/*
 * Supplies and styles text rows for a wheel from a list of strings, in the same way as
 * DateWheelAdapter but with taller 50dp rows. The row at the current position gets darker 25sp
 * text, and the other rows get lighter 18sp text with vertical padding; all rows are centered and
 * full width. setDatas replaces the list and calls notifyDataChangedEvent, and a null or empty
 * list counts as zero items.
 */
package com.quaranor.zhaocaimao.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class UserInfoBirthListWheelAdapter extends AbstractWheelTextAdapter {
    // Items
    List<String> itemContents;
    /**
     * Pixel height of each row, converted once from 50dp using the display density.
     */
    int itemHeight;

    public UserInfoBirthListWheelAdapter(Context context, List<String> itemContents , WheelView wheelView) {
        super(context, wheelView);
        this.itemContents = itemContents;
        itemHeight =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,context.getResources().getDisplayMetrics());
    }

    public void setDatas(List<String> itemContents){
        this.itemContents = itemContents;
        // The new list is kept by reference, not copied.
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Guards against a null or empty list by returning an empty string.
        if (itemContents != null && itemContents.size() > 0) {
            return itemContents.get(index);
        }
        return "";
    }


    @Override
    public boolean configTextViewStyleIfNeeded(TextView tvItem, int relativePosition, int currentItem) {
        if (tvItem != null) {
            // Layout params are reused when present, so only their height and width are
            // overwritten.
            ViewGroup.LayoutParams params = tvItem.getLayoutParams();
            if (params == null) {
                tvItem.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            } else {
                params.height = itemHeight;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }


            if (relativePosition == currentItem) {
                tvItem.setGravity(Gravity.CENTER);
                tvItem.setTextColor(Color.parseColor("#333333"));
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            } else {
                tvItem.setGravity(Gravity.CENTER);
                tvItem.setPadding(0, defaultTextGravity, 0, defaultTextGravity);
                tvItem.setTextColor(Color.parseColor("#999999"));
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            // Returns false only when the view is null.
            return true;
        }
        return false;
    }

    @Override
    public int getItemsCount() {
        // Reports zero for a null list as well as an empty one.
        if (itemContents != null && itemContents.size() > 0) {
            return itemContents.size();
        }
        return 0;
    }
}
