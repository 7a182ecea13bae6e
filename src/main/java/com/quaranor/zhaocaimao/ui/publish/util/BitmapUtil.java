/*
 * Shrinks photos, builds and caches video thumbnails, and renders views and list items into
 * bitmaps. compressImage reads only the image bounds and picks a target that fits inside 960x1280.
 * It then decodes using findBestSampleSize plus density scaling, corrects EXIF rotation through
 * getRotation, and writes the result into a folder from getCacheDir. getVideoThumbnail caches one
 * JPEG per video path under the app files folder, and on older platforms resizes frames through
 * extractThumbnail and transform. The capture methods draw onto RGB_565 bitmaps that the caller
 * then owns.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaranor.zhaocaimao.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {
    /**
     * Relative cache subfolder for compressed images, resolved under getCacheDir; compressImage
     * writes into a folder with this same relative path.
     */
    public static final String CACHE_PATH_SEGMENT_IMAGE = "WChat/image";
    /**
     * getVideoThumbnail returns this on every failure. It is one shared array instance, so a
     * caller that writes into a returned array also changes later failure results.
     */
    private static final String[] THUMBNAIL_FALLBACK = new String[]{"", "0", "0"};

    /**
     * Returns the path of a smaller re-encoded copy, or the original path when nothing is written.
     * That happens on unreadable bounds, a failed decode, a folder that can't be created, or a
     * file that can't be opened. It also happens for images outside the scaling cases that need no
     * EXIF rotation, since compressWithMatrix then returns null.
     */
    public static String compressImage(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the size
        // checks below cost no memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        if (width > 0 && height > 0) {
            // Only images wider than 960 or taller than 1280 are scaled; smaller ones go to
            // compressWithMatrix just to fix rotation.
            if ((float) height > 1280.0F || (float) width > 960.0F) {
                // A very tall, narrow image, taller than 2560 and narrower than 960, is not
                // scaled.
                if ((float) height <= 2560.0F || (float) width >= 960.0F) {
                    // Likewise, a very wide, short image, wider than 1920 and shorter than 1280,
                    // is not scaled.
                    if ((float) height >= 1280.0F || (float) width <= 1920.0F) {
                        float ratio = (float) width / (float) height;
                        int targetWidth;
                        int targetHeight;
                        // Narrower than 3:4 fits the height to 1280, so 2000x4000 gives 640x1280.
                        // Wider than 3:4 fits the width to 960, so 4000x3000 gives 960x720.
                        // Exactly 3:4 uses 960x1280.
                        if (ratio < 0.75F) {
                            targetWidth = (int) (1280.0F / (float) height * (float) width);
                            targetHeight = (int) 1280.0F;
                        } else if (ratio > 0.75F) {
                            targetWidth = (int) 960.0F;
                            targetHeight = (int) (960.0F / (float) width * (float) height);
                        } else {
                            targetWidth = (int) 960.0F;
                            targetHeight = (int) 1280.0F;
                        }

                        options.inSampleSize = findBestSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);
                        // The decoder subsamples first, then scales by inTargetDensity/inDensity.
                        // For 2000x4000 with a target width of 640, sample size 2 gives a width of
                        // 1000, and 1280/2000 = 0.64 brings it to exactly 640.
                        if (targetWidth < options.outWidth) {
                            options.inScaled = true;
                            options.inDensity = options.outWidth;
                            options.inTargetDensity = targetWidth * options.inSampleSize;
                        }

                        // This must be cleared after the bounds pass, or decodeFile returns no
                        // pixels.
                        options.inJustDecodeBounds = false;

                        try {
                            bitmap = BitmapFactory.decodeFile(path, options);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                        if (bitmap == null) {
                            return path;
                        }

                        // Rotation is applied after scaling, so a 90 or 270 degree turn swaps the
                        // final width and height.
                        Matrix rotation = getRotation(path);
                        if (rotation != null) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    rotation, true);
                        }
                    } else {
                        bitmap = compressWithMatrix(path, options);
                    }
                } else {
                    bitmap = compressWithMatrix(path, options);
                }
            } else {
                bitmap = compressWithMatrix(path, options);
            }

            if (bitmap == null) {
                return path;
            } else {
                // The application context from App is used, so no caller context is needed; the
                // folder is created on demand.
                File cacheDir = getCacheDir(App.Companion.getCONTEXT(), "WChat/image");
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    return path;
                } else {
                    File outputFile = new File(cacheDir, generateFileName());
                    BufferedOutputStream outputStream = null;

                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                        Bitmap.CompressFormat format;
                        // Images with alpha are kept as PNG so transparency survives; others are
                        // written as JPEG at quality 80.
                        if (bitmap.hasAlpha()) {
                            format = Bitmap.CompressFormat.PNG;
                        } else {
                            format = Bitmap.CompressFormat.JPEG;
                        }

                        bitmap.compress(format, 80, outputStream);
                        // The path is reassigned only after compress returns, so a file that can't
                        // be opened leaves the original path as the result.
                        path = outputFile.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // Close failures are swallowed because the result path is already decided.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (Exception e) {
                            ;
                        }

                    }

                    return path;
                }
            }
        } else {
            return path;
        }
    }

    // Decodes the image unscaled only when its EXIF orientation needs a rotation; otherwise returns null.
    private static Bitmap compressWithMatrix(String pathName, BitmapFactory.Options options) {
        Matrix rotation = BitmapUtil.getRotation(pathName);
        if (rotation == null) {
            return null;
        }
        // No sample size is set on this path, so only the bounds flag needs clearing and the image
        // decodes at full size.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
            if (bitmap == null) {
                return null;
            }
            // Applies the EXIF rotation with filtering; for 90 or 270 degrees the width and height
            // swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The name is a dot followed by a random double, such as .0.4187, with no image extension.
     */
    public static String generateFileName() {
        return "." + Math.random();
    }

    /**
     * Uses the app's external cache when storage is mounted and that folder is not null, otherwise
     * the internal cache. The subPath folder is not created here, so callers must create it, as
     * compressImage does.
     */
    public static File getCacheDir(Context context, String subPath) {
        if (sdcardAvailable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                return new File(externalCacheDir, subPath);
            }
        }

        return new File(context.getCacheDir(), subPath);
    }

    public static boolean sdcardAvailable() {
        try {
            // Compares against the mounted state string; any exception from the query counts as
            // unavailable.
            return Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the largest power of two not above the smaller of the width and height ratios, so
     * neither side drops below its desired size. For 2000x4000 to 640x1280, both ratios are 3.125
     * and the loop stops at 2. Any ratio under 2 gives 1.
     */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);

        float sampleSize;
        for (sampleSize = 1.0F; (double) (sampleSize * 2.0F) <= ratio; sampleSize *= 2.0F) {
            ;
        }

        return (int) sampleSize;
    }

    /**
     * Maps EXIF orientations 6, 3 and 8 to rotations of 90, 180 and 270 degrees. Any other value,
     * mirrored ones included, or an unreadable file gives null, which callers treat as needing no
     * rotation.
     */
    private static Matrix getRotation(String filename) {
        Matrix matrix = null;
        try {
            int orientation = (new ExifInterface(filename)).getAttributeInt("Orientation", 0);
            if (orientation == 6) {
                matrix = new Matrix();
                matrix.postRotate(90.0F);
            } else if (orientation == 3) {
                matrix = new Matrix();
                matrix.postRotate(180.0F);
            } else if (orientation == 8) {
                matrix = new Matrix();
                matrix.postRotate(270.0F);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return matrix;
    }

    /**
     * Reads only the header and returns {width, height} without decoding pixels.
     */
    public static int[] imageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * The full-screen kind leaves the first frame at its own size on older platforms.
     */
    public static String[] getVideoThumbnail(String path) {
        return getVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * A width and height of 0 mean that no scaled frame is requested on newer platforms.
     */
    public static String[] getVideoThumbnail(String path, int kind) {
        return getVideoThumbnail(path, kind, 0, 0);
    }

    /**
     * Returns {thumbnail path, width, height} as strings. The JPEG is cached in files/thumbnails
     * under the hex hash of the video path. An existing file is returned with its size read from
     * the header, without opening the video, so kind and size only matter on the first call for a
     * path.
     */
    public static String[] getVideoThumbnail(String path, int kind, int width, int height) {
        String[] result = THUMBNAIL_FALLBACK;

        try {
            String thumbnailPath = App.Companion.getCONTEXT().getFilesDir().getAbsolutePath() + "/thumbnails/";
            File thumbnailDir = new File(thumbnailPath);
            if (thumbnailDir.exists() || thumbnailDir.mkdirs()) {
                // String.valueOf turns a null path into text, so hashing does not throw here.
                thumbnailPath = thumbnailPath + Integer.toHexString(String.valueOf(path).hashCode()) + ".jpg";
                File thumbnailFile = new File(thumbnailPath);
                if (thumbnailFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(thumbnailPath, options);
                    return new String[]{thumbnailPath, String.valueOf(options.outWidth), String.valueOf(options.outHeight)};
                }

                // Opening the stream creates the file up front. Any exception caught below falls
                // through to the delete, so a broken file won't satisfy the cache check on a later
                // call.
                FileOutputStream outputStream = new FileOutputStream(thumbnailFile);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
               Bitmap bitmap=null;
                try {
                    retriever.setDataSource(path);
                    // getScaledFrameAtTime exists only from API 27, so older platforms take the
                    // first frame and resize it here by kind. Newer platforms get the frame from
                    // the retriever directly, and kind is not consulted there.
                    if (Build.VERSION.SDK_INT < 27) {
                        bitmap = retriever.getFrameAtTime(0L);
                        int frameWidth;
                        int frameHeight;
                        float scale;
                        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                            // The micro kind gives a 96x96 center crop; option 2 lets the helper
                            // recycle the full frame.
                            bitmap = extractThumbnail(bitmap, 96, 96, 2);
                        } else if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
                            frameWidth = bitmap.getWidth();
                            frameHeight = bitmap.getHeight();
                            // The mini kind caps the longest side at 512, so 1920x1080 becomes
                            // 512x288.
                            if (Math.max(frameWidth, frameHeight) > 512) {
                                scale = (float) 512 / (float) Math.max(frameWidth, frameHeight);
                                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) frameWidth * scale), Math.round((float) frameHeight * scale), true);
                            }
                        }
                    } else {
                        // The nearest sync frame to time 0.
                        bitmap = (width > 0 && height > 0)
                                ? retriever.getScaledFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height)
                                : retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    }

                    // The return expression reads the size before the finally block recycles the
                    // bitmap.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    return new String[]{thumbnailPath, String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())};
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Release and close errors are ignored so that cleanup still reaches the
                        // recycle.
                        retriever.release();
                    } catch (RuntimeException e) {
                        ;
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        ;
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                }

                // This is reached only after an exception in the block above.
                thumbnailFile.delete();
                return result;
            } else {
                return result;
            }

        } catch (IOException e) {
            // An I/O failure, such as the stream failing to open, also yields the fallback.
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Builds a thumbnail of exactly maxLength by minLength. transform recomputes the scale from
     * the aspect ratios and overwrites the matrix whenever it scales. The forced option bit always
     * allows scaling up.
     */
    public static Bitmap extractThumbnail(Bitmap source, int maxLength, int minLength, int options) {
        float scale;
        if (source.getWidth() < source.getHeight()) {
            scale = (float) maxLength / (float) source.getWidth();
        } else {
            scale = (float) minLength / (float) source.getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A 1920x1080 frame to 96x96 scales by 96/1080 to about 171x96, then drops 37 columns on
        // the left to keep the middle 96x96.
        return transform(matrix, source, maxLength, minLength, options | 1);
    }

    // options: bit 1 allows scaling up, bit 2 recycles the source bitmap
    private static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, int options) {
        boolean scaleUp = (options & 1) != 0;
        boolean recycle = (options & 2) != 0;
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        Bitmap scaled;
        // With scaling up off and the source smaller than the target on some side, the source is
        // copied unscaled and centered on a target-size ARGB canvas. Copying 60x200 into 96x96
        // takes rows 52 to 148 and draws them at x 18 to 78, leaving the sides transparent.
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            scaled = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            int left = Math.max(0, deltaX / 2);
            int top = Math.max(0, deltaY / 2);
            Rect srcRect = new Rect(left, top, left + Math.min(targetWidth, source.getWidth()), top + Math.min(targetHeight, source.getHeight()));
            left = (targetWidth - srcRect.width()) / 2;
            top = (targetHeight - srcRect.height()) / 2;
            canvas.drawBitmap(source, srcRect, new Rect(left, top, targetWidth - left, targetHeight - top), (Paint) null);
            if (recycle) {
                source.recycle();
            }

            // Detaches the canvas from the returned bitmap.
            canvas.setBitmap((Bitmap) null);
            return scaled;
        } else {
            Matrix matrix = null;
            float sourceWidth = (float) source.getWidth();
            float sourceHeight = (float) source.getHeight();
            // A source that is proportionally wider than the target is fitted by height, otherwise
            // by width, so the scaled image covers the target and only one side needs cropping.
            if (sourceWidth / sourceHeight > (float) targetWidth / (float) targetHeight) {
                float scale = (float) targetHeight / sourceHeight;
                // Scales between 0.9 and 1.0 are skipped and the small excess is cropped instead,
                // saving a bitmap copy.
                if (scale < 0.9F || scale > 1.0F) {
                    matrix = scaler;
                    scaler.setScale(scale, scale);
                }
            } else {
                float scale = (float) targetWidth / sourceWidth;
                if (scale < 0.9F || scale > 1.0F) {
                    matrix = scaler;
                    scaler.setScale(scale, scale);
                }
            }

            if (matrix != null) {
                scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } else {
                scaled = source;
            }

            // The source is recycled only when asked, and only if a separate scaled copy exists,
            // since otherwise the crop still needs it.
            if (recycle && scaled != source) {
                source.recycle();
            }

            // Half of the excess is cut from each side, keeping the middle.
            deltaX = Math.max(0, scaled.getWidth() - targetWidth);
            deltaY = Math.max(0, scaled.getHeight() - targetHeight);
            Bitmap cropped = Bitmap.createBitmap(scaled, deltaX / 2, deltaY / 2, targetWidth, targetHeight);
            // The intermediate is freed only when the crop is a new bitmap and either it was made
            // here or recycling was requested, so an unrecycled caller source is never freed.
            if (cropped != scaled && (recycle || scaled != source)) {
                scaled.recycle();
            }

            return cropped;
        }
    }

    /**
     * decodeByteArray returns null when the decoded bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Renders adapter items from startPosition through endPosition inclusive, stacked with
     * dividers, into one RGB_565 bitmap owned by the caller. Sizes come from fresh item views, not
     * the on-screen rows. Exceptions propagate; the finally block only clears the temporary list.
     */
    public static Bitmap captureListView(ListView listView, int startPosition, int endPosition) {
        List<ViewPro> viewProList = new ArrayList<>();
        Bitmap listViewBitmap = null;
        try {
            ListAdapter listAdapter = listView.getAdapter();
            Drawable drawableDiver = listView.getDivider();
            Drawable drawableBackground = listView.getBackground();

            int diverHeight = listView.getDividerHeight();
            int trueCount = listAdapter.getCount();
            int listViewHeight = listView.getPaddingTop() + listView.getPaddingBottom();
            int listViewWidth = listView.getMeasuredWidth() + listView.getPaddingLeft() + listView.getPaddingRight();

            for (int i = startPosition; i <= endPosition; i++) {
                // Each item gets a new view with no convertView, measured at the list's exact
                // width and unbounded height so its full content height counts.
                View view = listAdapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                viewProList.add(new ViewPro(view, view.getMeasuredWidth(), view.getMeasuredHeight()));
                listViewHeight += view.getMeasuredHeight();
            }
            // Divider space comes from the adapter's full item count plus a fixed 15 pixels. With
            // three captured 100-pixel items, ten adapter items, 2-pixel dividers and no padding,
            // the height is 300 + 18 + 15 = 333.
            listViewHeight += (trueCount - 1) * diverHeight + 15;
            listViewBitmap = Bitmap.createBitmap(listViewWidth, listViewHeight, Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(listViewBitmap);
            // Only a ColorDrawable list background is reproduced; any other kind leaves the canvas
            // unfilled.
            if (drawableBackground instanceof ColorDrawable)
                bitmapCanvas.drawColor(((ColorDrawable) drawableBackground).getColor());

            Paint paint = new Paint();
            int startYPosition = listView.getPaddingTop();
            Rect destRect = new Rect();
            destRect.set(0, 0, listViewWidth, listViewHeight);

            for (int i = 0; i < viewProList.size(); i++) {
                ViewPro viewPro = viewProList.get(i);
                // Zero-size items are skipped and get no divider.
                if (viewPro.height <= 0 || viewPro.width <= 0) {
                    continue;
                }
                View view = viewPro.view;
                Drawable bg = view.getBackground();
                if (bg != null) {
                    Rect bgRect = new Rect();
                    bgRect.set(0, 0, viewPro.width, viewPro.height);
                    bg.setBounds(bgRect);
                }
                Bitmap bitmap = Bitmap.createBitmap(viewPro.width, viewPro.height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                if (null != bg) {
                    bg.draw(canvas);
                }
                // RGB_565 has no alpha, so the item bitmap is filled with the list color, or
                // white, before view.draw paints the item onto it.
                if (drawableBackground instanceof ColorDrawable) {
                    canvas.drawColor(((ColorDrawable) drawableBackground).getColor());
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                view.draw(canvas);
                bitmapCanvas.drawBitmap(bitmap, listView.getPaddingLeft(), startYPosition, paint);
                startYPosition += bitmap.getHeight();
                // Dividers go only between items, never after the last captured one.
                if (i < viewProList.size() - 1 && diverHeight > 0 && null != drawableDiver) {
                    int endY = startYPosition + diverHeight;
                    destRect.set(0, startYPosition, listViewWidth, endY);
                    drawableDiver.setBounds(destRect);
                    drawableDiver.draw(bitmapCanvas);
                    startYPosition = endY;
                }
                // The per-item bitmap is freed as soon as it is copied onto the list bitmap.
                bitmap.recycle();

            }
        } finally {
            viewProList.clear();
        }
        return listViewBitmap;
    }

    /**
     * Keeps an item view with the size measured during capture; the drawing loop uses these sizes.
     */
    private static final class ViewPro {
        View view;
        int width, height;

        public ViewPro(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }


    /**
     * Draws the view at its current laid-out size. A zero width or height makes createBitmap
     * throw, which is caught and returns null.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Stacks top over bottom on a canvas as wide as the wider of the two, centering each
     * horizontally. 1080x500 over 720x300 gives 1080x800, with the bottom drawn at x 180, y 500.
     */
    public static Bitmap combineVerticalScreenShot(Bitmap top, Bitmap bottom) {
        int width;
        if (top.getWidth() - bottom.getWidth() > 0) {
            width = top.getWidth();
        } else {
            width = bottom.getWidth();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(top, (width - top.getWidth()) / 2, 0, null);
        canvas.drawBitmap(bottom, (width - bottom.getWidth()) / 2, top.getHeight(), null);
        return bitmap;
    }

}
