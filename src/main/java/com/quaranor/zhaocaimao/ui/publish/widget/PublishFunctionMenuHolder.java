/*
 * Wires a root view's paging container and function bar to the tabs described by a PFMConfig, then
 * relays events among the tabs, the bar and two outside listeners. The call order matters:
 * initView must run first, because it finds the pager and bar and registers a MediaStore observer.
 * setFragmentManager and setDraftDict should come before setPFMConfig, because setPFMConfig
 * rebuilds the tabs at once and reads both. A tab change starts either from a swipe
 * (onPageSelected) or from the bar or a tab (onTabsChange or onChangeTabByType). Both paths end in
 * changeTab. Media results from tabs go through handleTransmitData to the media listener and the
 * bar's selected count, and onDestroy unregisters the observer and destroys every page.
 */
package com.quaranor.zhaocaimao.ui.publish.widget;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.IPublishTabFunction;
import com.quaranor.zhaocaimao.ui.publish.album.PublishUploadDataProvider;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaPresenter;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.listener.OnMediaHandleListener;
import com.quaranor.zhaocaimao.ui.publish.media.MediaContentObserver;
import com.quaranor.zhaocaimao.ui.publish.photo.AddImageFragment;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageSession;
import com.quaranor.zhaocaimao.ui.publish.tab.FunctionCameraTab;
import com.quaranor.zhaocaimao.ui.publish.tab.FunctionTab;
import com.quaranor.zhaocaimao.ui.publish.tab.FunctionVideoTab;
import com.quaranor.zhaocaimao.ui.publish.tab.OnTabsChangeListener;
import com.quaranor.zhaocaimao.ui.publish.tab.PublishFunctionBar;
import com.quaranor.zhaocaimao.ui.publish.tab.TabViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 作为发布菜单的ViewHolder管理内部的数据传递和逻辑调用
 */

public class PublishFunctionMenuHolder<V extends View> implements OnFunctionMenuListener, OnTabsChangeListener {
    /**
     * Its context is captured once in the constructor and serves every content-resolver call.
     */
    private final V mRootView;
    private PublishViewPager mPager;
    private PublishFunctionBar mBar;
    private FragmentManager mFragmentManager;
    private PFMConfig mPFMConfig;
    private TabViewPagerAdapter mAdapter;
    private OnTabsChangeListener mOnFunctionTabChangeListener;
    private MediaContentObserver mMediaContentObserver;
    private DraftDict mDraftDict;
    private OnMediaHandleListener mMediaHandleListener;
    /**
     * Created with the holder and handed to the bar on each buildTabs, so all tabs built here
     * receive the same provider.
     */
    private final PublishUploadDataProvider mUploadData = new PublishUploadDataProvider();
    private final Context mContext;

    public PublishFunctionMenuHolder(V rootView) {
        mRootView = rootView;
        mContext = rootView.getContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The observer is registered on the external MediaStore files URI with notifyForDescendants
     * false; onDestroy is the matching unregister.
     */
    public void initView() {
        mPager = mRootView.findViewById(R.id.publish_function_pager);
        mBar = mRootView.findViewById(R.id.publish_function_bar);
        mMediaContentObserver = new MediaContentObserver();
        getContext().getContentResolver()
                .registerContentObserver(MediaStore.Files.getContentUri("external")
                        , false
                        , mMediaContentObserver);
    }

    /**
     * Rebuilds the tabs immediately, so the fragment manager and draft must already be set for the
     * pages and draft selection to take effect.
     */
    public void setPFMConfig(PFMConfig config) {
        mPFMConfig = config;
        buildTabs();
    }

    public void setOnTabsChangeListener(OnTabsChangeListener listener) {
        mOnFunctionTabChangeListener = listener;
    }

    public void setFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
    }

    public void setDraftDict(DraftDict draftDict) {
        mDraftDict = draftDict;
    }

    /**
     * Does nothing until a config is set. The bar first creates tabs from the config. Tabs that
     * have a pager become pages, each tab function receives the draft (when it has data) and the
     * config, and the page to show is chosen.
     */
    public void buildTabs() {
        if (mPFMConfig == null) {
            return;
        }
        mBar.setTabs(mPFMConfig);
        final ArrayList<FunctionTab> tabs = mBar.getTabs();
        if (tabs == null) {
            return;
        }
        List<FunctionTab> fragments = new ArrayList<>();
        // "video" when the draft holds video, otherwise "image"; compared with each tab's mTabType
        // to choose the opening page.
        String hasListTab = hasListTabForDraft();
        int selectIndex = 0;
        for (int i = 0, size = tabs.size(); i < size; i++) {
            FunctionTab tab = tabs.get(i);
            // Only tabs with a pager become pages, so an adapter position can differ from the
            // tab's index in the bar.
            if (tab.mPager != null) {
                fragments.add(tab);
            }
            if (tab.publishTabFunction != null) {
                if (mDraftDict != null && mDraftDict.hasData()) {
                    tab.publishTabFunction.initDraftDict(mDraftDict);
                    mBar.refreshSelectedCount(mDraftDict.hasData(), mDraftDict.getImageCount());
                }
                if (mPFMConfig != null) {
                    tab.publishTabFunction.setPFMConfig(mPFMConfig);
                }
            }

            // fragments.size() - 1 is the page index of the tab just added. Example: bar tabs A
            // (no pager), B (pager, "image"), C (pager, "video") with a draft that has video gives
            // fragments [B, C], and C matches, so selectIndex is 1.
            if (tab.mPager != null && mDraftDict != null && mDraftDict.hasData()
                    && TextUtils.equals(hasListTab, tab.mTabType)) {
                selectIndex = fragments.size() - 1;
            }
        }
        mBar.setTabsListener(fragments, this, this, mUploadData);
        mBar.setPublishFunctionMenuHolder(this);
        mAdapter = new TabViewPagerAdapter(mFragmentManager, fragments);
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On a swipe, the bar is checked to match and onTabsChange forwards the tab to the
                // outer listener.
                FunctionTab tab = mAdapter.getTab(position);
                mBar.setTabCheck(tab);
                onTabsChange(tab);
            }
        });
        // The draft's page, else the first, is selected explicitly because setting the adapter does
        // not check any tab in the bar. The outer listener is not notified here.
        if (!fragments.isEmpty()) {
            mPager.setCurrentItem(selectIndex);
            mBar.setTabCheck(fragments.get(selectIndex));
        }
    }

    private String hasListTabForDraft() {
        if (mDraftDict != null && mDraftDict.video != null && !mDraftDict.video.isEmpty()) {
            return "video";
        }
        return "image";
    }

    //更新草稿箱
    public void updateDraft(DraftDict draftDict) {
        // Ignored until buildTabs has created the adapter and after onDestroy clears it. Every
        // page's tab function receives the draft, and the bar count is taken from the new draft.
        if (draftDict != null && mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                FunctionTab tab = mAdapter.getTab(i);
                if (tab.publishTabFunction != null) {
                    tab.publishTabFunction.updateDraft(draftDict);
                }
            }
            mBar.refreshSelectedCount(draftDict.hasData(), draftDict.getImageCount());
        }
    }

    /**
     * Sends "image" to the first FunctionCameraTab and "video" to the first FunctionVideoTab that
     * has a tab function; any other type reaches no tab.
     */
    public void mediaPreview(String publishMediaType, String url) {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                FunctionTab tab = mAdapter.getTab(i);
                if (tab.publishTabFunction != null) {
                    if ("image".equals(publishMediaType) && tab instanceof FunctionCameraTab) {
                        tab.publishTabFunction.mediaPreview(publishMediaType, url);
                        break;
                    } else if ("video".equals(publishMediaType) && tab instanceof FunctionVideoTab) {
                        tab.publishTabFunction.mediaPreview(publishMediaType, url);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Looks up the page by tab type, jumps there without animation and checks the bar tab. An
     * empty type is ignored, and mAdapter must exist, so this needs a completed buildTabs and no
     * onDestroy yet.
     */
    private void changeTab(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        int position = mAdapter.getTabPosition(type);
        mPager.setCurrentItem(position, false);
        mBar.setTabCheck(mAdapter.getTab(position));
    }

    /**
     * The observer is unregistered before its own teardown. Nulling both fields makes a second
     * call, updateDraft and mediaPreview do nothing afterwards.
     */
    public void onDestroy() {
        if (mMediaContentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mMediaContentObserver);
            mMediaContentObserver.onDestroy();
            mMediaContentObserver = null;
        }
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                mAdapter.getItem(i).onDestroy();
            }
            mAdapter = null;
        }
    }

    @Override
    public void onChangeTabByType(String type) {
        changeTab(type);
    }

    @Override
    public void registerOnMediaChangeListener(BaseMediaPresenter<? extends IPublishTabFunction> presenter) {
        // A presenter is wired only while the observer exists (after initView, before onDestroy),
        // and it then receives this holder through initFunctionMenu.
        if (mMediaContentObserver != null) {
            mMediaContentObserver.registerOnMediaChangeListener(presenter);
            presenter.initFunctionMenu(this);
        }
    }

    @Override
    public boolean hasSelectDataForFunction(IPublishTabFunction function) {
        // True when any tab function other than the caller has at least one selected item; this
        // scans every bar tab, including tabs without a page.
        for (FunctionTab tab : mBar.getTabs()) {
            if (tab.publishTabFunction != null
                    && tab.publishTabFunction != function
                    && tab.publishTabFunction.getSelectedCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void changeImageFolder(ImageSession session) {
        // Every tab whose function is an AddImageFragment switches to the given folder.
        for (FunctionTab tab : mBar.getTabs()) {
            if (tab.publishTabFunction instanceof AddImageFragment) {
                ((AddImageFragment) tab.publishTabFunction).changeFolder(session);
            }
        }
    }

    public void setOnMediaHandleListener(OnMediaHandleListener listener) {
        mMediaHandleListener = listener;
    }

    @Override
    public void handleTransmitData(DraftDict dict) {
        // A null dict is dropped. Otherwise it goes to the media listener, if any, and the bar's
        // selected count is refreshed from it in either case.
        if (dict == null) {
            return;
        }
        if (mMediaHandleListener != null) {
            mMediaHandleListener.handleTransmitData(dict);
        }
        mBar.refreshSelectedCount(dict.hasData(), dict.getImageCount());
    }

    @Override
    public void uploadMedia(DraftDict dict) {
        if (mMediaHandleListener != null) {
            mMediaHandleListener.uploadMedia(dict);
        }
    }

    @Override
    public void sendTabChangedEvent(String publishMediaType) {
        if (mMediaHandleListener != null) {
            mMediaHandleListener.sendTabChangedEvent(publishMediaType);
        }
    }

    /**
     * Reached from the bar and from the pager listener; the pager and bar are synced before the
     * outer listener hears of it.
     */
    @Override
    public void onTabsChange(FunctionTab tab) {
        changeTab(tab.mTabType);
        if (mOnFunctionTabChangeListener != null) {
            mOnFunctionTabChangeListener.onTabsChange(tab);
        }
    }

}
