/*
 * Turns MediaStore image and video rows into beans for the publish picker, each page wrapped in an
 * Observable whose query runs only when it is subscribed. The image and video loaders walk the
 * cursor the same way: move to the page's first row, read rows until the page is full or the
 * cursor ends, and keep only rows with a non-empty path. Video beans get an "m:ss" duration and an
 * availability flag from applyDuration, which refreshVideoParams also uses for a single file read
 * through MediaMetadataRetriever. The string and number readers turn missing or null columns into
 * null and 0.
 */
package com.quaranor.zhaocaimao.ui.publish.video;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.quaranor.zhaocaimao.App;
import com.quaranor.zhaocaimao.ui.publish.album.PhotoCollectionHelper;
import com.quaranor.zhaocaimao.ui.publish.data.CommonVideoSelectBean;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * MediaStore queries of the publish picker, newest first, one page at a time. The page is cut
 * from the cursor (page * pageSize rows skipped, pageSize rows read).
 */
public class MediaCollectionHelper {

    /**
     * Uses the application-wide context, so the loaders need no caller context.
     */
    private static ContentResolver resolver() {
        return App.Companion.getCONTEXT().getContentResolver();
    }

    /**
     * Images of a folder (bucket display name); PhotoCollectionHelper.ALL_PHOTO means every image.
     */
    public static Observable<List<ImageInfoBean>> loadImageByPage(String folderName, int page, int pageSize) {
        return Observable.fromCallable(() -> {
            List<ImageInfoBean> list = new ArrayList<>();
            // Rows without a path are left out by the query, so each page starts at its own row.
            String selection = MediaStore.Images.Media.DATA + " != ''";
            String[] selectionArgs = null;
            // A null folder is treated like ALL_PHOTO: no bucket filter, every image.
            if (folderName != null && !PhotoCollectionHelper.ALL_PHOTO.equals(folderName)) {
                // The bucket name is bound as a query argument rather than joined into the text,
                // so names with quotes still match.
                selection += " AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
                selectionArgs = new String[]{folderName};
            }
            try (Cursor cursor = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // Example: page 2 with pageSize 20 moves to row 40; if there are fewer than 41
                // rows the move fails and an empty list comes back, which is how the caller sees
                // there are no more pages. A null cursor gives the same empty result.
                if (cursor == null || !cursor.moveToPosition(page * pageSize)) {
                    return list;
                }
                // The do/while reads the row already moved to before advancing; it stops once the
                // list holds pageSize beans or the cursor runs out.
                do {
                    ImageInfoBean bean = new ImageInfoBean();
                    bean.id = string(cursor, MediaStore.Images.Media._ID);
                    bean.localPath = string(cursor, MediaStore.Images.Media.DATA);
                    // Width and height can be null on some rows; number() then yields 0.
                    bean.width = (int) number(cursor, MediaStore.Images.Media.WIDTH);
                    bean.height = (int) number(cursor, MediaStore.Images.Media.HEIGHT);
                    bean.mimeType = string(cursor, MediaStore.Images.Media.MIME_TYPE);
                    bean.fileSize = string(cursor, MediaStore.Images.Media.SIZE);
                    bean.title = string(cursor, MediaStore.Images.Media.TITLE);
                    bean.bucketId = string(cursor, MediaStore.Images.Media.BUCKET_ID);
                    bean.bucketDisplayName = string(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    // A second guard on the path; a row that fails it does not count toward
                    // pageSize, so the page reaches further down the cursor.
                    if (bean.localPath != null && !bean.localPath.isEmpty()) {
                        list.add(bean);
                    }
                } while (list.size() < pageSize && cursor.moveToNext());
            }
            return list;
        });
    }

    /**
     * Videos; each is marked available or not by the filter's durations (milliseconds).
     */
    public static Observable<List<VideoInfoBean>> loadVideoByPage(CommonVideoSelectBean filter, int page, int pageSize) {
        return Observable.fromCallable(() -> {
            List<VideoInfoBean> list = new ArrayList<>();
            try (Cursor cursor = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.DATA + " != ''", null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                // Same paging rule as for images: an empty list once the page's first row is past
                // the end.
                if (cursor == null || !cursor.moveToPosition(page * pageSize)) {
                    return list;
                }
                do {
                    VideoInfoBean bean = new VideoInfoBean();
                    bean.id = string(cursor, MediaStore.Video.Media._ID);
                    bean.localPath = string(cursor, MediaStore.Video.Media.DATA);
                    if (bean.localPath != null && !bean.localPath.isEmpty()) {
                        // Duration is read only for kept rows; a missing or null DURATION becomes
                        // 0 ms, shown as "0:00" and refused by any positive minDuration.
                        applyDuration(filter, bean, number(cursor, MediaStore.Video.Media.DURATION));
                        list.add(bean);
                    }
                } while (list.size() < pageSize && cursor.moveToNext());
            }
            return list;
        });
    }

    /**
     * Fills duration and availability of a video known only by its path (e.g. a recorded one).
     */
    public static void refreshVideoParams(CommonVideoSelectBean filter, VideoInfoBean bean) {
        // Stays 0 when the file cannot be opened or has no duration tag, so applyDuration still
        // runs and the bean gets "0:00".
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.localPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                // A non-numeric value makes parseLong throw; the catch below leaves duration at 0.
                duration = Long.parseLong(value);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                // Released in finally so the retriever is freed even after a failed setDataSource;
                // errors from release itself are swallowed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        applyDuration(filter, bean, duration);
    }

    private static void applyDuration(CommonVideoSelectBean filter, VideoInfoBean bean, long durationMs) {
        // Integer division drops the remainder: 125,900 ms gives 125 s, shown as "2:05".
        long seconds = durationMs / 1000;
        bean.duration = String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
        // Available by default; with a null filter no limit is checked.
        bean.isAvailable = true;
        if (filter == null) {
            return;
        }
        // Zero or negative limits mean no limit, and the max is checked before the min. Example:
        // maxDuration 60,000 with a 61,000 ms video makes it unavailable, with a message naming 60
        // seconds.
        if (filter.maxDuration > 0 && durationMs > filter.maxDuration) {
            bean.isAvailable = false;
            bean.toastMsg = "视频时长不能超过" + (int) (filter.maxDuration / 1000) + "秒";
        } else if (filter.minDuration > 0 && durationMs < filter.minDuration) {
            bean.isAvailable = false;
            bean.toastMsg = "视频时长不能少于" + (int) (filter.minDuration / 1000) + "秒";
        }
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 when the column is absent; that returns null, as a null cell
        // does.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // 0 stands for a missing or null value, which callers cannot tell from a real zero.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
