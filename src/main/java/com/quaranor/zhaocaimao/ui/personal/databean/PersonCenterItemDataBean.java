/*
 * Groups a row of Cell icons under an id, a title and an optional button, in the form Gson fills
 * it from JSON.
 */
package com.quaranor.zhaocaimao.ui.personal.databean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonCenterItemDataBean {

    public String buttonName = "";
    public String buttonAction = "";
    /**
     * 也接受 companyId、entId
     */
    @SerializedName(value ="id", alternate = {"companyId", "entId"})
    public String id;
    /**
     * 也接受 companyName、entName
     */
    @SerializedName(value ="title", alternate = {"companyName", "entName"})
    public String title = "";
    public List<Cell> icons;
}
