/*
 * Image helpers built on Fresco and the Android bitmap APIs. There are three paths: setting a
 * static, downsized image on a drawee view; pulling a video's first frame and resizing it by a
 * ResizeOptionsType constant; and compressing a file into a JPEG copy. That last path first
 * samples the file down toward 1080x1920 with a two-pass decode.
 */
package com.quaranor.zhaocaimao.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class ImageUtil {

    /**
     * Forces a static decode of the preview frame, so animated images show one frame. The request
     * asks for half the given size only when both sides are positive, so 400x300 is decoded at
     * about 200x150. A null uri sets a null request, which leaves the view with no image.
     */
    public static void setResizeStaticAnimImageURI(Uri uri, int width, int height, SimpleDraweeView simpleDraweeView) {
        ImageRequest imageRequest = null;
        if (uri != null) {

            ResizeOptions resizeOptions = null;
            if (height > 0 && width > 0) {
                resizeOptions = new ResizeOptions(width / 2, height / 2);
            }
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder()
                    .setForceStaticImage(true).setDecodePreviewFrame(true).build();
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions).setImageDecodeOptions(imageDecodeOptions);
            imageRequest = imageRequestBuilder.build();

        }
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // Passing the view's current controller lets Fresco reuse it rather than build a fresh
        // one.
        draweeControllerBuilder.setOldController(simpleDraweeView.getController());
        draweeControllerBuilder.setImageRequest(imageRequest);
        DraweeController draweeController = draweeControllerBuilder.build();
        simpleDraweeView.setController(draweeController);
    }

    /**
     * @param filePath     文件地址
     * @param resizeOptionsType ResizeOptionsType.SMALL_TYPE=1,ResizeOptionsType.MIDDLE_TYPE=2,
     *                          ResizeOptionsType.BIG_TYPE=3
     */
    public static Bitmap createVideoThumbnail(String filePath, int resizeOptionsType) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote sources go through the overload that takes a header map, here an empty one;
            // anything else is treated as a local path.
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                retriever.setDataSource(filePath, new Hashtable());
            } else {
                retriever.setDataSource(filePath);
            }
            // Takes the sync frame closest to time zero.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // release runs whether or not extraction failed, and its own exception is only
            // printed.
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        // SMALL scales the longest side down to 512 and keeps the aspect ratio, so 1920x1080
        // becomes 512x288. BIG center-crops to 96x96 and recycles the full frame. MIDDLE and any
        // other value return the frame unchanged.
        if (resizeOptionsType == ResizeOptionsType.SMALL_TYPE) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512.0f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (resizeOptionsType == ResizeOptionsType.BIG_TYPE) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    public static ResizeOptions getNewResizeOptionsByType(int resizeOptionsType) {
        int width = 0;
        int height = 0;
        // Each supported type has a fixed size; the default branch only sees unsupported values,
        // so it always throws and the zero size is never returned.
        switch (resizeOptionsType) {
            case ResizeOptionsType.BIG_TYPE:
                width = 720;
                height = 600;
                break;
            case ResizeOptionsType.MIDDLE_TYPE:
                width = 360;
                height = 300;
                break;
            case ResizeOptionsType.SMALL_TYPE:
                width = 200;
                height = 150;
                break;
            default:
                checkResizeOptionsType(resizeOptionsType);
                break;
        }
        return new ResizeOptions(width, height);
    }

    public static void checkResizeOptionsType(int resizeOptionsType) {
        // Throws unless the value is one of the three ResizeOptionsType constants.
        if (resizeOptionsType != ResizeOptionsType.SMALL_TYPE)
            if (resizeOptionsType != ResizeOptionsType.MIDDLE_TYPE)
                if (resizeOptionsType != ResizeOptionsType.BIG_TYPE) {
                    throw new IllegalArgumentException("resizeOptionsType is illegal,cause:This resizeOptionsType not supported");
                }
    }

    /**
     * Type codes shared by createVideoThumbnail and getNewResizeOptionsByType.
     */
    public static final class ResizeOptionsType {
        public static final int SMALL_TYPE = 1;
        public static final int MIDDLE_TYPE = 2;
        public static final int BIG_TYPE = 3;
    }

    /**
     * 压缩图片
     */
    public static String compressImage(String srcPath) {
        // The output path is the source path prefixed with "compress" under the temp directory,
        // e.g. "/a/b.jpg" becomes "<tmpdir>/compress/a/b.jpg".
        String outPath = new File(System.getProperty("java.io.tmpdir"),
                "compress" + new File(srcPath).getPath()).getPath();
        // Downsamples first, so large photos are not fully decoded in memory.
        Bitmap bitmap = getSmallBitmap(srcPath);
        File file = new File(outPath);
        try {
            if (!file.exists()) {
                // Creates the nested temp folders the first time; an existing output file is
                // overwritten by the stream.
                file.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            //把位图的压缩信息写入到磁盘中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
            //关闭所有的操作

            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure falls back to the original path, including a source that cannot be
            // decoded, where the null bitmap makes compress throw.
            return srcPath;
        }
        return file.getPath();
    }

    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        int w = 1080;
        int h = 1920;
        options.inSampleSize = calculateInSampleSize(options, w, h);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes for real, using the sample size worked out from those
        // dimensions.
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        return bm;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Only images larger than the target are sampled. Taking the smaller rounded ratio keeps
        // both sides near or above the target: 4000x3000 against 1080x1920 gives ratios 4 and 2,
        // so the size is 2.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
