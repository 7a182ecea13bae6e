/*
 * Header data for a personal page: title, exchange and notice icons with their actions, and avatar
 * data; every field is nullable.
 */
package com.quaranor.zhaocaimao.ui.personal

import com.squareup.moshi.JsonClass

/**
 * Moshi uses a generated adapter for this class rather than reflection.
 */
@JsonClass(generateAdapter = true)
data class PersonalTitleDataBean(
    val title: String?,
    val exchangeIconUrl: String?,
    val exchangeAction: String?,
    val noticeIconUrl: String?,
    val noticeAction: String?,
    val userInfo: PersonalAvatarData?
)
