/*
 * Reorders a list for paged grids so that, read row by row with columnsCount items per row, the
 * data runs down each column. Within a page, result slot row*columnsCount+col holds data item
 * col*rowsCount+row, offset by the page start. Slots with no data are filled with null.
 */
package com.quaranor.zhaocaimao.common.util;

import java.util.ArrayList;
import java.util.List;

public class GridPagerUtils {
    public GridPagerUtils() {
    }

    public static <T> List<T> transformAndFillEmptyData(List<T> data, int columnsCount, int rowsCount) {
        List<T> result = new ArrayList<>();
        int dataSize = data.size();
        // Both counts must be positive; a pageSize of zero makes the modulo below throw
        // ArithmeticException.
        int pageSize = columnsCount * rowsCount;
        int finalCount;
        if (dataSize < pageSize) {
            finalCount = pageSize;
        } else {
            // Pads up to whole pages: 7 items on a 2x3 page give 12 slots, and an empty list gives
            // one page of nulls.
            finalCount = dataSize % pageSize == 0 ? dataSize : (dataSize / pageSize + 1) * pageSize;
        }

        for(int i = 0; i < finalCount; ++i) {
            int pageIndex = i / pageSize;
            int index = i % pageSize;
            // With 2 columns and 3 rows, one page comes out as data 0,3,1,4,2,5; the first branch
            // is the same formula with a column term of zero.
            int finalIndex = (index % columnsCount == 0 ? index / columnsCount : index / columnsCount + index % columnsCount * rowsCount) + pageIndex * pageSize;
            if (finalIndex >= 0 && finalIndex < dataSize) {
                result.add(data.get(finalIndex));
            } else {
                result.add(null);
            }
        }

        return result;
    }

    public static <T> List<T> transformDataOnePage(List<T> data, int columnsCount, int rowsCount) {
        List<T> result = new ArrayList<>();
        // Builds only the first page, so items beyond columnsCount*rowsCount are dropped; zero
        // columns or zero rows give an empty list.
        if (columnsCount == 0) {
            return result;
        } else {
            int dataSize = data.size();
            int pageSize = columnsCount * rowsCount;

            for(int i = 0; i < pageSize; ++i) {
                int index = i % pageSize;
                int finalIndex = index % columnsCount == 0 ? index / columnsCount : index / columnsCount + index % columnsCount * rowsCount;
                if (finalIndex >= 0 && finalIndex < dataSize) {
                    result.add(data.get(finalIndex));
                } else {
                    result.add(null);
                }
            }

            return result;
        }
    }
}
