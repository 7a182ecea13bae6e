/*
 * Holds the display data for one cell of the personal center: text, icon, button, red-dot,
 * animation and avatar fields, plus string constants for their coded values. Most string fields
 * start as "" rather than null. topicPeopleCount, iconAnimation, logParams and redPic start as
 * null, and avatars starts as an empty list. Nothing here checks that a field holds one of the
 * listed constants.
 */
package com.quaranor.zhaocaimao.ui.personal.databean;

import java.util.ArrayList;
import java.util.List;

public class Cell {

    /**
     * 0:无动画
     * 1 :钟摆
     * 2 :缩放
     */
    public static final String ICON_ANIMATION_NO = "0";
    public static final String ICON_ANIMATION_SWING = "1";
    public static final String ICON_ANIMATION_ZOOM = "2";

    /**
     * 红点样式
     * 1: 小红点
     * 2: 数字红点
     */
    public static final String RED_TYPE_DOT = "1";
    public static final String RED_TYPE_TEXT_BUBBLE = "2";

    /**
     * 状态：3可用 4不可用
     */
    public static final String TYPE_ENABLE = "3";
    public static final String TYPE_DISABLE = "4";

    /**
     * Empty-string defaults let callers read these fields without a null check, for as long as the
     * parsed data does not set them to null.
     */
    public String id = "";
    public String pic = "";
    public String title = "";
    public String type = "";
    public String showType = "";
    public String content = "";
    public String action = "";
    public String tip = "";

    //按钮名称
    public String buttonName = "";
    public String buttonAction = "";
    public String buttonType = "";

    //是否点击过当前记录
    public boolean uploadClick;

    /**
     * 红点样式：1小红点 2数字红点
     */
    public String redType = "0";
    public String redText = "";

    public String topicPeopleCount;

    public String jump = "";

    //"1":钟摆动画 "2":缩放动画  "0"或null缺省不加动画
    public String iconAnimation;

    /**
     * Starts as null, unlike avatars, so readers must check it before use.
     */
    public List<String> redPic;

    //头像列表
    public List<String> avatars = new ArrayList<>();
    public String logParams;

    //是否禁用气泡动画
    public boolean bubbleAnimationDisabled;

    public static final String SHOW_TYPE_STATISTIC = "statistic";
    public static final String SHOW_TYPE_TASK = "task";
}
