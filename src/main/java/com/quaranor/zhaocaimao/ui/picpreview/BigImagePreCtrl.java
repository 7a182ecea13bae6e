/*
 * Drives the full-screen preview of selected pictures. BigPicPreFragment constructs it with the
 * inflated root view, and initView hooks into the ViewPager. onActivityCreated then reads the
 * selected paths and flow settings from the host Intent and builds the pages through
 * BigImageAdapter. onPageSelected tracks the visible page in mCurrentImgPosition, which
 * onBackPressed uses when it returns the selection as the activity result.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.entity.PicFlowData;
import com.quaranor.zhaocaimao.ui.publish.util.AlbumUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

public class BigImagePreCtrl implements View.OnClickListener {


    /**
     * Intent extra keys shared with BigPicPreviewActivity, which writes them, and with callers,
     * which read KEY_SELECT_LIST from the result.
     */
    public static final String KEY_LIST = "key_list";
    public static final String KEY_SELECT_LIST = "key_select_list";
    public static final String KEY_CURRENT_PATH = "key_current_path";
    public static final String KEY_MAX_PIC = "key_max_pic";
    public static final String KEY_FOLDER = "key_folder";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_SELECT_VIDEO = "key_select_video";
    public static final int KEY_PIC_PRE_REQUEST_NEXT = 10;
    public static final int KEY_PIC_PRE_REQUEST_CANCEL = 11;

    private ViewPager mViewPager;
    private TextView mTitleTextView;
    private TextView mSelectPicCountText;
    private ImageView mTitleRightButton;
    private ImageButton mBackImageButton;
    private Button mNextButton;

    private Context mContext;
    private PicFlowData picFlowData;

    public static class ImageInfo {
        String imagePath;
        String imageId;
        boolean checked;
    }

    /**
     * Shared by reference with BigImageAdapter, which reads imageInfos for its page count and
     * content.
     */
    public static class ImageImg {
        List<ImageInfo> imageInfos = new ArrayList<>();
        int selectPicCount;
        int currentShowPositon;
    }

    /**
     * Defaults to 0. It changes only when a page is selected with an index inside the list, so it
     * stays valid for imageInfos unless the list changes.
     */
    private int mCurrentImgPosition;
    private ImageImg mImageImg;
    private Set<String> mSelectPicList;//已经选择的图片列表
    private String mFirstPrePicPath;
    private String mCurrentFolder;
    private int mMaxSelectPic;//可选最大数量
    private Fragment mBigImagePreFragment;
    private boolean mIsEdit;
    private boolean mIsPublish;
    private boolean mHasVideoSelect;

    private Subscription mSubscription;

    public BigImagePreCtrl(Context context, Fragment browseFragment, View rootView, boolean isPublish) {
        this.mContext = context;
        this.mBigImagePreFragment = browseFragment;
        this.mIsPublish = isPublish;
        initView(rootView);

    }

    public void setPicFlowData(PicFlowData picFlowData) {
        this.picFlowData = picFlowData;
    }

    private void initView(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mImageImg == null || mImageImg.imageInfos.size() <= position) {
                    return;
                }
                mCurrentImgPosition = position;
            }
        });
    }

    private void showBottomState() {
        if (mImageImg == null) {
            return;
        }
        // For example, 2 selected pictures plus a selected video show "3".
        int selectPicCount = mImageImg.selectPicCount;
        // 已选择视频时计入预览已选数量，视频不支持多选
        int selectCount = selectPicCount + ((mHasVideoSelect) ? 1 : 0);
        if (selectCount <= 0) {
            mNextButton.setEnabled(false);
            mSelectPicCountText.setVisibility(View.GONE);
        } else {
            mSelectPicCountText.setVisibility(View.VISIBLE);
            mSelectPicCountText.setText("" + selectCount);
            mNextButton.setEnabled(true);
        }

        if (selectCount <= 0) {
            mNextButton.setEnabled(true);
            mSelectPicCountText.setVisibility(View.GONE);
        }
    }

    public void initState(ImageImg imageImg) {
        if (imageImg == null) {
            return;
        }
        this.showBottomState();
        if (imageImg.imageInfos.size() > imageImg.currentShowPositon) {
            boolean checked = imageImg.imageInfos.get(imageImg.currentShowPositon).checked;
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * The order is required: getSeclectPicList fills the fields that resloveImage reads.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        getSeclectPicList();
        resloveImage(mContext, mSelectPicList, mFirstPrePicPath, mCurrentFolder);
    }

    /**
     * The host Intent must carry KEY_LIST. A LinkedHashSet keeps the Intent's order and drops
     * repeats, so [a, b, a] becomes {a, b}.
     */
    private void getSeclectPicList() {
        Intent intent = mBigImagePreFragment.getActivity().getIntent();
        mSelectPicList = new LinkedHashSet<>();
        mSelectPicList.addAll(intent.getStringArrayListExtra(KEY_LIST));
        mFirstPrePicPath = intent.getStringExtra(KEY_CURRENT_PATH);
        mCurrentFolder = intent.getStringExtra(KEY_FOLDER);
        mHasVideoSelect = intent.getBooleanExtra(KEY_SELECT_VIDEO, false);
        com.quaranor.zhaocaimao.ui.publish.entity.PicFlowData flowData = AlbumUtils.parsePicFlowData(intent);
        // The maximum and the edit flag come from the flow data parsed from the same Intent.
        mMaxSelectPic = flowData.getMaxImageSize();
        mIsEdit = flowData.isEdit();
    }

    /**
     * Pages are built only from the selected paths, in set order. The pager starts at
     * firstShowPicPath, or at index 0 when that path is not among them.
     */
    private void resloveImage(final Context context, final Set<String> imageHasSelected, final String firstShowPicPath, final
    String folderName) {
        mImageImg = new ImageImg();
        List<ImageInfo> imageInfos = new ArrayList<>();
        for (String imageStr : imageHasSelected) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imagePath = imageStr;
            imageInfos.add(imageInfo);
        }
        mImageImg.imageInfos = imageInfos;
        mViewPager.setAdapter(new BigImageAdapter(mContext, mImageImg));
        // With {a, b, c} and first path b, the pager opens at index 1. With an unknown path,
        // indexOf gives -1 and max turns that into 0.
        mViewPager.setCurrentItem(Math.max(new ArrayList<>(imageHasSelected).indexOf(firstShowPicPath), 0));
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the selection to the caller under KEY_SELECT_LIST and finishes. mContext must be the
     * hosting Activity because of the casts below.
     */
    public void onBackPressed(int resultCode) {
        // When nothing is selected, the page on screen becomes the selection. Any exception, such
        // as an index with no pages, is swallowed and leaves the list as it was.
        if (mSelectPicList == null || mSelectPicList.size() <= 0) {
            try {
                mSelectPicList.add(mImageImg.imageInfos.get(mCurrentImgPosition).imagePath);
            } catch (Exception e) {
            }
        }
        ArrayList<String> obj = new ArrayList<>();
        obj.addAll(mSelectPicList);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(KEY_SELECT_LIST, obj);

        ((Activity) mContext).setResult(resultCode, intent);
        ((Activity) mContext).finish();
    }
}
