/*
 * Sets up the base HappyAdapter for the home middle tribe scene and turns on endless cycling as
 * soon as the adapter is built.
 */
package com.quaranor.zhaocaimao.view.banner;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public class TribeResourceAdapter extends HappyAdapter {
    /**
     * 首页 中间推荐位 部落
     */
    public static final String HOME_MIDDLE_TRIBE_SCENE = "home_middle_tribe";


    public TribeResourceAdapter(Context context, LifecycleOwner owner) {
        super(HOME_MIDDLE_TRIBE_SCENE, context, owner);
        //无限轮播
        openEndlessCycle();
    }
}
