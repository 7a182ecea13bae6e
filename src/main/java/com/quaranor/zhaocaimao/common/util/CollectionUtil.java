/*
 * Null-safe checks on raw collections: whether one is empty, and whether an index points inside
 * it.
 */
package com.quaranor.zhaocaimao.common.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtil {

    /**
     * 判断一个集合是否为空
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断一个集合是否为空，并且固定位置存在值
     */
    public static boolean isValuable(Collection collection, int index) {
        // Null or empty collections give false; otherwise the index must be in 0..size-1, so a
        // size of 3 accepts 0 to 2.
        return !(collection == null || collection.isEmpty()) &&
                index >= 0 && collection.size() > index;
    }
}
