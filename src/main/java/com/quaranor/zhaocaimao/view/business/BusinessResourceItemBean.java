/*
 * Bean for one business resource card. It has both Gson and Moshi annotations, so either library
 * maps the JSON keys subTitle, bgIcon and action onto desc, backgroundUrl and jumpAction; every
 * other field uses its own name.
 */
package com.quaranor.zhaocaimao.view.business;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class BusinessResourceItemBean {

    public String id;// 业务ID

    @SerializedName(value = "subTitle")
    @Json(name = "subTitle")
    public String desc; // 描述

    @SerializedName(value = "bgIcon")
    @Json(name = "bgIcon")
    public String backgroundUrl; // 背景图

    @SerializedName(value = "action")
    @Json(name = "action")
    public String jumpAction; // 跳转场景

    public String title;// 标题

    public String type; // 卡片类型

    public String hotIcon;// 热门icon

    public int cardType;// 卡片显示字段

    public TagInfo tag; // 右下角标签

    //tag标签信息
    public static class TagInfo {
        /**
         * Tag colors default to white and the strings to empty, so a tag built through its
         * constructor still holds non-null values for keys the JSON leaves out.
         */
        public String title = ""; // 标签标题

        public String textColor = "#ffffff"; // 标签文字颜色

        public String backgroundColor = "#ffffff"; // 标签背景色

        public String backgroundStartColor = "#ffffff"; //标签背景渐变色起始值
        public String backgroundEndColor = "#ffffff";  //标签背景渐变色结束值
        public String pic = ""; // 标签图标URL 标签背景图
    }
}
