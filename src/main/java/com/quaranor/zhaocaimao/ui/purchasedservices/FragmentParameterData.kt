/*
 * Carries a title and an id as a Parcelable. writeToParcel writes the title and then the id, and
 * Creator reads them back in that same order, so the two methods must change together.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.os.Parcel
import android.os.Parcelable

data class FragmentParameterData(val title: String, val id: String): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<FragmentParameterData> {
        override fun createFromParcel(`in`: Parcel): FragmentParameterData {
            val title = `in`.readString()
            val id = `in`.readString()
            return FragmentParameterData(title, id)
        }

        /**
         * The platform calls this when it unparcels arrays, and every slot starts out null.
         */
        override fun newArray(size: Int): Array<FragmentParameterData?> {
            return arrayOfNulls(size)
        }

    }
}
