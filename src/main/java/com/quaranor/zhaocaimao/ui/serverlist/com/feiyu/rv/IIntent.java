package com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv;

/**
 * 一些通用参数
 */

public interface IIntent {

    /**
     * 数据
     */
    String DATA_TAG = "data";

    /**
     * 是否这个View是居右放置
     */
    String DATA_RIGHT = "right";
}
