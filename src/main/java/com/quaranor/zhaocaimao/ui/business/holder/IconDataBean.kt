/*
 * Parcelable holder for an icon's picture, id and action strings, so it can be passed inside a
 * Bundle or Intent.
 */
package com.quaranor.zhaocaimao.ui.business.holder

import android.os.Parcel
import android.os.Parcelable

data class IconDataBean(
        val pic: String?,
        val id: String?,
        val action: String?
) : Parcelable {
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<IconDataBean> = object : Parcelable.Creator<IconDataBean> {
                        override fun createFromParcel(parcel: Parcel): IconDataBean {
                                return IconDataBean(parcel)
                        }

                        override fun newArray(size: Int): Array<IconDataBean?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Writes pic, id, action in this order; the private constructor below must read them back
         * in the same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(pic)
                dest.writeString(id)
                dest.writeString(action)
        }

        private constructor(dest: Parcel): this(dest.readString(), dest.readString(), dest.readString())
}
