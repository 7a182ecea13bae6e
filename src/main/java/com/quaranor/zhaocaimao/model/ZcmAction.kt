/*
 * Holds a label, a jump url and the optional type and extend strings, and can travel in an Intent
 * or Bundle as a Parcelable.
 */
package com.quaranor.zhaocaimao.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A button or row target: the label to show and the jump url behind it.
 */
data class ZcmAction(
    val title: String?,
    val url: String?,
    val type: String? = "",
    val extend: String? = ""
) : Parcelable {
    /**
     * Reads the four strings in the order writeToParcel writes them: title, url, type, extend.
     * Changing one order without the other mixes up the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(extend)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZcmAction> {
        override fun createFromParcel(parcel: Parcel): ZcmAction {
            return ZcmAction(parcel)
        }

        override fun newArray(size: Int): Array<ZcmAction?> {
            return arrayOfNulls(size)
        }
    }
}
