/*
 * Base bean for feed items; Gson maps the JSON "type" key to itemViewTypeString, which is empty by
 * default.
 */
package com.quaranor.zhaocaimao.view.banner;

import com.google.gson.annotations.SerializedName;

public class HappyItemDataBean {
    @SerializedName("type")
    public String itemViewTypeString = "";
}
