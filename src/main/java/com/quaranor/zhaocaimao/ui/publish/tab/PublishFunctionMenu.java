/*
 * Bottom menu view that hands nearly all of its work to a PublishFunctionMenuHolder typed to this
 * view. The holder is created in the constructor but only builds its views in onFinishInflate,
 * once the XML children exist. A caller fills a Builder obtained from newBuilder and passes it to
 * setBuilder, which forwards its media listener, draft, fragment manager, tab listener and
 * PFMConfig to the holder; draft updates, media preview and destruction are forwarded the same
 * way.
 */
package com.quaranor.zhaocaimao.ui.publish.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;

import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnMediaHandleListener;
import com.quaranor.zhaocaimao.ui.publish.widget.PublishFunctionMenuHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 底部菜单视图
 */

public class PublishFunctionMenu extends LinearLayout {

    private PublishFunctionMenuHolder<PublishFunctionMenu> mHolder;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {STATUS_HIDDEN, STATUS_MIDDLE, STATUS_EXPANDED, STATUS_PEEK})
    public @interface State {
    }

    /**
     * 状态：默认关闭
     */
    public static final int STATUS_HIDDEN = 0;
    /**
     * 状态：中间状态
     */
    public static final int STATUS_MIDDLE = 1;
    /**
     * 状态：全屏
     */
    public static final int STATUS_EXPANDED = 2;
    /**
     * 状态：底部
     */
    public static final int STATUS_PEEK = 3;

    public PublishFunctionMenu(Context context) {
        this(context, null);
    }

    public PublishFunctionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishFunctionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only creates the holder; no child view can be looked up yet at this point.
     */
    private void init() {
        Log.d("PublishFunctionMenu", "PublishFunctionMenu:init");
        mHolder = new PublishFunctionMenuHolder<>(this);
    }

    @Override
    protected void onFinishInflate() {
        // Android calls onFinishInflate only when the view comes from XML, so a menu built in code
        // never reaches initView.
        super.onFinishInflate();
        mHolder.initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setBuilder(Builder builder) {
        // A null builder is ignored; any field left unset on a builder is forwarded as null.
        if (builder == null) {
            return;
        }
        mHolder.setOnMediaHandleListener(builder.mOnMediaHandleListener);
        mHolder.setDraftDict(builder.mDraftDict);
        mHolder.setFragmentManager(builder.mFragmentManager);
        mHolder.setOnTabsChangeListener(builder.mChangeListener);
        mHolder.setPFMConfig(builder.mPFMConfig);
    }

    public void updateDraft(DraftDict mPublishDraft) {
        mHolder.updateDraft(mPublishDraft);
    }

    public void mediaPreview(String mediaPath, String showMode) {
        mHolder.mediaPreview(mediaPath, showMode);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void onDestroy() {
        mHolder.onDestroy();
    }

    /**
     * Only newBuilder can create one, since the constructor is private; each setter returns the
     * same builder for chaining.
     */
    public static class Builder {
        private DraftDict mDraftDict;
        private PFMConfig mPFMConfig;
        private FragmentManager mFragmentManager;
        private OnTabsChangeListener mChangeListener;
        private OnMediaHandleListener mOnMediaHandleListener;

        private Builder() {
        }

        public Builder setDraftDict(DraftDict draftDict) {
            mDraftDict = draftDict;
            return this;
        }

        public Builder setPFMConfig(PFMConfig pfmConfig) {
            mPFMConfig = pfmConfig;
            return this;
        }

        public Builder setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            return this;
        }

        public Builder setOnFunctionTabChangeListener(OnTabsChangeListener separatedChangeListener) {
            mChangeListener = separatedChangeListener;
            return this;
        }

        public Builder setOnMediaHandleListener(OnMediaHandleListener playListener) {
            mOnMediaHandleListener = playListener;
            return this;
        }
    }
}
