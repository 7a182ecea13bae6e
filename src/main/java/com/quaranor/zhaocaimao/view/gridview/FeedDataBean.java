/*
 * Holds the home grid entry data; CATEGOTY_STYLE_OLD is the style value that HomeBusRVAdapter
 * checks first.
 */
package com.quaranor.zhaocaimao.view.gridview;

public class FeedDataBean {
    public CategoryIconEntity categoryIconEntity;// 首页bus入口
    public static final int CATEGOTY_STYLE_OLD = 0;

}
