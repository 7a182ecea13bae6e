/*
 * JSON bean for one grid icon, also reused for the injected more entry. Gson accepts cateId under
 * either "cateId" or "id". Both Gson and Moshi read title, pic and action into name, icon and
 * jump.
 */
package com.quaranor.zhaocaimao.view.gridview;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class CategoryIconList {

    @SerializedName(value = "cateId",alternate = {"id"})
    public String cateId;

    @SerializedName(value = "title")
    @Json(name = "title")
    public String name; // 业务名字

    @SerializedName(value = "pic")
    @Json(name = "pic")
    public String icon; // 业务图标

    @SerializedName(value = "action")
    @Json(name = "action")
    public String jump; // 跳转链接

    public String showTip; // 展示角标

    public String minorIcon; // 图标角标

    public String iconType; // 图标类型

    public String localType; // 文本类型

    public int iconStyle;//icon显示样式
    public int textSize = 12;//文字显示大小

    public boolean isMore = false;//是否显示更多

    public int type = -1;//打点类型，默认 -1

}
