/*
 * Hosts the phone album tab. It inflates its layout once, creates the presenter and hands it the
 * menu listener and config before asking it to load folders. The presenter calls back through the
 * view methods to attach the folder adapter and to swap between the folder list and the permission
 * prompt. setOnFunctionMenuListener and setPFMConfig must run before onCreateView, since initData
 * reads them only there. Several tab calls are empty here.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaFragment;
import com.quaranor.zhaocaimao.ui.publish.data.DraftDict;
import com.quaranor.zhaocaimao.ui.publish.data.PFMConfig;
import com.quaranor.zhaocaimao.ui.publish.listener.OnFunctionMenuListener;
import com.quaranor.zhaocaimao.ui.publish.util.IntentUtils;

/**
 * 手机相册浏览器
 */

public class AlbumChangeFragment extends
    BaseMediaFragment<AlbumChangePresenter, IAlbumChangeView> implements IAlbumChangeView,
    View.OnClickListener {

  private static final String KEY_TAG = "AlbumChangeFragment";

  private OnFunctionMenuListener mOnFunctionMenuListener;
  private RecyclerView mRecyclerAlbum;
  private View mLoadingView;
  private LinearLayout mPermissionView;
  private View mRootView;
  private PFMConfig mPFMConfig;


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The root view is kept across view recreation, so a later onCreateView reuses it instead of
    // inflating again.
    if (mRootView == null) {
      mRootView = inflater.inflate(getLayoutId(), container, false);
    }

    // The presenter is kept as well; its onAttachView builds the adapter only once.
    if (mPresenter == null) {
      mPresenter = new AlbumChangePresenter(this);
    }

    initView(mRootView);
    initData();
    return mRootView;
  }

  private void initView(View rootView) {
    mRecyclerAlbum = rootView.findViewById(R.id.tribe_recycler_album);
    mLoadingView = rootView.findViewById(R.id.tribe_load_layout);
    mPermissionView = rootView.findViewById(R.id.tribe_permission);
    ((TextView) rootView.findViewById(R.id.tribe_permission_setting)).setOnClickListener(this);
    mRecyclerAlbum.setEnabled(true);
    // Must follow the view lookups, because the presenter's first attach calls setAdapter, which
    // uses mRecyclerAlbum.
    mPresenter.onAttachView();
  }

  private void initData() {
    // Registers the presenter for media changes from the menu. This is skipped when no listener
    // was set before the view was created.
    if (mOnFunctionMenuListener != null) {
      mOnFunctionMenuListener.registerOnMediaChangeListener(mPresenter);
    }

    if (mPFMConfig != null) {
      mPresenter.initPFMConfig(mPFMConfig);
    }
    mPresenter.loadLocalDates(null);
  }

  @Override
  public void setAdapter(AlbumAdapter adapter) {
    // A new vertical layout manager is set each time an adapter is attached.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerAlbum.setLayoutManager(linearLayoutManager);
    mRecyclerAlbum.setAdapter(adapter);
  }

  @Override
  public void showCategory() {
    // showCategory and showPermissionLayout toggle the list and the prompt so that only one is
    // visible.
    mRecyclerAlbum.setVisibility(View.VISIBLE);
    mPermissionView.setVisibility(View.GONE);
  }

  @Override
  public void showPermissionLayout() {
    mRecyclerAlbum.setVisibility(View.GONE);
    mPermissionView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showLoading(boolean isShow) {
  }

  private int getLayoutId() {
    return R.layout.tribe_album_change;
  }


  @Override
  public void showToast(String content) {
  }

  @Override
  public void showToast(int strResId, Object... args) {
  }

  @Override
  public void onStateClickListener() {

  }

  @Override
  public void setOnFunctionMenuListener(
      OnFunctionMenuListener menuListener) {
    mOnFunctionMenuListener = menuListener;
  }


  @Override
  public void updateDraft(DraftDict dict) {
  }


  @Override
  public void mediaPreview(String key, String cacheKey) {
  }


  @Override
  public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
  }


  @Override
  public Fragment getFragment() {
    return this;
  }

  @Override
  public void setPFMConfig(PFMConfig config) {
    mPFMConfig = config;
  }

  @Override
  public void onClick(View view) {
    // If the permission-settings intent cannot start, a second settings intent is tried. A failure
    // there is dropped, so the tap then does nothing.
    if (view.getId() == R.id.tribe_permission_setting) {
      try {
        startActivity(IntentUtils.getPermissionSettingIntent(getContext()));
      } catch (Exception go_setting_exception) {
        try {
          startActivity(IntentUtils.goIntentSetting(getContext()));
        } catch (Exception go_intent_exception) {
        }

      }

    }
  }

  @Override
  public void initDraftDict(DraftDict dict) {

  }

  @Override
  public int getSelectedCount() {
    return 0;
  }
}
