package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

/**
 * One row of the right grid: a group title row or an item of that group. tag is the index of the
 * group (as a string), titleName the group's name.
 */
public class RightBean {
    private String name;
    private String titleName;
    private String tag;
    private boolean isTitle;
    public String action;

    public RightBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
