package com.quaranor.zhaocaimao.ui.publish.album;

import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaPresenter;
import com.quaranor.zhaocaimao.ui.publish.concurrent.Schedulers;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageSession;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Drives the album folder list. It owns the AlbumAdapter, loads folders from the media store off
 * the main thread and pushes them into the adapter only when they differ from what is shown. A
 * folder tap builds an ImageSession for that folder and asks the menu listener to switch to the
 * image tab. onResume calls loadLocalDates on each resume after the first, and the running folder
 * load is unsubscribed before a new one starts and on destroy.
 */
public class AlbumChangePresenter extends BaseMediaPresenter<IAlbumChangeView> {


  private AlbumAdapter mAlbumAdapter;

  private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

  /**
   * Tracks the folder load in flight. Each addNextPage replaces it, and onDestroy unsubscribes it.
   */
  private Subscription mLoadAlbumSub;

  /**
   * Stays false until the first onResume, so that resume skips the reload the fragment's initData
   * already requested.
   */
  private boolean mIsNotFirstResume;


  public AlbumChangePresenter(IAlbumChangeView view) {
    super(view);
  }

  public void onAttachView() {
    // The adapter is built and handed to the view only once, so a repeated attach keeps its rows.
    // The click listener is set again each time.
    if (mAlbumAdapter == null) {
      mAlbumAdapter = new AlbumAdapter();
      mView.setAdapter(mAlbumAdapter);
    }
    // A folder click shows that folder in the "image" tab and switches to it. This needs
    // mOnFunctionMenuListener to be set.
    mAlbumAdapter.setOnItemClickListener((view, position) -> {
      PicFolderItem item = mAlbumAdapter.getItem(position);
      if (item == null) {
        return;
      }
      //跳转到相册图片模式
      ImageSession imageSession = new ImageSession();
      imageSession.curFolderName = item.name;
      imageSession.folderPath = item.folderPath;

      mOnFunctionMenuListener.changeImageFolder(imageSession);
      mOnFunctionMenuListener.onChangeTabByType("image");
    });
  }

  @Override
  public void onResume() {
    if (mIsNotFirstResume) {
      loadLocalDates(null);
    }
    mIsNotFirstResume = true;
  }

  @Override
  public void onDestroy() {
    if (mLoadAlbumSub != null && !mLoadAlbumSub.isUnsubscribed()) {
      mLoadAlbumSub.unsubscribe();
    }
  }

  @Override
  public void updateAdapterAction(int action) {
    if (mAlbumAdapter == null) {
      return;
    }
    // Action 0 enables every row and 1 disables them; any other value leaves them as they are.
    if (action == 0) {
      mAlbumAdapter.enableAllItem();
    } else if (action == 1) {
      mAlbumAdapter.disableAllItem();
    }
  }


  @Override
  public void addNextPage() {
    try {
      // Cancels an earlier load so that two results cannot both reach the adapter.
      if (mLoadAlbumSub != null && !mLoadAlbumSub.isUnsubscribed()) {
        mLoadAlbumSub.unsubscribe();
      }
      // Queries run on Schedulers.scheduler, and results arrive on the main thread, where the
      // adapter and views are touched.
      mLoadAlbumSub = PhotoCollectionHelper.loadAlbumFolders()
          .subscribeOn(Schedulers.scheduler)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<List<PicFolderItem>>() {
            @Override
            public void onStart() {
              // The loading view shows only when nothing is listed yet, so a reload over existing
              // folders shows no loading view.
              if (mAlbumAdapter.getItemCount() == 0) {
                mView.showLoading(true);
              }
            }

            @Override
            public void onCompleted() {
              mView.showLoading(false);
            }

            @Override
            public void onError(Throwable e) {
              mView.showLoading(false);
            }

            @Override
            public void onNext(List<PicFolderItem> picFolderItems) {
              // An empty result still reveals the list but keeps the old rows.
              mView.showLoading(false);
              mView.showCategory();
              if (picFolderItems == null || picFolderItems.isEmpty()) {
                return;
              }
              List<PicFolderItem> list = new ArrayList<>();
              if (picFolderItems != null) {
                list.addAll(picFolderItems);
                if (picFolderItems == null || picFolderItems.isEmpty()) {
                  PicFolderItem item = new PicFolderItem();
                  item.name = PhotoCollectionHelper.ALL_PHOTO;
                  list.add(item);
                }
              }
              //差异化履行更新列表数据
              if (diffList(mAlbumAdapter.getItems(), list)) {
                mAlbumAdapter.setDataList(list);
              }

            }
          });
    } catch (Throwable e) {
    }
  }

  /**
   * Compares the sizes first, then the counts pairwise in order. For example, [10, 4] against [11,
   * 4] returns true, while equal counts in the same order return false.
   */
  private boolean diffList(List<PicFolderItem> old, List<PicFolderItem> news) {
    if (old.size() != news.size()) {
      return true;
    }
    int size = old.size();
    if (size != 0) {
      for (int i = 0; i < size; i++) {
        PicFolderItem oldFolder = old.get(i);
        PicFolderItem newFolder = news.get(i);
        if (oldFolder.count != newFolder.count) {
          return true;
        }
      }
    }
    return false;
  }
}
