/*
 * Bottom bar view that shows the publish tabs and a finish button, with a FunctionBarHolder doing
 * the tab bookkeeping. Callers pass a PFMConfig to setTabs, take the built tabs from getTabs and
 * hand them to setTabsListener, which wires each tab's function, inflates its view into the tab
 * row and only then lets the holder attach click listeners. refreshSelectedCount shows or hides
 * the finish button, whose click the holder turns into the finish action.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.widget.PublishFunctionMenuHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单视图
 */

public class PublishFunctionBar extends RelativeLayout {
    private FunctionBarHolder mBarHolder;
    private LinearLayout mTabsLayout;
    private boolean hasSelectData = false;/**
     * 完成按钮
     */
    private TextView mTvPublishFinish;

    public PublishFunctionBar(Context context) {
        this(context, null);
    }

    public PublishFunctionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishFunctionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_publish_menu_bar, this);
        mTabsLayout = findViewById(R.id.publish_function_tab);
        // The bar itself is the root view, so tab constructors look up their ids inside this
        // layout.
        mBarHolder = new FunctionBarHolder(this);
        mTvPublishFinish = findViewById(R.id.tv_publish_finish);
        mTvPublishFinish.setOnClickListener(view ->
                onFinishButtonClick()

        );
    }

    /**
     * “完成”点击事件
     */
    public void onFinishButtonClick() {
        mBarHolder.onFinishButtonClick();
    }

    /**
     * 设置底部功能栏
     */
    public void setTabs(PFMConfig pfmConfig) {
        mBarHolder.setTabs(pfmConfig);
    }

    /**
     * 设置底部功能栏的点击事件
     */
    public void setTabsListener(
            List<FunctionTab> tabList,
            OnFunctionMenuListener onTaskStateListener,
            OnTabsChangeListener onTabsChangeListener,
            PublishUploadDataProvider publishUploadDataProvider) {
        // Clearing old views keeps a repeated call from showing the tabs twice.
        if (mTabsLayout.getChildCount() != 0) {
            mTabsLayout.removeAllViews();
        }
        if (tabList != null) {
            for (FunctionTab tab : tabList) {
                // Every tab passed in needs a non-null function; the subclasses built by setTabs
                // always supply one.
                tab.publishTabFunction.setOnFunctionMenuListener(onTaskStateListener);
                tab.publishTabFunction.setPublishFunctionUploadDataCenter(publishUploadDataProvider);
                tab.inflateView(mTabsLayout);
            }
        }
        // Called after the loop so the click listeners go onto the freshly inflated title views.
        mBarHolder.setTabChangeListener(onTabsChangeListener);
    }

    /**
     * 处理切换逻辑（控制顶部完成按钮展示与隐藏）
     */
    private void handleSwitchButton() {
        if (hasSelectData) {
            mTvPublishFinish.setVisibility(View.VISIBLE);
        } else {
            mTvPublishFinish.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新顶部完成按钮显示
     */
    public void refreshSelectedCount(boolean hasSelectData, int count) {
        // With hasSelectData true and count 3 the label becomes "完成(3)", with count 0 just "完成";
        // with false the text is left as is and the button is hidden with GONE.
        this.hasSelectData = hasSelectData;
        if (this.hasSelectData) {
            String text = count > 0 ? "(" + count + ")" : "";
            mTvPublishFinish.setText("完成" + text);
        }
        handleSwitchButton();
    }

    public void setTabCheck(FunctionTab tab) {
        mBarHolder.setTabCheck(tab);
    }

    public ArrayList<FunctionTab> getTabs() {
        return mBarHolder.getTabs();
    }

    public void setPublishFunctionMenuHolder(PublishFunctionMenuHolder<? extends View> publishFunctionMenuHolder) {
        mBarHolder.setPublishFunctionMenuHolder(publishFunctionMenuHolder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //消费触摸事件，避免点击穿透到下层视图
        return true;
    }
}
