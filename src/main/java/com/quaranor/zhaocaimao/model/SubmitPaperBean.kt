/*
 * Carries submitted paper details, with Moshi generating the JSON adapter and Parcelable letting
 * the object pass between Android components. writeToParcel and the parcel constructor must handle
 * the fields in the same order, or every later field is misread.
 */
package com.quaranor.zhaocaimao.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

/**
 * @Description  提交信息
 */
@JsonClass(generateAdapter = true)
data class SubmitPaperBean(
    val pay:Boolean?,
    val author:String?,
    val title:String?,
    val orderId:String,
    val goodsInfo:GoodsInfo?,
    val orderPayInfo:OrderPayInfo?,
    val wordCount:Long?) : Parcelable {
    /**
     * Reads fields back in write order. A 0 flag before a nullable field means null, so a pay
     * field stored as 1,0 becomes false.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) GoodsInfo.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) OrderPayInfo.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readLong() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (pay == null) 0 else 1)
        pay?.also {
            parcel.writeInt(if (it) 1 else 0)
        }
        parcel.writeString(author)
        parcel.writeString(title)
        parcel.writeString(orderId)
        // Nested objects are written by their own writeToParcel and rebuilt by their CREATOR, so
        // those two must stay matched.
        parcel.writeInt(if (goodsInfo == null) 0 else 1)
        goodsInfo?.writeToParcel(parcel,0)
        parcel.writeInt(if (orderPayInfo == null) 0 else 1)
        orderPayInfo?.writeToParcel(parcel,0)
        parcel.writeInt(if (wordCount == null) 0 else 1)
        wordCount?.also {
            parcel.writeLong(it)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<SubmitPaperBean> {
        override fun createFromParcel(parcel: Parcel): SubmitPaperBean {
            return SubmitPaperBean(parcel)
        }

        override fun newArray(size: Int): Array<SubmitPaperBean?> {
            return arrayOfNulls(size)
        }
    }
}
