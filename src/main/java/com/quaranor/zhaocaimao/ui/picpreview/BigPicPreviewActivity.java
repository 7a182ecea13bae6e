/*
 * Shows BigPicPreFragment inside a template layout and offers the static launcher that packs the
 * paths, the first path, the publish flag and the source into the Intent. The fragment and its
 * BigImagePreCtrl read these extras back and set this activity's result.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.base.BaseActivity;

import java.util.ArrayList;

public class BigPicPreviewActivity extends BaseActivity {
    /**
     * Values for the fromType argument, stored under KEY_FROM.
     */
    public static final int FROM_CAMER = 1;
    public static final int FROM_ALBUM = 2;
    private BigPicPreFragment mBigPicFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because after re-creation the
        // FragmentManager restores the fragment it already had. Adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            if (mBigPicFragment == null) {
                mBigPicFragment = new BigPicPreFragment();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, mBigPicFragment, "BigImagePreFragment");
            ft.commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fragment_template;
    }

    /**
     * Required BaseActivity hooks; all work happens in the fragment.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
    /**
     * The request code is always 0. KEY_FROM carries fromType. KEY_FOLDER and KEY_SELECT_VIDEO are
     * not set, so the video flag reads false.
     */
    public static void startActivityForResult(Activity context, ArrayList<String> imgList, String firstShowPicPath, int fromType, boolean
            isPublish) {
        Intent intent = new Intent(context, BigPicPreviewActivity.class);
        intent.putStringArrayListExtra(BigImagePreCtrl.KEY_LIST, imgList);
        intent.putExtra(BigImagePreCtrl.KEY_CURRENT_PATH, firstShowPicPath);
        intent.putExtra(AddImageUtil.INTENT_EXTRA_KEY_IS_PUBLISH, isPublish);
        intent.putExtra(BigImagePreCtrl.KEY_FROM, fromType);
        context.startActivityForResult(intent, 0);
    }

}
