/*
 * Reads image locations from the media store and the file system for the album screens.
 * loadAlbumFolders builds the folder list: an all-photos entry first, then one entry per bucket
 * name, merging directories that share that name. loadAlbumsByPage reads one bucket, or all
 * images, a page at a time, and loadAlbumsByDirs lists image files in given directories, newest
 * first. A static list holds the current album between storeAlbumsDataList and recycle. CAMERA
 * holds the last path segment of the camera directory, worked out once when the class loads.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaranor.zhaocaimao.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class PhotoCollectionHelper {

  private static final String TAG = PhotoCollectionHelper.class.getCanonicalName();

  /**
   * Read once at class load; every query below uses it.
   */
  private static final Context sContext = App.Companion.getCONTEXT();

  /**
   * Shared by all callers: storeAlbumsDataList sets it, the getters slice it and recycle clears
   * it.
   */
  private static List<String> mCurAlbumList;

  public static final String CAMERA;


  /**
   * Name of the folder entry covering all images; loadAlbumsByPage treats it as no bucket filter.
   */
  public static final String ALL_PHOTO = "所有照片";

  /**
   * Rows per page in loadAlbumsByPage, so page 2 reads rows 400 to 599.
   */
  public static final int PAGE_SIZE = 200;


  //收集所有一级目录
  public static Observable<List<PicFolderItem>> loadAlbumFolders() {
    // The single seed value is ignored. It only makes the query run when the Observable is
    // subscribed, on whatever scheduler the caller picks.
    return Observable.just("")
        .flatMap((
            String folderPath) -> {
          final Context context = sContext;
          List<PicFolderItem> list = new ArrayList<>();
          HashSet<String> subFolderPathSet = new HashSet<>();
          final String[] columns = new String[]{MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
          // Sorts newest images first, so the first row seen for a folder becomes its cover.
          final String orderBy = "datetaken DESC ";

          try (Cursor cursor = context.getContentResolver()
              .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                  null, null, orderBy)) {

            // A null cursor yields an empty list, without even the all-photos entry.
            if (cursor == null) {
              return Observable.just(list);
            }

            PicFolderItem AllPicFolderItem = new PicFolderItem();

            // The all-photos count is the media store row count, while the other folders count
            // files on disk.
            AllPicFolderItem.count = cursor.getCount();
            AllPicFolderItem.name = ALL_PHOTO;

            list.add(AllPicFolderItem);

            while (cursor.moveToNext()) {
              String imagePath = cursor
                  .getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
              String folderName = cursor
                  .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

              // Only the first, newest row sets the all-photos cover.
              if (TextUtils.isEmpty(AllPicFolderItem.coverImagePath)) {
                AllPicFolderItem.coverImagePath = imagePath;
              }

              // 获取该图片的父路径名
              File currentImageParentFile = new File(imagePath).getParentFile();
              if (currentImageParentFile == null) {
                continue;
              }
              String currentImageParentPath = currentImageParentFile.getAbsolutePath();
              // Each parent directory is handled once; later images in the same directory skip
              // this block.
              if (!subFolderPathSet.contains(currentImageParentPath)) {
                // 如果没有包含过，则记录下来，对同名的一级目录做合并
                subFolderPathSet.add(currentImageParentPath);
                boolean isNewItem = true;
                PicFolderItem item = null;
                // A bucket name seen before from another directory merges into that entry. For
                // example, two directories both named Camera become one entry with two parent
                // paths and summed counts.
                for (PicFolderItem currentItem : list) {
                  if (currentItem.name.equals(folderName)) {
                    item = currentItem;
                    item.addParentPath(currentImageParentPath);
                    isNewItem = false;
                    break;
                  }
                }
                if (isNewItem) {
                  // 新建item
                  item = new PicFolderItem();
                  item.coverImagePath = imagePath;
                  item.name = folderName;
                  item.addParentPath(currentImageParentPath);
                }

                //折叠整个文件夹的路径，唯一
                if (TextUtils.isEmpty(item.folderPath)) {
                  item.folderPath = currentImageParentPath;
                }
                int picSize = 0;
                // Counts by listing the directory for names ending in .jpg, .png or .jpeg,
                // case-sensitively, not by media store rows.
                String[] images = currentImageParentFile
                    .list((dir, filename) -> filename.endsWith(".jpg") ||
                        filename.endsWith(".png") || filename.endsWith(".jpeg"));
                if (images != null) {
                  picSize = images.length;
                }
                item.count += picSize;
                // A new entry joins the list only when its directory holds matching files; a
                // merged entry is already in the list.
                if (!list.contains(item) && picSize > 0) {
                  list.add(item);
                }
              }
            }
            return Observable.just(list);
          } catch (Exception e) {
            return Observable.just(list);
          }
        });
  }

  //分页收集相册目录
  public static Observable<PicFolderItem> loadAlbumsByPage(String folder, int page) {
    return Observable.just(folder).map((String currentItemName) -> {
      PicFolderItem item = new PicFolderItem();
      final String[] columns = new String[]{MediaStore.Images.Media.DATA,
          MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

      // Paging is appended to the sort clause. For example, page 1 gives "datetaken DESC limit 200
      // offset 200".
      final String orderBy = "datetaken DESC limit " + PAGE_SIZE + " offset " + page * PAGE_SIZE;

      String selection = null;
      String[] selectionArgs = null;

      // Any folder name except ALL_PHOTO filters by bucket name as a bound argument; ALL_PHOTO
      // queries every image.
      if (!ALL_PHOTO.equals(currentItemName)) {
        selection = "bucket_display_name = ? ";
        selectionArgs = new String[]{currentItemName};
      }

      try (Cursor cursor = sContext.getContentResolver()
          .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
              selection, selectionArgs, orderBy)) {
        if (cursor == null) {
          return item;
        }
        while (cursor.moveToNext()) {
          String imagePath = cursor
              .getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
          item.imagePathList.add(imagePath);
        }
        return item;
      } catch (Exception e) {
        // Unlike loadAlbumFolders, failures here reach the subscriber's onError.
        throw Exceptions.propagate(e);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Observable<List<String>> loadAlbumsByDirs(String... dirs) {
    return Observable.just(dirs).map((String[] dirsArr) -> {
      List<String> result = new ArrayList<>();
      // A null array gives an empty list, and a missing or unreadable directory is skipped because
      // its list call returns null.
      if (dirsArr != null) {
        for (String singleDir : dirsArr) {
          String[] fileNames = new File(singleDir)
              .list((filer, filename) -> filename.endsWith(".jpg") ||
                  filename.endsWith(".png") || filename.endsWith(".jpeg"));
          if (fileNames != null) {
            for (String fileName : fileNames) {
              String filePath = new File(singleDir, fileName).getAbsolutePath();
              result.add(filePath);
            }
          }
        }
      }
      return result;
    }).map((List<String> list) -> {
      // Sorts newest first by file modification time; a file that no longer exists reports 0 and
      // sorts last.
      Collections.sort(list, (str1, str2) -> {
        Long t1 = new File(str1).lastModified();
        Long t2 = new File(str2).lastModified();
        return t2.compareTo(t1);
      });
      return list;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public static void storeAlbumsDataList(List<String> dataList) {
    mCurAlbumList = dataList;
  }

  /**
   * Returns a subList view backed by the stored list, starting at index from. When from is at or
   * past the end, the whole list comes back; for example, size 5 and from 7 returns all 5.
   */
  public static List<String> getAlbumsByFolderName(int from) {
    if (mCurAlbumList != null) {
      List<String> result;
      if (mCurAlbumList.size() > from) {
        result = mCurAlbumList.subList(from, mCurAlbumList.size());
      } else {
        result = mCurAlbumList;
      }
      return result;
    }
    return new ArrayList<>();
  }

  public static List<String> getAlbumsByFolderName() {
    return getAlbumsByFolderName(0);
  }

  /**
   * Clears the stored list in place before dropping it, so the list passed to storeAlbumsDataList
   * is emptied for every other holder too.
   */
  public static void recycle() {
    if (mCurAlbumList != null) {
      mCurAlbumList.clear();
      mCurAlbumList = null;
    }

  }

  //获取系统相机图片路径
  public static String getSystemAlbumDir() {
    String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        .getAbsolutePath();

    File dirFile = new File(dirPath);

    // Matches a DCIM child named camera in any letter case; without one, DCIM itself is returned.
    String[] cameraDirPath = dirFile
        .list((dir, name) -> "camera".equalsIgnoreCase(name));

    if (cameraDirPath != null && cameraDirPath.length > 0) {
      return dirPath + "/" + cameraDirPath[0];
    } else {
      return dirPath;
    }
  }


  static {
    // Runs when the class loads and keeps the name after the last slash: for example, Camera for a
    // DCIM/Camera folder, or DCIM when no camera folder exists.
    String cameraPath = PhotoCollectionHelper.getSystemAlbumDir();
    CAMERA = cameraPath.substring(cameraPath.lastIndexOf("/") + 1);
  }


}
