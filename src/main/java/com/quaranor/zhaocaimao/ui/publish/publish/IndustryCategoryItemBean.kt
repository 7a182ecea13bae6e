/*
 * Holds a selectable industry category. Gson fills id from "id" or "categoryId" and title from
 * "title" or "name".
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import com.google.gson.annotations.SerializedName

data class IndustryCategoryItemBean(
    @SerializedName(value = "id", alternate = ["categoryId"])
    val id: String = "",
    @SerializedName(value = "title", alternate = ["name"])
    val title: String, var checked: Boolean = false
) {

    /**
     * Returns the first element that equals this item by id and title, ignoring checked. Returns
     * null when the list is null, empty or has no match.
     */
    fun findItemData(list: List<IndustryCategoryItemBean>?): IndustryCategoryItemBean? {
        list?.forEach {
            if (this == it) {
                return it
            }
        }
        return null
    }

    // Compares by id and title only; the checked state is ignored.
    override fun equals(other: Any?): Boolean {
        return other != null && other is IndustryCategoryItemBean && id == other.id && title == other.title
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }
}
