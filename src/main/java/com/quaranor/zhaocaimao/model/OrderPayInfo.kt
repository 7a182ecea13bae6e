package com.quaranor.zhaocaimao.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Payment part of SubmitPaperBean. Nothing in the app reads its fields, so it carries none and
 * writes nothing to a Parcel.
 */
class OrderPayInfo() : Parcelable {

    @Suppress("UNUSED_PARAMETER")
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderPayInfo> {
        override fun createFromParcel(parcel: Parcel): OrderPayInfo {
            return OrderPayInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrderPayInfo?> {
            return arrayOfNulls(size)
        }
    }
}
