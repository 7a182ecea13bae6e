/*
 * Carries one feed entry as a bag of nullable fields: Gson fills it from JSON, and Android
 * Parcelable support lets it pass between components. Several properties accept more than one JSON
 * key through SerializedName alternates, so differently shaped payloads can fill the same field.
 * writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order and rebuilds the object through the constructor. Lists, nested beans and the
 * nullable Int are each written after an int presence flag, so null survives the round trip.
 */
package com.quaranor.zhaocaimao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quaranor.zhaocaimao.ui.business.holder.IconDataBean

/**
 * Every parameter has a default, so the class can be built with no arguments; all fields are still
 * nullable, so readers must handle null even where the default is an empty string.
 */
data class FeedItemDataBean(
    val type: String? = "",
    @SerializedName(value = "id", alternate = ["infoId"]) val id: String? = "",
    var action: String? = "",
    val title: String? = "",
    @SerializedName(value = "pic", alternate = ["icon"]) val pic: String? = "",
    @SerializedName(
        value = "imageUrl", alternate = [
            "imgUrl", "logoUrl"
        ]
    ) val imageUrl: String? = "",
    val content: String? = "",
    @SerializedName(value = "subTitle", alternate = ["remark"]) val subTitle: String? = "",
    @SerializedName(
        value = "tagList", alternate = [
            "zcmTagList", "tagLists", "categoryArr"
        ]
    )  val tagList: List<TagDataBean>? = null,
    val vipIcon: String? = "",
    @SerializedName(
        value = "dateDes", alternate = [
            "time", "loginTime", "registerTime"
        ]
    ) val dateDes: String? = "",
    val distance: String? = "",
    val videoImg: String? = "",
    val playIcon: String? = "",
    val videoUrl: String? = "",
    val iconList: List<IconDataBean>? = null,
    val label: String? = "",
    val label2: String? = "",
    @SerializedName(value = "address", alternate = ["cityName"]) var address: String? = "",
    @SerializedName(value = "watch", alternate = ["views"]) val watch: String? = "",
    val picArr: List<String>? = null,
    val portrait: String? = "",
    val companyName: String? = "",
    val mediaType: Int? = 0,
    val payNum: String? = "",
    val desc: String? = "",
    val shortMsg: String? = "",
    var cardType: String? = "",
    @SerializedName(value = "messageCount", alternate = ["count"]) val messageCount: String? = "",
    val otherLabel: String? = "",
    val transactionId: String? = "",
    val transactionAmount: String? = "",
    val transactionType: String? = "",
    val tagDataBean: TagDataBean? = null,
    val zcmAction: ZcmAction? = null,
    val subTitleList: List<String>? = null,
    val amount: String? = null,
    val status: String? = null,
) : Parcelable {
    // Zero means none of the written values is a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the wire format: createFromParcel must read the same fields in the
    // same order, so a new field has to be added at the same position in both methods or every
    // later read is shifted.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(id)
        dest.writeString(action)
        dest.writeString(title)
        dest.writeString(pic)
        dest.writeString(imageUrl)
        dest.writeString(content)
        dest.writeString(subTitle)
        // A list is written as flag 1, then its size, then each element; null is just flag 0. For
        // example, two tags write 1, 2, tag, tag, while an empty list writes 1, 0 and reads back
        // as an empty list, not null.
        if (tagList != null) {
            dest.writeInt(1)
            dest.writeInt(tagList.size)
            for (data in tagList) {
                // Nested beans write themselves straight into the same parcel, so their own write
                // and read order also forms part of this format.
                data.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(vipIcon)
        dest.writeString(dateDes)
        dest.writeString(distance)
        dest.writeString(videoImg)
        dest.writeString(playIcon)
        dest.writeString(videoUrl)
        // Same flag, size and elements layout as tagList, read back with IconDataBean.CREATOR.
        if (iconList != null) {
            dest.writeInt(1)
            dest.writeInt(iconList.size)
            for (data in iconList) {
                data.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(label)
        dest.writeString(label2)
        dest.writeString(address)
        dest.writeString(watch)
        // writeStringList handles null itself, and createStringArrayList on the read side returns
        // null for it, so no presence flag is needed here.
        dest.writeStringList(picArr)
        dest.writeString(portrait)
        dest.writeString(companyName)
        // writeInt cannot carry null, so the boxed Int gets a presence flag: 1 then the value, or
        // 0 alone.
        if (mediaType != null) {
            dest.writeInt(1)
            dest.writeInt(mediaType)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(payNum)
        dest.writeString(desc)
        dest.writeString(shortMsg)
        dest.writeString(cardType)
        dest.writeString(messageCount)
        dest.writeString(otherLabel)
        dest.writeString(transactionId)
        dest.writeString(transactionAmount)
        dest.writeString(transactionType)
        // Single nested beans use a flag with no size: 1 followed by the bean's own fields, or 0.
        if (tagDataBean != null) {
            dest.writeInt(1)
            tagDataBean.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (zcmAction != null) {
            dest.writeInt(1)
            zcmAction.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeStringList(subTitleList)
        dest.writeString(amount)
        dest.writeString(status)
    }

    // Android looks up the static field named CREATOR to rebuild instances, so the companion must
    // keep this name.
    companion object CREATOR : Parcelable.Creator<FeedItemDataBean> {
        override fun createFromParcel(parcel: Parcel): FeedItemDataBean {
            val type = parcel.readString()
            val id = parcel.readString()
            val action = parcel.readString()
            val title = parcel.readString()
            val pic = parcel.readString()
            val imageUrl = parcel.readString()
            val content = parcel.readString()
            val subTitle = parcel.readString()
            val tagList: ArrayList<TagDataBean>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The list is presized from the count read from the parcel, and repeat then reads
                // exactly that many elements.
                tagList = ArrayList(size)
                repeat(size) { tagList.add(TagDataBean.CREATOR.createFromParcel(parcel)) }
            } else {
                tagList = null
            }
            val vipIcon = parcel.readString()
            val dateDes = parcel.readString()
            val distance = parcel.readString()
            val videoImg = parcel.readString()
            val playIcon = parcel.readString()
            val videoUrl = parcel.readString()
            val iconList: ArrayList<IconDataBean>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                iconList = ArrayList(size)
                repeat(size) { iconList.add(IconDataBean.CREATOR.createFromParcel(parcel)) }
            } else {
                iconList = null
            }
            val label = parcel.readString()
            val label2 = parcel.readString()
            val address = parcel.readString()
            val watch = parcel.readString()
            val picArr = parcel.createStringArrayList()
            val portrait = parcel.readString()
            val companyName = parcel.readString()
            // A zero flag gives null here, not the constructor default of 0, so null written out
            // stays null after reading.
            val mediaType = if (parcel.readInt() != 0) parcel.readInt() else null
            val payNum = parcel.readString()
            val desc = parcel.readString()
            val shortMsg = parcel.readString()
            val cardType = parcel.readString()
            val messageCount = parcel.readString()
            val otherLabel = parcel.readString()
            val transactionId = parcel.readString()
            val transactionAmount = parcel.readString()
            val transactionType = parcel.readString()
            // Each nested bean is read only when its flag is nonzero, matching the writes for
            // tagDataBean and zcmAction.
            val tagDataBean = if (parcel.readInt() != 0) TagDataBean.CREATOR.createFromParcel(parcel) else null
            val zcmAction = if (parcel.readInt() != 0) ZcmAction.CREATOR.createFromParcel(parcel) else null
            val subTitleList = parcel.createStringArrayList()
            val amount = parcel.readString()
            val status = parcel.readString()
            // Arguments are positional and must follow the constructor's parameter order; swapping
            // two neighboring String fields would still compile but put values in the wrong
            // properties.
            return FeedItemDataBean(
                type,
                id,
                action,
                title,
                pic,
                imageUrl,
                content,
                subTitle,
                tagList,
                vipIcon,
                dateDes,
                distance,
                videoImg,
                playIcon,
                videoUrl,
                iconList,
                label,
                label2,
                address,
                watch,
                picArr,
                portrait,
                companyName,
                mediaType,
                payNum,
                desc,
                shortMsg,
                cardType,
                messageCount,
                otherLabel,
                transactionId,
                transactionAmount,
                transactionType,
                tagDataBean,
                zcmAction,
                subTitleList,
                amount,
                status
            )
        }

        /**
         * Supports reading arrays of this type; every slot starts as null and is filled by the
         * caller.
         */
        override fun newArray(size: Int): Array<FeedItemDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
