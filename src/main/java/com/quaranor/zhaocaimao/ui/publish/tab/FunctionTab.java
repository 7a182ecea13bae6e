/*
 * Base class for one bottom-bar tab, pairing a view id and a type string with an
 * IPublishTabFunction and the fragment that function supplies. inflateView adds the tab's title
 * and background views to a container and gives both the tab's id, after which setChecked switches
 * the selected look. Clicks reach the tab through setOnCheckedChangeListener on the title view.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 发布页底部功能Tab
 */

public abstract class FunctionTab {

    /**
     * These values are matched against the PFMConfig entrace strings and by
     * TabViewPagerAdapter.getTabPosition.
     */
    public static final String TAB_VIDEO = "video";
    public static final String TAB_ALL = "all";//全部
    public static final String TAB_CAMERA = "image";
    public static final String TAB_ALBUM = "changeAlbum";

    @StringDef({TAB_VIDEO, TAB_CAMERA, TAB_ALBUM, TAB_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabType {
    }

    /**
     * 资源id
     */
    public int mResId;

    /**
     * 标签名
     */
    String mTextTitle;
    /**
     * 标签对应的功能
     */
    public IPublishTabFunction publishTabFunction;
    /**
     * Taken from the function at construction; stays null when no function is given.
     */
    public Fragment mPager;
    /**
     * 标签的存在对象
     */
    public TextView mTabView;
    /**
     * 选中后背景
     * */
    public ImageView mSelectBg;
    /**
     * 背景资源Id
     */
    public int mBackgroundResId;/**
     * 类型
     */
    @TabType
    public String mTabType;
    /**
     * 是否选中
     */
    public boolean mIsChecked;

    public void inflateView(ViewGroup group) {
        Context context = group.getContext();
        // With a parent given, View.inflate attaches the layout to group and returns group itself,
        // so the lookups below search the whole container.
        View v = View.inflate(context, R.layout.publish_title_tab, group);
        mTabView = v.findViewById(R.id.publish_title_tab_title);
        mSelectBg = v.findViewById(R.id.publish_title_tab_bg);
        // Renaming both views to mResId keeps the next tab's lookup from finding this tab's views
        // again, and lets clicks be matched back by id.
        mTabView.setId(mResId);
        mTabView.setText(mTextTitle);
        mSelectBg.setVisibility(View.INVISIBLE);
        mSelectBg.setId(mResId);
    }

    protected FunctionTab(
            int resId,
            IPublishTabFunction abstractPublishFunctionView,
            @TabType String tabType,
            View mView,
            Integer backgroundResId, String textTitle) {
        this.mResId = resId;
        this.publishTabFunction = abstractPublishFunctionView;
        this.mTabType = tabType;
        mTabView = mView.findViewById(resId);
        this.mTextTitle = textTitle;
        if (publishTabFunction != null) {
            mPager = publishTabFunction.getFragment();
        }
    }

    public void setOnCheckedChangeListener(View.OnClickListener listener) {
        mTabView.setOnClickListener(listener);
    }

    /**
     * Returns early when the state is unchanged, so on a new tab setChecked(false) leaves the
     * hidden background from inflateView as it is; the selected flag set here is what
     * FunctionBarHolder reads.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked == mIsChecked) {
            return;
        }
        mTabView.setSelected(isChecked);
        mIsChecked = isChecked;
        if (isChecked) {
            mSelectBg.setVisibility(View.VISIBLE);
            mTabView.setTextColor(Color.parseColor("#FF4A22"));
        } else {
            mSelectBg.setVisibility(View.INVISIBLE);
            mTabView.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void setVisibility(int visibility) {
        mTabView.setVisibility(visibility);
    }

}
