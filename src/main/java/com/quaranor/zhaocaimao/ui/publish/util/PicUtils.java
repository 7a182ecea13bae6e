/*
 * Static helpers that load, crop, rotate, compress and save bitmaps for picture publishing.
 * Decoding follows a two-pass pattern. A bounds-only decode fills BitmapFactory.Options,
 * computeSampleSize or a direct ratio picks inSampleSize, and the real decode follows.
 * correctBitmapOrientation then applies the rotation that getCorrectOrientation reads from EXIF.
 * getUploadImageByte chains these steps with compressBitmap and getBytesFromStream to produce JPEG
 * bytes, and can report sizes through a six-slot int array. Intermediate bitmaps are recycled once
 * a replacement exists, and getImageByPath keeps its last measured file size in a static field.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class PicUtils {
    private static final String TAG = "PicUtils";
    public static HashMap<Integer, String> mapCompress = new HashMap<>();


    public enum ImageFormat {
        IF_JPG, IF_GIF, IF_PNG, IF_BMP, IF_UNSUPPORTED
    }

    /**
     * Sniffs the format from the leading bytes only. Input shorter than four bytes is always
     * unsupported, even when the two-byte BMP or JPEG check would match. The first bytes of the
     * four signatures differ, so the order of the checks does not change the result.
     */
    public static ImageFormat getImageFormat(byte[] data) {
        try {
            if (data == null || data.length < 4) {
                return ImageFormat.IF_UNSUPPORTED;
            }

            if ((data[0] == 'G') && (data[1] == 'I') && (data[2] == 'F')) {
                return ImageFormat.IF_GIF;
            }

            if ((data[0] == 'B') && (data[1] == 'M')) {
                return ImageFormat.IF_BMP;
            }

            if ((data[0] == ((byte) 0xff)) && (data[1] == ((byte) 0xd8))) {
                return ImageFormat.IF_JPG;
            }

            // PNG is recognised only when all four leading signature bytes match; anything else
            // falls through to IF_UNSUPPORTED.
            if ((data[0] == (byte) 0x89) && (data[1] == (byte) 0x50) && (data[2] == (byte) 0x4E) && (data[3] == (byte) 0x47)) {
                return ImageFormat.IF_PNG;
            }

            return ImageFormat.IF_UNSUPPORTED;
        } catch (Exception e) {
            return ImageFormat.IF_UNSUPPORTED;
        }
    }

    /**
     * IF_UNSUPPORTED maps to "image/Unknown" rather than an empty string, and a null argument
     * throws NullPointerException from the enum switch.
     */
    public static String getImageFormatString(ImageFormat imageFormat) {
        String mimeType = "";
        switch (imageFormat) {
            case IF_BMP:
                mimeType = "image/bmp";
                break;
            case IF_GIF:
                mimeType = "image/gif";
                break;
            case IF_JPG:
                mimeType = "image/jpeg";
                break;
            case IF_PNG:
                mimeType = "image/png";
                break;
            case IF_UNSUPPORTED:
                mimeType = "image/Unknown";
                break;
            default:
                mimeType = "";
        }
        return mimeType;
    }

    /**
     * Draws onto the bitmap it is given and returns that same instance, so the input must be
     * mutable for the Canvas constructor. Both draws use offset (0,0), because the location array
     * is newly allocated and therefore zero.
     */
    public static Bitmap getMirrorBitmap(Bitmap newBitmap) {
        Bitmap bmp = newBitmap;
        Canvas canvas = new Canvas(bmp);
        Drawable imageDrawable = new BitmapDrawable(bmp);
        int[] location = new int[2];

        _DrawNormalImg(imageDrawable, canvas, location[0], location[1]);
        _DrawMirror(imageDrawable, canvas, location[0], location[1]);
        return bmp;
    }

    /**
     * save/restore keeps this translation from carrying over into the mirror draw that follows.
     */
    private static void _DrawNormalImg(Drawable imageDrawable, Canvas canvas, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        imageDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Works on a fixed 60x60 image area with a 50-pixel reflection, whatever the drawable's own
     * size is.
     */
    private static void _DrawMirror(Drawable imageDrawable, Canvas canvas, int x, int y) {
        int imageWidth = 60;
        int imageHeight = 60;
        int reflectionHeight = 50;
        Paint paint = new Paint();
        // The gradient starts partly opaque at the top of the reflection and is fully transparent
        // at 50 pixels. Under MULTIPLY it fades the reflected strip out toward its bottom.
        LinearGradient shader = new LinearGradient(
                0, 0, 0, reflectionHeight, 0xb0ffffff, 0, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.save();
        canvas.scale(1.0f, -1.0f);
        // After the y flip, a local row py lands at device row y+120-py, so the image occupies
        // y+60..y+120, directly below the original.
        canvas.translate(x, -(y + imageHeight * 2));
        // Clipping local rows 10..60 leaves device rows y+60..y+110, a 50-pixel strip that matches
        // reflectionHeight.
        canvas.clipRect(0, 10, imageWidth, imageHeight);
        imageDrawable.draw(canvas);
        canvas.restore();

        canvas.save();

        canvas.translate(x, y + imageHeight);
        // Covers the same band at y+60 that the flipped image just filled, applying the fade to
        // it.
        canvas.drawRect(0, 0, imageWidth, reflectionHeight, paint);
        canvas.restore();

    }

    /**
     * Returns a rotated, optionally mirrored copy sized to the rotated bounds, or null on
     * OutOfMemoryError. The target is RGB_565, so any alpha is dropped.
     */
    public static Bitmap createBitmap(Bitmap originBitmap, int orientation, boolean scale) {
        try {
            Matrix m = new Matrix();
            m.setRotate(orientation);
            int w = originBitmap.getWidth();
            int h = originBitmap.getHeight();
            RectF originRect = new RectF(0, 0, w, h);
            // Quarter turns swap the sides, e.g. a 400x300 source gets a 300x400 target; any other
            // angle keeps the original size.
            if (orientation == 90 || orientation == 270) {
                int tmp = w;
                w = h;
                h = tmp;
            }

            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            RectF frameRect = new RectF();
            // With scale set, the output is mirrored horizontally after 90/270 and vertically
            // after 0/180; other angles are not mirrored.
            if (scale) {
                if (orientation == 90 || orientation == 270) {
                    m.postScale(-1, 1);
                } else if (orientation == 0 || orientation == 180) {
                    m.postScale(1, -1);
                }
            }

            // Rotating shifts the source rect into negative space (90 degrees maps x onto -h..0).
            // Translating by its left/top moves the drawn image back to the target's origin.
            m.mapRect(frameRect, originRect);
            m.postTranslate(-frameRect.left, -frameRect.top);
            canvas.drawBitmap(originBitmap, m, null);
            return bm;
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Writes bm as JPEG at the given quality, first creating missing parent directories. Returns
     * false when the directory cannot be made or on an I/O or memory failure; otherwise it returns
     * compress's own result.
     */
    public static boolean saveBitmap(String filename, Bitmap bm, int quality) {
        boolean ret = false;
        FileOutputStream outFile = null;
        try {
            File filePic = new File(filename);
            File dirFile = filePic.getParentFile();

            // An existing file is deleted only when its directory already existed; a newly created
            // directory cannot hold it.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            } else if (filePic.exists()) {
                filePic.delete();
            }

            // Checked again because mkdirs reports failure only through its return value, which is
            // ignored above.
            if (!dirFile.exists()) {
                return false;
            }

            outFile = new FileOutputStream(filePic);
            ret = bm.compress(Bitmap.CompressFormat.JPEG, quality, outFile);
        } catch (IOException e) {
            ret = false;
        } catch (OutOfMemoryError e) {
            ret = false;
        } finally {
            // The stream is closed on every path, including after compress fails.
            try {
                if (outFile != null) {
                    outFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return ret;
    }

    /**
     * Decodes a downsampled, orientation-corrected image and centre-crops it to a square whose
     * side is the shorter dimension. Returns null if the file cannot be decoded or memory runs
     * out.
     */
    public static Bitmap makeRectangleBitmap(String filePath, int maxPixel,
                                             int minPixel, boolean correctOrientation) {
        Bitmap originBitmap = null;
        int orientation = 0;
        if (correctOrientation) {
            orientation = getCorrectOrientation(filePath);
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            // The bounds pass leaves outWidth/outHeight at -1 for an undecodable file, so null is
            // returned before any pixel memory is allocated.
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return null;
            }
            opts.inSampleSize = computeSampleSize(opts, maxPixel, minPixel);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            originBitmap = BitmapFactory.decodeFile(filePath, opts);
            originBitmap = correctBitmapOrientation(originBitmap, orientation);

            if (originBitmap == null) {
                return null;
            } else {
                Bitmap scaledBitmap;
                // Example: a 600x1000 decode becomes 600x600, starting at y=(1000-600)/2=200; a
                // wide image is cropped the same way along x.
                if (originBitmap.getHeight() > originBitmap.getWidth()) {
                    scaledBitmap = Bitmap.createBitmap(originBitmap, 0,
                            (originBitmap.getHeight() - originBitmap.getWidth()) / 2,
                            originBitmap.getWidth(), originBitmap.getWidth());
                } else if (originBitmap.getHeight() < originBitmap.getWidth()) {
                    scaledBitmap = Bitmap.createBitmap(originBitmap,
                            (originBitmap.getWidth() - originBitmap.getHeight()) / 2, 0,
                            originBitmap.getHeight(), originBitmap.getHeight());
                } else {
                    scaledBitmap = originBitmap;
                }
                // Only the square case returns the same instance. Skipping recycle there keeps the
                // returned bitmap usable, while a separate crop frees the larger decode.
                if (scaledBitmap != originBitmap) {
                    originBitmap.recycle();
                }
                return scaledBitmap;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * RGB_565 output with EXIF orientation correction switched on.
     */
    public static Bitmap makeNormalBitmap(String filePath, int maxPixel, int minPixel) {
        return makeNormalBitmap(filePath, maxPixel, minPixel, Bitmap.Config.RGB_565);
    }

    public static Bitmap makeNormalBitmap(String filePath, int maxPixel, int minPixel, Bitmap.Config config) {
        return makeNormalBitmap(filePath, maxPixel, minPixel, config, true);
    }

    /**
     * @param fd 图片文件描述符
     * @return 返回旋转的角度  90  180  270
     * @Description 【读取图片旋转的角度】
     */
    public static int readPictureDegree(FileDescriptor fd) {
        // Mirrored orientations, a missing tag and an unreadable descriptor all give 0, the last
        // one after printing its stack trace.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fd);
            int result = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("图片旋转了：" + degree + " 度");
        return degree;
    }

    /**
     * @param degree 角度
     * @param bm     bitmap
     * @return 返回旋转角度后的bitmap
     * @Description 【根据角度旋转BITMAP】
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bm) {
        // Zero returns bm itself. Any other angle returns a new filtered bitmap and does not
        // recycle bm, so the caller still owns it.
        if (degree == 0) return bm;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        return returnBm;
    }

    /**
     * Same two-pass decode as makeRectangleBitmap, but it keeps the full aspect ratio and lets the
     * caller choose the pixel config.
     */
    public static Bitmap makeNormalBitmap(String filePath, int maxPixel, int minPixel, Bitmap.Config config, boolean correctOrientation) {
        Bitmap originBitmap = null;
        int orientation = 0;
        if (correctOrientation) {
            orientation = getCorrectOrientation(filePath);
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return null;
            }
            opts.inSampleSize = computeSampleSize(opts, maxPixel, minPixel);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = config;
            originBitmap = BitmapFactory.decodeFile(filePath, opts);
            originBitmap = correctBitmapOrientation(originBitmap, orientation);
            return originBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Computes the sample size according to the given maximum and minimum pixels.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int maxPixel, int minPixel) {
        // Up to 8, the estimate is rounded up to a power of two (3 becomes 4, 8 stays 8); above 8,
        // it is rounded up to a multiple of 8 (9 becomes 16, 17 becomes 24).
        int initialSize = computeInitialSampleSize(options, maxPixel, minPixel);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * -1 switches off either limit. lowerBound is the smallest factor that keeps total pixels at
     * or below minPixel. upperBound is the largest factor that keeps both sides at least maxPixel.
     * Example: 4000x3000 with minPixel 1,000,000 and maxPixel 1000 gives lowerBound
     * ceil(sqrt(12))=4 and upperBound min(4,3)=3, so the result is 4 and the decode is 1000x750.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int maxPixel, int minPixel) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (minPixel == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / minPixel));
        int upperBound = (maxPixel == -1) ? 128 : (int) Math.min(Math.floor(w / maxPixel), Math.floor(h / maxPixel));

        // When the two limits conflict, the pixel-count bound wins and the image may end up
        // smaller than maxPixel.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // If maxPixel exceeds a side, upperBound is 0. computeSampleSize turns that 0 into 1.
        if ((minPixel == -1) && (maxPixel == -1)) {
            return 1;
        } else if (maxPixel == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        try {
            Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            String path = null;
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The moveToFirst result is ignored, so on an empty cursor getString throws and
                // the catch returns null.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else {
                path = contentUri.toString();
                int index = path.lastIndexOf("file://");
                path = path.substring(index + 7, path.length());
            }

            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    return path;
                }
                // 圖片路徑有中文或空格
                path = Uri.decode(path);
            }
            return path;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 对该bitmap流进行压缩
     *
     * @param bitmap 原bitmap
     * @param format 压缩格式
     * @param ratio  目标质量
     * @return 压缩后的流
     */
    public static InputStream compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int ratio) throws IOException {
        // The encoded image is held entirely on the heap. Closing a ByteArrayOutputStream has no
        // effect, so toByteArray still works afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, ratio, baos);
        baos.flush();
        baos.close();

        InputStream compressInputStream = new ByteArrayInputStream(baos.toByteArray());
        return compressInputStream;
    }


    /**
     * 获取文件大小
     *
     * @param uri
     * @param from 图库或者拍照
     * @return long
     */
    public static long getFileSize(Context context, Uri uri, int from) {
        // Returns 0 for an unknown source type, an unresolved path or a missing file, since
        // File.length is 0 for a file that does not exist. The media branch casts context to
        // Activity, so that source needs an Activity.
        long size = 0;
        String filePath = null;
        switch (from) {
            case FROM_TYPE_MEDIA:
                filePath = getRealPathFromURI((Activity) context, uri);
                break;
            case FROM_TYPE_STORE:
                // Store Uris use the encoded path as is, so percent-escapes stay undecoded.
                filePath = uri.getEncodedPath();
                break;
            default:
                break;
        }

        try {
            if (filePath != null) {
                File file = new File(filePath);
                size = file.length();
            }
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Values accepted as the from argument of getFileSize.
     */
    public static final int FROM_TYPE_MEDIA = 1;
    public static final int FROM_TYPE_STORE = 2;


    /**
     * Bitmap获取字节大小，兼容低版本
     *
     * @param bitmap
     * @return
     */
    public static int getBitmapByteSize(Bitmap bitmap) {
        // getByteCount exists from API 12; on older devices, row bytes times height gives the same
        // figure.
        if (Build.VERSION.SDK_INT >= 12)
            return bitmap.getByteCount();
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 根据URI获取文件真实路径
     *
     * @param context
     * @param uri
     * @return String
     */
    public static String getMediaRealPath(Context context, Uri uri) {
        // Unlike getRealPathFromURI, this closes its cursor and returns null for an empty result.
        // It has no fallback when the resolver returns no cursor.
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }

        return path;
    }


    /**
     * Written by getImageByPath and read there to choose the sample size; the value persists
     * between calls.
     */
    private static int mPictureBytesSize = 0;
    private static String mPictureFileSize = "";
    /**
     * Private and only read in this class, so it keeps its empty value and getImageByPath uses
     * PICTURE_BYTES_SIZE.
     */
    private static String mPictureFileType = "";
    /**
     * Byte thresholds that divide the file size in getImageByPath: 400 KB for PNG and 100 KB
     * otherwise.
     */
    private static final int PICTURE_BYTES_SIZE_BIGGER = 400 * 1024;
    private static final int PICTURE_BYTES_SIZE = 100 * 1024;
    private static final int PICTURE_HEIGHT = 190;


    /**
     * 低配解码
     *
     * @param filePath
     * @return Bitmap
     */
    public static Bitmap getImageByPath(String filePath) {
        // The sample size is file bytes divided by the threshold. Example: a 450 KB non-PNG file
        // gives 460800/102400 = 4, and files under 100 KB give 1.
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            System.gc();// 强制回收

            fis = new FileInputStream(new File(filePath));
            mPictureBytesSize = fis.available();

            System.gc();
        } catch (Exception e) {
            // decode below with whatever stream could be opened
        } finally {
            int mCompressBytesSize = (mPictureFileType.equals("image/png")) ? PICTURE_BYTES_SIZE_BIGGER : PICTURE_BYTES_SIZE;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // If opening the file failed, mPictureBytesSize still holds the size from the previous
            // call.
            opts.inSampleSize = (mPictureBytesSize / mCompressBytesSize > 0) ? (mPictureBytesSize / mCompressBytesSize) : 1;
            bitmap = BitmapFactory.decodeStream(fis, new Rect(), opts);
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception localException) {
            }
        }
        return bitmap;
    }

    /**
     * Returns the input when both sides are under maxValue. Otherwise an image more than twice as
     * tall as wide is cropped to a centred 1:2 strip, then scaled so its longer side equals
     * maxValue. Example: 500x1500 with maxValue 800 is cropped to 500x1000 from y=250, then scaled
     * to 400x800.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxValue) {
        int BITMAP_WIDTH = bitmap.getWidth();
        int BITMAP_HEIGHT = bitmap.getHeight();

        if (BITMAP_WIDTH < maxValue && BITMAP_HEIGHT < maxValue) {
            return bitmap;
        } else {
            if (BITMAP_HEIGHT / (double) BITMAP_WIDTH > 2) {
                BITMAP_HEIGHT = BITMAP_WIDTH * 2;
                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - BITMAP_HEIGHT) / 2, BITMAP_WIDTH, BITMAP_HEIGHT);
            }

            Bitmap scaledBitmap;
            if (BITMAP_WIDTH > BITMAP_HEIGHT) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxValue,
                        (int) Math.floor(BITMAP_HEIGHT / (BITMAP_WIDTH * 1.0 / maxValue)), false);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) Math.floor(BITMAP_WIDTH / (BITMAP_HEIGHT * 1.0 / maxValue)), maxValue, false);
            }
            return scaledBitmap;
        }
    }


    /**
     * 图片压缩比例
     *
     * @param matchSize, 0:50%; 1:75%; 2:100%; 3:截取VGA
     * @return int长度为2的数组存放width, height
     */
    public static int[] getPicResize(int matchSize) {
        // Returns {width, height} for 0..3 and null for any other value; all four sizes are 4:3.
        int[] resize = null;
        switch (matchSize) {
            case 0:
                resize = new int[]{400, 300};
                break;
            case 1:
                resize = new int[]{600, 450};
                break;
            case 2:
                resize = new int[]{800, 600};
                break;
            case 3://截取VGA
                resize = new int[]{640, 480};
                break;
            default:
                break;
        }
        return resize;
    }


    /**
     * 回收ImageView里的bitmap
     *
     * @param imageView
     */
    public static void recycleImageViewBitmap(ImageView imageView) {
        // Recycles only a BitmapDrawable's bitmap and swaps in white so the view never draws a
        // recycled bitmap. Other drawable types are left alone, and a bitmap shared with other
        // views becomes unusable there too.
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
                imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    /**
     * 回收View里的bitmap
     *
     * @param view
     */
    public static void recycleViewBitmap(View view) {
        if (view == null)
            return;
        // Same as recycleImageViewBitmap but for the background, which is replaced with black.
        Drawable drawable = view.getBackground();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
                view.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Maps EXIF orientation to 0, 90, 180 or 270. A missing tag, a mirrored orientation or an
     * unreadable file gives 0.
     */
    private static int getCorrectOrientation(String filePath) {
        int orientation = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface != null) {
            int originOrientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (originOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
            }
        }


        return orientation;
    }

    /**
     * For a non-zero angle, rotates with filtering and recycles the source, so callers must
     * replace their reference with the returned bitmap. A null input returns null.
     */
    private static Bitmap correctBitmapOrientation(Bitmap originBitmap, int orientation) {
        if (originBitmap == null) return null;

        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            Bitmap correctedBitmap = Bitmap.createBitmap(originBitmap, 0, 0,
                    originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
            originBitmap.recycle();

            return correctedBitmap;
        }
        return originBitmap;
    }

    /**
     * Files under sizeThreshold KB are returned byte for byte, or re-encoded at JPEG quality 100
     * when EXIF marks them as rotated. Larger files are downscaled against maxSide, rotated, and
     * compressed at the compress quality. Any IOException gives null.
     */
    public static byte[] getUploadImageByte(String imagePath, int compress, int maxSide, int sizeThreshold, int[] sizesArray) {
        int orientation = getCorrectOrientation(imagePath);

        try {
            FileInputStream inputStream = new FileInputStream(imagePath);
            // available() on a freshly opened file serves as its size; integer division makes it
            // whole KB, e.g. 1536 bytes gives 1.
            long originSize = inputStream.available() / 1024;
            if (originSize < sizeThreshold) {
                // The rotation is written into the pixels, so the re-encoded bytes show upright
                // without depending on the EXIF tag.
                if (orientation != 0) {
                    Bitmap originBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    Bitmap correctedBitmap = correctBitmapOrientation(originBitmap, orientation);

                    InputStream correctedInputStream = PicUtils.compressBitmap(correctedBitmap, Bitmap.CompressFormat.JPEG, 100);

                    return getBytesFromStream(correctedInputStream);
                } else {
                    return getBytesFromStream(inputStream);
                }
            } else {
                inputStream.close();

                Bitmap bitmap = decodeUploadImage(imagePath, maxSide, sizesArray);
                bitmap = correctBitmapOrientation(bitmap, orientation);

                if (bitmap == null) return null;

                InputStream subInputStream = PicUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, compress);
                long compressSize = subInputStream.available() / 1024;
                // Only the large-file path fills the six slots. They hold decoded width/height,
                // original KB, scaled width/height and compressed KB, with the dimensions taken
                // before rotation.
                if (sizesArray != null && sizesArray.length == 6) {
                    sizesArray[2] = (int) originSize;
                    sizesArray[5] = (int) compressSize;
                }

                // The bitmap can be recycled here because its encoded bytes already sit in
                // subInputStream.
                bitmap.recycle();

                return getBytesFromStream(subInputStream);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Decodes with an integer sample ratio and then scales so the shorter side equals maxPixel,
     * recording dimensions in sizesArray when it has six slots.
     */
    private static Bitmap decodeUploadImage(String filePath, int maxPixel, int[] sizesArray) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return null;
            }

            // Example: 4000x3000 with maxPixel 1000 gives min(4,3)=3. An image smaller than
            // maxPixel gives 0, which the decoder treats as 1.
            opts.inSampleSize = Math.min(opts.outWidth / maxPixel, opts.outHeight / maxPixel);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap originBitmap = BitmapFactory.decodeFile(filePath, opts);

            if (originBitmap == null) {
                return null;
            } else {
                Bitmap scaledBitmap;
                // Scaling happens only when both sides exceed maxPixel. Example: a 1333x1000
                // decode with maxPixel 800 becomes 1066x800.
                if (originBitmap.getWidth() > maxPixel && originBitmap.getHeight() > maxPixel) {
                    int originWidth = originBitmap.getWidth();
                    int originHeight = originBitmap.getHeight();

                    if (originWidth < originHeight) {
                        scaledBitmap = Bitmap.createScaledBitmap(originBitmap, maxPixel, originHeight * maxPixel / originWidth, false);
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(originBitmap, originWidth * maxPixel / originHeight, maxPixel, false);
                    }

                    if (sizesArray != null && sizesArray.length == 6 && scaledBitmap != null) {
                        sizesArray[0] = (int) originBitmap.getWidth();
                        sizesArray[1] = (int) originBitmap.getHeight();
                        sizesArray[3] = (int) scaledBitmap.getWidth();
                        sizesArray[4] = (int) scaledBitmap.getHeight();
                    }

                    originBitmap.recycle();

                    return scaledBitmap;
                } else {
                    // Without scaling, the original and scaled slots receive the same decoded
                    // size.
                    if (sizesArray != null && sizesArray.length == 6) {
                        sizesArray[0] = sizesArray[3] = originBitmap.getWidth();
                        sizesArray[1] = sizesArray[4] = originBitmap.getHeight();
                    }
                    return originBitmap;
                }
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Drains the stream through a 128-byte buffer and closes it on every path; an I/O error
     * returns null.
     */
    private static byte[] getBytesFromStream(InputStream inputStream) {
        if (inputStream == null) return null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[128];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
                os.flush();
            }

            long fileSize = os.size() / 1024;
            return os.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                os.close();
            } catch (IOException e) {
            }

            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
