/*
 * Holds the home grid's category icons and splits them into the lists the grid shows. getStyle
 * chooses between a two-row layout and a big-plus-small layout. delIconList uses that choice to
 * cut a copy of the source into bigList, smallList and moreList. When the icons overflow, it
 * inserts storageIcon, flagged isMore, as the last visible cell.
 */
package com.quaranor.zhaocaimao.view.gridview;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 首页bus入口字段
 */

public class CategoryIconEntity {

    public static final int ICONA_STYLE_BIG = 5;// 大icon 略显高

    public static final int ICONA_STYLE_SMALL = 6;// 小icon 较紧凑（icon_style为1）
    public static final int ICONA_STYLE_MORE = 7;// 小icon 较展开
    private final int CATEGOTY_STYLE_TWO_MORE = 0;

    /**
     * style 0 表示两行；非0样式在图标不超过10个时回落为0
     */
    private int style;

    public int getStyle() {
        // Ten or fewer icons always force style 0, and the reset is written back to the field, so
        // later calls keep returning 0. iconList must be set before this is called.
        if (style != 0 && iconList.size() <= 10) {
            style = CATEGOTY_STYLE_TWO_MORE;
        }
        return style;
    }

    public List<CategoryIconList> getData(List<CategoryIconList> sourceList, int iconStyle) {
        // Only the small style changes anything; the icons are changed in place and the same list
        // is returned.
        if (iconStyle == ICONA_STYLE_SMALL) {
            for (int i = 0; i < sourceList.size(); i++) {
                sourceList.get(i).iconStyle = 1;
                sourceList.get(i).textSize = 11;
            }
        }
        return sourceList;
    }


    public List<CategoryIconList> iconList;

    public List<CategoryIconList> bigList;
    public List<CategoryIconList> smallList;
    public List<CategoryIconList> moreList;
    public CategoryIconList storageIcon;


    /**
     * 按行数拆分为大图标、小图标和折叠部分，超出时插入“更多”入口
     */
    public void delIconList(int row, List<CategoryIconList> sourceDataList) {
        List<CategoryIconList> tagList = new ArrayList<>(sourceDataList);
        int tempSize = row * 2;

        if (getStyle() == CATEGOTY_STYLE_TWO_MORE) {
            if (tagList.size() <= tempSize) {
                bigList = tagList;
            } else {
                storageIcon.isMore = true;
                // With row 2 and 6 icons, storageIcon goes in at index 3. bigList then holds icons
                // 0–2 plus the more entry, and moreList holds icons 3–5. Both lists are views of
                // the copy, not of sourceDataList.
                tagList.add(tempSize - 1, storageIcon);
                bigList = tagList.subList(0, tempSize);
                moreList = tagList.subList(tempSize, tagList.size());
            }
        } else {
            int temMoreSize = row * 3;
            if (tagList.size() <= temMoreSize) {
                bigList = tagList.subList(0, tempSize);
                smallList = tagList.subList(tempSize, tagList.size());
            } else {
                storageIcon.isMore = true;
                // With row 2 and 12 icons, the more entry goes in at index 5. bigList holds icons
                // 0–3, smallList holds icon 4 plus the more entry, and moreList holds icons 5–11.
                tagList.add(temMoreSize - 1, storageIcon);
                bigList = tagList.subList(0, tempSize);
                smallList = tagList.subList(tempSize, temMoreSize);
                moreList = tagList.subList(temMoreSize, tagList.size());
            }
        }
    }
}
