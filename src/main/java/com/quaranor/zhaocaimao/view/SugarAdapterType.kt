/*
 * Holds the string keys that adapter items use as view types: placeholder rows for empty data and
 * for loading more, notification and message cards, and home page holders such as title, category,
 * feed, image area and banner. Every value is a distinct string, so no two types can collide as
 * keys.
 */
package com.quaranor.zhaocaimao.view

class SugarAdapterType {
    companion object {
        /**
         * 消息通知界面
         */
        const val TYPE_CUSTOM_EMPTY = "empty"
        /**
         * Load-more key; TYPE_MESSAGE_MORE is a separate value, so the two are never treated as
         * the same type.
         */
        const val TYPE_CUSTOM_MORE = "more"

        /**
         * 消息通知界面的空数据和历史消息
         */
        const val TYPE_MESSAGE_MORE = "messageMore"

        /**
         * 系统通知
         */
        const val TYPE_1 = "systemCardType"

        /**
         * 审核通知
         */
        const val TYPE_2 = "auditCardType"

        /**
         * 服务通知
         */
        const val TYPE_3 = "serviceNotice"

        /**
         * ZCM币通知
         */
        const val TYPE_4 = "zcmCoinNotice"


        /**
         * 消息卡片
         */
        const val TYPE_5 = "messageType"

        /**
         * 题目
         */
        const val Type_MainTitleHolder = "MainTitleHolder"

        /**
         * 分类
         */
        const val Type_HomeCategoryHolder = "HomeCategoryHolder"

        const val Type_HomeFeedHolder = "HomeFeedHolder"

        /**
         * 首页标题
         */
        const val Type_TitleImageHolder = "TitleImageHolder"

        const val Type_HomeImageAreaHolder = "HomeImageAreaHolder"

        /**
         * 首页 banner
         */
        const val Type_HomeBannerHolder = "HomeBannerHolder"
    }
}
