/*
 * Finds the strings that are counted exactly once across two lists, using an insertion-ordered map
 * of occurrence counts, and logs how long the pass took.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TribeUtil {

    public static final String KEY_TAG = "TribeUtil";

    /**
     * 数组元素按照 hash 索引的方式散列到 LinkedHashMap
     * 然后遍历一次 LinkedHashMap，返回只出现一次的元素
     */
    public static ArrayList<String> getDifferentList(ArrayList<String> list0, ArrayList<String> list1) {
        long start = System.currentTimeMillis();
        ArrayList<String> result = new ArrayList<>();
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>(list0.size() + list1.size());
        // 先放入较长的列表，再用较短的列表计数
        for (String s : (list0.size() < list1.size() ? list1 : list0)) {
            map.put(s, 1);
        }
        for (String s : (list0.size() < list1.size() ? list0 : list1)) {
            if (map.containsKey(s)) {
                map.put(s, map.get(s) + 1);// 改变的是值value，key不变
            } else {
                map.put(s, 1);
            }
        }
        // Example: list0=[a,b] and list1=[b,c,d] give b=2, c=1, d=1, a=1, so the result is [c,d,a]
        // in insertion order.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1)
                result.add(entry.getKey());
        }
        Log.d(KEY_TAG, "耗时时间:" + (System.currentTimeMillis() - start) / 1000.0 + " s");
        return result;
    }
}
