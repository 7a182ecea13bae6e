/*
 * Insertion-ordered maps of city items: one item per key in map1, and a list per key in map2 and
 * map3.
 */
package com.quaranor.zhaocaimao.ui.city

import java.util.LinkedList

class RealCityDataBean {
    val map1 = linkedMapOf<String, CityDataItemBean>()
    val map2 = linkedMapOf<String, LinkedList<CityDataItemBean>>()
    val map3 = linkedMapOf<String, LinkedList<CityDataItemBean>>()
}
