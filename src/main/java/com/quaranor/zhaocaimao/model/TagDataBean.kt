/*
 * Carries a tag's title, color, industry id and icon, which Gson can read from JSON and which can
 * be passed in a Parcel.
 */
package com.quaranor.zhaocaimao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Gson fills title and color from either the plain keys or the industryTitle and industryColor
 * keys, but writes only the plain keys.
 */
data class TagDataBean(
    @SerializedName(value = "title", alternate = ["industryTitle"])
    val title: String?,
    @SerializedName(value = "color", alternate = ["industryColor"])
    val color: String?,
    val industryId:String? = "",
    val icon: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Strings are written in constructor order with no presence flags, because writeString and
     * readString keep null values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(color)
        parcel.writeString(industryId)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagDataBean> {
        override fun createFromParcel(parcel: Parcel): TagDataBean {
            return TagDataBean(parcel)
        }

        override fun newArray(size: Int): Array<TagDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
