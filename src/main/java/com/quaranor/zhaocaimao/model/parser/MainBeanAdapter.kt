/*
 * Converts one decoded JSON list element, given as untyped Any, into a MainListBean whose "type"
 * string decides which single typed field gets filled. fromJson reads the top-level "type" and the
 * "data" object, then builds the matching bean from string fields of data. getMapData and
 * getMapDataList pull values out of the maps, turning absent or wrong-typed entries into "" or
 * null, so parsing never fails on a missing field. Moshi calls the @FromJson method once an
 * instance of this class is added to its builder.
 */
package com.quaranor.zhaocaimao.model.parser

import com.quaranor.zhaocaimao.model.MainListAdBean
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.model.MainListCheckBean
import com.quaranor.zhaocaimao.model.MainListGapBean
import com.quaranor.zhaocaimao.model.MainListOrderBean
import com.quaranor.zhaocaimao.model.MainListTitleBean
import com.squareup.moshi.FromJson

class MainBeanAdapter {

    @FromJson
    fun fromJson(listData: Any): MainListBean {
        val mainListBean = MainListBean()
        // Input that is not a JSON object returns a MainListBean with only its default fields.
        if (listData is Map<*,*>) {
            val baseData = listData as Map<String, Any>
            mainListBean.type = baseData.getMapData("type")
            // A missing or non-object "data" is read as an empty map, so its fields come out as "".
            val data = baseData["data"] as? Map<String,Any> ?: emptyMap<String, Any>()
            // A type matching no branch, such as "banner", leaves every typed field unset and
            // keeps only type.
            when (mainListBean.type) {
                "selfCheck" -> {
                    mainListBean.mainListCheckBean =
                        MainListCheckBean(
                            data.getMapData("jump"),
                            data.getMapData("title"),
                            data.getMapData("desc"),
                            data.getMapData("source")
                        )
                }
                "mainTitle" -> {
                    mainListBean.mainListTitleBean =
                        MainListTitleBean(data.getMapData("title"), data.getMapData("jump"))
                }
                "mainAd" -> {
                    // A missing or non-list itemList gives null, so the loop is skipped and an
                    // empty list is stored rather than null.
                    val itemList = data.getMapDataList("itemList")
                    val adList = ArrayList<MainListAdBean>()
                    itemList?.forEach {
                        adList.add(
                            MainListAdBean(
                                it.getMapData("imageUrl"),
                                it.getMapData("jump"),
                                it.getMapData("source")
                            )
                        )
                    }
                    mainListBean.mainListAdBeans = adList
                }
                "mainItem" -> {
                    mainListBean.mainListOrderBean =
                        MainListOrderBean(
                            data.getMapData("type"),
                            data.getMapData("status"),
                            data.getMapData("orderId"),
                            data.getMapData("title"),
                            data.getMapData("author"),
                            data.getMapData("createTime"),
                            data.getMapData("jump"),
                            data.getMapData("source"),
                            data.getMapData("imageUrl")
                        )
                }
                "gap" -> {
                    // The gap case reads nothing from data.
                    mainListBean.mainListGapBean =
                        MainListGapBean()
                }
                "othersCheck" -> {
                    // Items here use the same three fields as mainAd but are stored in
                    // mainListOthersCheckBeans.
                    val itemList = data.getMapDataList("itemList")
                    val adList = ArrayList<MainListAdBean>()
                    itemList?.forEach {
                        adList.add(
                            MainListAdBean(
                                it.getMapData("imageUrl"),
                                it.getMapData("jump"),
                                it.getMapData("source")
                            )
                        )
                    }
                    mainListBean.mainListOthersCheckBeans = adList
                }
            }
        }
        return mainListBean
    }

    /**
     * A value is returned only when it is a String, so a number such as "orderId": 42, which Moshi
     * reads as 42.0, comes out as "".
     */
    private fun Map<*, *>.getMapData(key: String): String {
        return if (this.containsKey(key) && this[key] is String) {
            this[key] as String
        } else {
            ""
        }
    }

    /**
     * Only the outer value's List type is checked, and each element is taken to be a string-keyed
     * map.
     */
    private fun Map<*, *>.getMapDataList(key: String): List<Map<String, Any>>? {
        return if (this.containsKey(key) && this[key] is List<*>) {
            this[key] as List<Map<String, Any>>
        } else {
            null
        }
    }
}
