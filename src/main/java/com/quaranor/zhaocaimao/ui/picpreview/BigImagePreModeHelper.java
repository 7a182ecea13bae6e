/*
 * Builds a lazy Observable that lists the local photos, marks those already selected and finds the
 * index of the photo to show first. The work runs on whichever thread subscribes, and it runs
 * again on every subscription. context and folder are accepted but not read.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.content.Context;
import android.text.TextUtils;

import com.quaranor.zhaocaimao.ui.publish.album.PhotoCollectionHelper;

import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

/**
 * 本地照片数据
 */
public class BigImagePreModeHelper {


    public static Observable<BigImagePreCtrl.ImageImg> getPicObservable(final Context context, final Set<String> selectPic, final String currShowPicPath, final String folder) {
        return Observable.create(new Observable.OnSubscribe<BigImagePreCtrl.ImageImg>() {
            @Override
            public void call(Subscriber<? super BigImagePreCtrl.ImageImg> subscriber) {
                final BigImagePreCtrl.ImageImg imageImg = new BigImagePreCtrl.ImageImg();
                // Counts the caller's selection, not the matches found in the album, so selected
                // paths missing from the album still count.
                imageImg.selectPicCount = selectPic == null ? 0 : selectPic.size();
                List<String> catchList = PhotoCollectionHelper.getAlbumsByFolderName(1);
                try {
                    for (String path : catchList) {
                        // 已选中的图片标记为选中
                        BigImagePreCtrl.ImageInfo info = new BigImagePreCtrl.ImageInfo();
                        info.imagePath = path;
                        // Linear scan of selectPic for each photo; a null set leaves every photo
                        // unchecked.
                        if (selectPic != null) {
                            for (String selectPath : selectPic) {
                                if (TextUtils.equals(path, selectPath)) {
                                    info.checked = true;
                                    break;
                                }
                            }
                        }

                        imageImg.imageInfos.add(info);
                        // If the path repeats, the last match wins. If nothing matches, the index
                        // stays at its default of 0.
                        if (TextUtils.equals(path, currShowPicPath)) {
                            imageImg.currentShowPositon = imageImg.imageInfos.size() - 1;
                        }
                    }

                    // Emits exactly one ImageImg and then completes, skipping both if the
                    // subscriber has already unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(imageImg);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Only failures inside the loop or the emission reach onError. The album
                    // lookup above runs outside this try.
                    subscriber.onError(e);
                }
            }
        });
    }


}
