/*
 * Parcelable holder for a tab's id, title, selection flag and tab key.
 */
package com.quaranor.zhaocaimao.ui.search

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TitleDataBean(
    var id: String?,
    var title: String?,
    var onSelect: Boolean?,
    var tabKey: String?
) : Parcelable
