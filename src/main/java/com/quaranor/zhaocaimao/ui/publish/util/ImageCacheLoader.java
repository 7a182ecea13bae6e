/*
 * Caches bitmaps for list positions, loads missing ones in the background and passes results to
 * the overridable handleCallback hook. Holders sit in an access-ordered map keyed by position, and
 * mMinPosition and mMaxPosition track the key range. Once mMaxSize holders exist, the holder
 * farthest from a new position is evicted and reused. loadBitmap and preLoadBitmap register a path
 * and call continueLoading, which starts a BitmapTask in every free slot. Each task's
 * onPostExecute updates the holder, calls back and calls continueLoading again, so loading goes on
 * until no InValidate holder remains.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: Bitmap异步加载缓存 <br/>
 */
@Deprecated
public class ImageCacheLoader {
    /**
     * InValidate means waiting for scanOne and Loading means a task owns the holder. Success and
     * Error hold until the holder is reset or invalidated.
     */
    public enum ImageState {
        InValidate, Loading, Success, Error;
    }

    /**
     * Access-ordered (third constructor argument true), so iteration runs from the least to the
     * most recently read or written position; scanOne and getEmptyHolder depend on this order.
     */
    private final LinkedHashMap<Integer, BitmapHolder> mMap;
    /**
     * -1 means nothing has been cached yet. putHolderToCache widens this range on each put, and
     * the remove methods recompute it after an eviction.
     */
    private int mMaxPosition = -1;
    private int mMinPosition = -1;
    private final int mMaxSize;
    /**
     * Holds the concurrently running tasks; a slot is refilled once its task has finished or been
     * cancelled. mLocalTask is one extra slot that takes only images available without a download.
     */
    private final BitmapTask[] mBitmapTaskPool;
    private BitmapTask mLocalTask;
    private boolean mHasDestoryed;
    private final boolean mIsRectangle;
    private final boolean mIsBigImage;
    /**
     * Blocks only the start of new tasks. Running tasks still complete, and onPostExecute puts
     * their holders back to InValidate so they load again after resumeRequestImg.
     */
    private boolean mIsPauseRequestImg = false;

    public ImageCacheLoader(int maxSize, int taskCount, boolean isRectangle,
                            boolean isBigImage) {
        this.mMaxSize = maxSize;
        this.mMap = new LinkedHashMap<Integer, ImageCacheLoader.BitmapHolder>(
                0, 0.75f, true);
        this.mIsRectangle = isRectangle;
        this.mIsBigImage = isBigImage;
        // taskCount sets the pool size; maxSize is how many holders are kept before eviction
        // starts.
        this.mBitmapTaskPool = new BitmapTask[taskCount];
    }

    public void resumeRequestImg() {
        mIsPauseRequestImg = false;
        // Resuming fills free slots with pending holders right away.
        continueLoading();
    }

    public void pauseRequestImg() {
        mIsPauseRequestImg = true;
    }

    public void clearCache() {
        // AsyncTask does not call onPostExecute for a cancelled task, so cancelled results never
        // reach the cleared map.
        for (BitmapTask task : mBitmapTaskPool) {
            cancelTask(task);
        }
        cancelTask(mLocalTask);
        for (Map.Entry<Integer, ImageCacheLoader.BitmapHolder> entry : mMap.entrySet()) {
            BitmapHolder holder = entry.getValue();
            // reset recycles every cached bitmap before the map is emptied.
            holder.reset();
        }
        mMap.clear();
        mMaxPosition = -1;
        mMinPosition = -1;
    }

    private void cancelTask(BitmapTask task) {
        if (task == null) {
            return;
        }
        task.cancel(true);
    }

    public void destory() {
        // Running tasks and onPostExecute read this flag and then recycle any bitmap they produce
        // instead of storing it.
        mHasDestoryed = true;
        this.clearCache();
    }

    public void preLoadBitmap(String path, boolean isNetwork, int position) {
        if (mHasDestoryed) {
            return;
        }

        // 可重用区间， 不重新save
        if (position <= mMaxPosition && position >= mMinPosition) {
            return;
        }

        // Any position inside the current range is skipped, even one with no holder, so a preload
        // only extends the range outward.
        BitmapHolder holder = mMap.get(position);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 按照url比较，相同就不需要重新加载图片
        if (holder != null && path.equals(holder.path)) {
            return;
        }

        // Removing and re-putting moves the position to the most recently accessed end.
        // getEmptyHolder may instead evict and hand back another position's holder, which reset
        // clears.
        mMap.remove(position);
        if (holder == null) {
            holder = getEmptyHolder(position);
        }

        holder.reset();
        holder.position = position;
        holder.path = path;
        holder.isNetwork = isNetwork;
        // A preload carries an empty weak reference, so handleCallback skips it until loadBitmap
        // attaches a view.
        holder.imageViewReference = new WeakReference<Object>(null);
        // 重新放入Map和重新设置 MinPosition
        putHolderToCache(position, holder);
        // 开始Task的运行
        continueLoading();
    }

    public void loadBitmap(String path, boolean isNetwork,
                           final Object imageViewReference, int position) {
        if (mHasDestoryed) {
            return;
        }

        // Removing first means getEmptyHolder sees one entry fewer, and the later put makes this
        // position the most recent.
        BitmapHolder holder = mMap.remove(position);
        if (holder == null) {
            holder = getEmptyHolder(position);
            holder.reset();
        } else if (TextUtils.isEmpty(path) || !path.equals(holder.path)
                || holder.imageState == ImageState.Error) {
            // A holder with the same non-empty path keeps its state: a Success reuses its bitmap
            // and a Loading waits for its task. An empty path, a new path or an Error starts over.
            holder.reset();
        }

        holder.position = position;
        holder.path = path;
        holder.isNetwork = isNetwork;
        holder.imageViewReference = new WeakReference<Object>(
                imageViewReference);
        // url为空，直接显示为空
        if (TextUtils.isEmpty(path)) {
            // With no path there is nothing to load; Success with a null bitmap calls back at once
            // and keeps scanOne from picking the holder.
            holder.imageState = ImageState.Success;
        }
        // 重新放入Map和重新设置 MinPosition
        putHolderToCache(position, holder);

        // 回调
        switch (holder.imageState) {
            // Every state calls back immediately; InValidate and Loading pass a null bitmap, and
            // onPostExecute calls back again with the result.
            case InValidate:
                // 直接回调默认图片
                handleCallback(holder);
                break;
            case Loading:
                // 直接回调默认图片
                handleCallback(holder);
                break;
            case Error:
                // 还原无效加载，直接回调默认图片
                holder.invalidate();
                handleCallback(holder);
                break;
            case Success:
                handleCallback(holder);
                break;

        }
        // 重新开启task
        continueLoading();
    }

    /**
     * 处理回调
     *
     * @param holder
     */
    private void handleCallback(BitmapHolder holder) {
        // Holders without a live view object, such as preloads or views already collected, get no
        // callback.
        if (holder.imageViewReference.get() == null) {
            return;
        }
        handleCallback(holder.bitmap, holder.path, holder.position,
                holder.imageViewReference.get(), holder.imageState);
    }

    /**
     * 更新缓存 维护Bitmap的列表和对应mMinPosition，mMaxPosition的值
     *
     * @param position
     * @param holder
     */
    private void putHolderToCache(int position, BitmapHolder holder) {
        mMap.put(position, holder);
        // Example: with an empty cache, putting 5 sets both bounds to 5; then 3 lowers the minimum
        // to 3 and 9 raises the maximum to 9.
        if (mMaxPosition == -1) {
            mMaxPosition = position;
        }
        if (mMinPosition == -1) {
            mMinPosition = position;
        }

        if (position < mMinPosition) {
            mMinPosition = position;
        }
        if (position > mMaxPosition) {
            mMaxPosition = position;
        }
    }

    private BitmapHolder getEmptyHolder(int position) {
        // Below capacity a new holder is made. At capacity an existing holder is evicted and
        // returned for reuse, and the caller resets it.
        if (mMap.size() < mMaxSize) {
            return new BitmapHolder();
        }

        BitmapHolder holder = null;
        // Example: with holders for 10 to 19, position 5 evicts holder 19 and position 25 evicts
        // holder 10.
        if (position < mMinPosition) {
            holder = removeMaxPosition();
        } else if (position > mMaxPosition) {
            holder = removeMinPosition();
        } else {
            // For a position inside the range, the access order decides: whichever bound was used
            // least recently is evicted.
            for (Map.Entry<Integer, BitmapHolder> entry : mMap.entrySet()) {
                if (entry.getKey() == mMaxPosition) {
                    holder = removeMaxPosition();
                    break;
                } else if (entry.getKey() == mMinPosition) {
                    holder = removeMinPosition();
                    break;
                }
            }
        }

        return holder;
    }

    private BitmapHolder removeMaxPosition() {
        if (mMaxPosition == -1) {
            throw new IllegalArgumentException("mMaxPosition = -1");
        }
        // After the removal a full scan finds the new bound; an emptied map leaves
        // Integer.MIN_VALUE, which the next putHolderToCache replaces.
        BitmapHolder holder = mMap.remove(mMaxPosition);
        int max = Integer.MIN_VALUE;
        for (Map.Entry<Integer, ImageCacheLoader.BitmapHolder> e : mMap
                .entrySet()) {
            if (e.getKey() > max) {
                max = e.getKey().intValue();
            }
        }
        mMaxPosition = max;
        return holder;
    }

    private BitmapHolder removeMinPosition() {
        if (mMinPosition == -1) {
            throw new IllegalArgumentException("mMinPosition = -1");
        }
        // Mirrors removeMaxPosition; an emptied map leaves Integer.MAX_VALUE as the lower bound
        // until the next put.
        BitmapHolder holder = mMap.remove(mMinPosition);
        int min = Integer.MAX_VALUE;
        for (Map.Entry<Integer, ImageCacheLoader.BitmapHolder> e : mMap
                .entrySet()) {
            if (e.getKey() < min) {
                min = e.getKey().intValue();
            }
        }
        mMinPosition = min;
        return holder;
    }

    /**
     * 开启线程
     */
    protected void continueLoading() {
        if (mIsPauseRequestImg) {
            return;
        }
        // 申请线程池中的空线程进行请求
        int len = mBitmapTaskPool.length;
        // Each free slot takes the next pending holder, and the loop stops at the first slot for
        // which scanOne finds nothing.
        for (int i = 0; i < len; i++) {

            BitmapTask task = mBitmapTaskPool[i];
            // A slot is reused only when it is empty, its task has reached onPostExecute or it was
            // cancelled.
            if (task != null && !task.isFinished() && !task.isCancelled()) {
                continue;
            }

            BitmapHolder holder = scanOne(false);

            if (holder == null) {
                // 无可以执行的task
                break;
            }

            // Marking Loading before execute keeps later scans, the local scan below included,
            // from picking the same holder.
            holder.imageState = ImageState.Loading;

            // 重新new一个线程
            BitmapTask newTask = new BitmapTask(holder.path, holder.position,
                    holder.isNetwork, mIsRectangle, mIsBigImage);
            mBitmapTaskPool[i] = newTask;
            newTask.execute();
        }

        // 申请线程池中的local请求
        if (mLocalTask == null || mLocalTask.isFinished() || mLocalTask.isCancelled()) {

            // The local slot takes only holders that need no download: local paths, or network
            // images that ImageLoaderUtils already reports as existing.
            BitmapHolder holder = scanOne(true);

            if (holder == null) {
                // 无可以执行的task
                return;
            }

            holder.imageState = ImageState.Loading;

            // 重新new一个线程
            mLocalTask = new BitmapTask(holder.path, holder.position,
                    holder.isNetwork, mIsRectangle, mIsBigImage);
            mLocalTask.execute();
        }
    }

    /**
     * 带条件的扫描holder，如果没有返回null
     *
     * @param isLocal
     * @return 没有可执行的返回null
     */
    private BitmapHolder scanOne(boolean isLocal) {
        boolean isExists;

        ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
        // The keys are walked from the end, which is the most recently accessed position, so the
        // positions touched last are loaded first.
        List<Integer> positionList = new ArrayList<Integer>(mMap.keySet());
        for (int i = positionList.size() - 1; i >= 0; i--) {
            BitmapHolder holder = mMap.get(positionList.get(i));
            // Only holders with no bitmap in the InValidate state qualify; Loading, Success and
            // Error holders are skipped.
            if (holder.bitmap != null) {
                continue;
            }
            if (holder.imageState != ImageState.InValidate) {
                continue;
            }

            // local scan
            if (isLocal) {
                Uri uri = Uri.parse(holder.path);
                // A non-network path is returned at once. A network path is returned only if it
                // already exists locally; otherwise the scan moves on.
                if (!holder.isNetwork) {
                    return holder;
                }
                isExists = imageLoaderUtils.exists(uri);
                if (!isExists) {
                    continue;
                }
                return holder;
            }
            // The pool scan takes any qualifying holder, local or network.
            return holder;
        }
        return null;
    }

    /**
     * Empty hook for subclasses. It receives the bitmap, which is null while loading, on error or
     * for an empty path, together with the path, position, view object and state.
     */
    protected void handleCallback(Bitmap bitmap, String bitmapPath,
                                  int position, Object imageViewReference, ImageState imageState) {

    }

    /**
     * Decodes one path in the background. The path and position captured at construction let
     * onPostExecute tell when the holder was reused meanwhile.
     */
    private class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final int position;
        private final boolean isNetwork;
        private final boolean isRectangle;
        private final boolean isBigImage;
        /**
         * Set in onPostExecute, so continueLoading treats the slot as free only after the result
         * has been handled.
         */
        private boolean mIsFinished = false;

        public BitmapTask(String path, int position, boolean isNetwork,
                          boolean isRectangle, boolean isBigImage) {
            this.path = path;
            this.position = position;
            this.isNetwork = isNetwork;
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            String localPath = null;
            Bitmap bitmap = null;
            try {
                if (!isNetwork) {
                    return decodeBitmap(path, isRectangle, isBigImage);
                } else {
                    ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils
                            .getInstance();
                    Uri uri = Uri.parse(path);
                    // When the resource is missing, requestResources is called and existence is
                    // checked again. If it is still missing, null is returned, which onPostExecute
                    // turns into Error.
                    if (!imageLoaderUtils.exists(uri)) {
                        imageLoaderUtils.requestResources(uri);

                    }
                    if (!imageLoaderUtils.exists(uri)) {
                        return bitmap;
                    }
                    localPath = imageLoaderUtils.getRealPath(uri);
                    // A destroy during the download skips decoding.
                    if (mHasDestoryed) {
                        return null;
                    }
                    bitmap = decodeBitmap(localPath, isRectangle, isBigImage);
                }
                // A destroy during decoding recycles the new bitmap.
                if (mHasDestoryed && bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            } catch (Exception e) {
                // Any exception yields null, which is reported as Error.
                bitmap = null;
            }

            return bitmap;
        }

        private Bitmap decodeBitmap(String localPath, boolean isRectangle, boolean isBigImage) {
            Bitmap bitmap;
            // Pixel-count limit passed to PicUtils: 51200 by default, or 640*480 = 307200 for big
            // images.
            int pixelMax = 51200;
            if (isBigImage) {
                pixelMax = 640 * 480;
            }

            bitmap = isRectangle ? PicUtils.makeRectangleBitmap(
                            localPath, -1, pixelMax, true) :
                    PicUtils.makeNormalBitmap(
                            localPath, -1, pixelMax, Bitmap.Config.ARGB_8888);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Set first so the continueLoading calls below can reuse this task's slot.
            mIsFinished = true;
            // 如果此时onDestory的话，无论bitmap为什么都要释放资源，并且不onPostExcute
            if (mHasDestoryed) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                return;
            }

            BitmapHolder holder = mMap.get(position);
            // The position was evicted while loading, so the result has no owner and is recycled.
            if (holder == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                continueLoading();
                return;
            }
            switch (holder.imageState) {
                // In every state except Loading the holder no longer waits for this task, so the
                // bitmap is recycled rather than stored.
                case InValidate:
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
                case Loading:
                    // A result that arrives while paused is dropped and the holder returns to
                    // InValidate, so resuming loads it again.
                    if (mIsPauseRequestImg) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        holder.imageState = ImageState.InValidate;
                        continueLoading();
                        return;
                    }
                    // 设置数据回调
                    if (!path.equals(holder.path)) {
                        // The holder was reused for another path while this task ran, so the stale
                        // bitmap is recycled and the new path goes back in the queue.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        holder.imageState = ImageState.InValidate;
                        continueLoading();
                        return;
                    }

                    // A null result marks Error; loadBitmap resets an Error holder the next time
                    // its position is requested.
                    if (bitmap == null) {
                        holder.imageState = ImageState.Error;
                        handleCallback(holder);
                    } else {
                        holder.bitmap = bitmap;
                        holder.imageState = ImageState.Success;
                        handleCallback(holder);
                    }
                    break;
                case Error:
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
                case Success:
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
            }
            // Refilling the slots here keeps the queue moving without another loadBitmap call.
            continueLoading();
        }
    }

    /**
     * Entry for one position; the cache owns its bitmap and recycles it through reset, invalidate
     * or eviction.
     */
    public static class BitmapHolder {
        public int position;
        public Bitmap bitmap;
        public String path;
        public boolean isNetwork;
        public WeakReference<Object> imageViewReference;
        public ImageState imageState = ImageState.InValidate;

        /**
         * Recycles the bitmap and clears every field, leaving the holder like a new one with
         * position -1.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            position = -1;
            isNetwork = false;
            imageViewReference = null;
            imageState = ImageState.InValidate;
        }

        /**
         * Keeps path, position and view, so the same request becomes pending again for scanOne.
         */
        public void invalidate() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            imageState = ImageState.InValidate;
        }
    }
}
