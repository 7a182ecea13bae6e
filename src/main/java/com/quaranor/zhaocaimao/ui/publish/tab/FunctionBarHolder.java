/*
 * Keeps the ordered list of bottom-bar tabs and turns taps on them into a single selection.
 * setTabs rebuilds the list from the type strings in a PFMConfig, one tab per known entry, and
 * each tab looks up its view inside the shared root view. setTabChangeListener installs this
 * holder as click listener on the tabs already listed, so it has to follow setTabs. A tap is
 * matched back to its tab by view id, that tab becomes the only selected one and the listener is
 * told; the finish action works on the selected tab.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.widget.PublishFunctionMenuHolder;

import java.util.ArrayList;

/**
 * 功能栏
 */

public class FunctionBarHolder implements View.OnClickListener {

    private final ArrayList<FunctionTab> mTabs = new ArrayList<>();
    private final View mRootView;
    private PFMConfig mPFMConfig;
    private OnTabsChangeListener mTabChangeListener;
    private PublishFunctionMenuHolder<? extends View> publishFunctionMenuHolder;

    public FunctionBarHolder(View rootView) {
        mRootView = rootView;
    }

    public void registerTab(FunctionTab tab) {
        mTabs.add(tab);
    }

    /**
     * 设置底部功能栏tab
     */
    public void setTabs(PFMConfig pfmConfig) {
        // A null config is ignored and the previous tabs stay.
        if (pfmConfig == null) {
            return;
        }
        mPFMConfig = pfmConfig;
        removeTabs();
        // Unknown type strings are skipped and repeated ones create repeated tabs; for example
        // ["image", "foo", "video"] yields a camera tab followed by a video tab.
        if (mPFMConfig.entrace != null) {
            for (String type : mPFMConfig.entrace) {
                if (FunctionTab.TAB_VIDEO.equals(type)) {
                    registerTab(new FunctionVideoTab(mRootView));
                } else if (FunctionTab.TAB_CAMERA.equals(type)) {
                    registerTab(new FunctionCameraTab(mRootView));
                } else if (FunctionTab.TAB_ALBUM.equals(type)) {
                    registerTab(new FunctionAlbumTab(mRootView));
                } else if (FunctionTab.TAB_ALL.equals(type)) {
                    registerTab(new FunctionAllTab(mRootView));
                }
            }
        }
    }

    /**
     * 清除所有tab
     */
    public void removeTabs() {
        mTabs.clear();
    }

    public void setTabChangeListener(OnTabsChangeListener listener) {
        mTabChangeListener = listener;
        for (FunctionTab tab : mTabs) {
            tab.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Selection is matched by type rather than identity, and a null probe clears every tab;
     * setChecked needs the views that inflateView sets up.
     */
    public void setTabCheck(FunctionTab probe) {
        for (FunctionTab tab : mTabs) {
            tab.setChecked(probe != null && TextUtils.equals(probe.mTabType, tab.mTabType));
        }
    }

    private FunctionTab getFunctionTab(int id) {
        for (FunctionTab tab : mTabs) {
            if (tab.mResId == id) {
                return tab;
            }
        }
        return null;
    }

    /**
     * 获取当前选中的tab
     */
    public FunctionTab getCurrentCheckTab() {
        for (FunctionTab tab : mTabs) {
            if (tab.mTabView.isSelected()) {
                return tab;
            }
        }
        return null;
    }

    public ArrayList<FunctionTab> getTabs() {
        return mTabs;
    }

    /**
     * “完成”点击监听
     */
    public void onFinishButtonClick() {
        // Requires a selected tab: its function handles the finish action first, then the fragment
        // tagged "PublishFragment" is removed from that fragment's activity, with
        // commitAllowingStateLoss so the removal also goes through after the state was saved.
        getCurrentCheckTab().publishTabFunction.onStateClickListener();
        Fragment fragment = getCurrentCheckTab().publishTabFunction.getFragment().getActivity().getSupportFragmentManager().findFragmentByTag("PublishFragment");
        getCurrentCheckTab().publishTabFunction.getFragment().getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        FunctionTab tab = getFunctionTab(view.getId());
        if (tab == null) {
            return;
        }
        setTabCheck(tab);
        if (mTabChangeListener != null) {
            mTabChangeListener.onTabsChange(tab);
        }
    }

    public void setPublishFunctionMenuHolder(PublishFunctionMenuHolder<? extends View> publishFunctionMenuHolder) {
        this.publishFunctionMenuHolder = publishFunctionMenuHolder;
    }
}
