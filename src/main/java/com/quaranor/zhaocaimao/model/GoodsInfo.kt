/*
 * Holds one goods record whose fields are all nullable; Moshi decodes it from JSON, and it travels
 * between Android components as a Parcelable. A Parcel stores no field names, so createFromParcel
 * must read values in exactly the order and shape that writeToParcel wrote them. Strings are
 * written directly, while each nullable Long is preceded by an int flag, 0 for null and 1 for
 * present, which tells the reader whether a long follows.
 */
package com.quaranor.zhaocaimao.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds this class's JSON adapter at compile time from the primary
 * constructor's properties.
 */
@JsonClass(generateAdapter = true)
data class GoodsInfo(
    val channel: String?,
    val createTime: String?,
    val description: String?,
    val id: Long?,
    val goodsName: String?,
    val onsale: Long?,
    val pic: String?,
    val price: Long?,
    val source: String?,
    val status: Long?,
    val stock: Long?,
    val supplierid: Long?,
    val tips: String?,
    val type: Long?,
    val unit: String?,
    val unittype: Long?,
    val priceDesc: String?
) : Parcelable {
    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GoodsInfo> {
        override fun createFromParcel(parcel: Parcel): GoodsInfo {
            // Arguments follow constructor order, which is also the write order. For example, if
            // id was null, the reader sees flag 0 and consumes no long, so the next read correctly
            // gets goodsName.
            return GoodsInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
            )
        }

        /**
         * Every slot starts as null until the Parcel machinery fills it.
         */
        override fun newArray(size: Int): Array<GoodsInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(createTime)
        parcel.writeString(description)
        // The flag keeps null distinct from every real value, including 0L.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(goodsName)
        if (onsale == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(onsale)
        }
        parcel.writeString(pic)
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(price)
        }
        parcel.writeString(source)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(status)
        }
        if (stock == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(stock)
        }
        if (supplierid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(supplierid)
        }
        parcel.writeString(tips)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(type)
        }
        parcel.writeString(unit)
        if (unittype == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(unittype)
        }
        parcel.writeString(priceDesc)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
