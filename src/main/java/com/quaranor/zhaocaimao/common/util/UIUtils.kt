/*
 * Top-level UI helpers: resource and toast lookups against App.CONTEXT, Moshi JSON parsing, asset
 * reading, an update-prompt launcher and view binders. The setViewData family puts a string into a
 * TextView's text or an image view's URI, and hides the view when the string is null or empty. A
 * SimpleDraweeView target goes through setAutoScaleImageURI, which builds a Fresco request and
 * installs it via setControllerWithParams. Once the image size is known it picks a scale type.
 * setLabel and setSolidLabel turn a TagDataBean into a colored, rounded tag background.
 */
package com.quaranor.zhaocaimao.common.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.quaranor.zhaocaimao.App
import com.quaranor.zhaocaimao.model.TagDataBean
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.update.UpdateApkViewModel
import com.quaranor.zhaocaimao.update.UpdateInfoPopup
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

fun getDimensionPixelSize(id: Int): Int {
    return App.CONTEXT.resources.getDimensionPixelSize(id)
}

fun getStringK(id: Int): String {
    return App.CONTEXT.getString(id)
}

fun getStringK(id: Int, vararg formatArg: Any): String {
    return App.CONTEXT.getString(id, *formatArg)
}


fun getColorK(id: Int): Int {
    return ContextCompat.getColor(App.CONTEXT, id)
}

fun showToastK(resId: Int) {
    Toast.makeText(App.CONTEXT, resId, Toast.LENGTH_SHORT).show()
}

fun showToastK(message: String) {
    Toast.makeText(App.CONTEXT, message, Toast.LENGTH_SHORT).show()
}

/**
 * Reified T supplies the class to Moshi, and KotlinJsonAdapterFactory builds adapters for Kotlin
 * classes by reflection. A new Moshi is built on every call. The result is null for the JSON
 * literal null, and malformed or mismatched input throws.
 */
inline fun <reified T : Any> jsonToObject(data: String): T? {
    val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    val adapter = moshi.adapter<T>(T::class.java)
    return adapter.fromJson(data)
}

/**
 * Reads the whole asset as UTF-8 text. use closes the reader and the stream under it, and a
 * missing asset throws from open.
 */
fun getAssetsFile(fileName: String): String {
    val stream = App.CONTEXT.assets.open(fileName)
    val content = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    return content
}

/**
 * The callback hands the popup's download and install requests to a view model created for this
 * call. The popup is shown only when both apkUrl and apkMD5 are non-empty. Any exception is logged
 * under the "update" tag and swallowed.
 */
fun showUpdateDialog(activity: Activity, updateInfoBean: UpdateInfoBean) {
    try {
        val updateApkViewModel = UpdateApkViewModel(activity.application)
        val updateInfoPopup = UpdateInfoPopup(activity,
            object : UpdateInfoPopup.UpdatePopupCallback {
                override fun onNeedDownloadUpdate(update: UpdateInfoBean) {
                    updateApkViewModel.downloadUpdate(update)
                }

                override fun onNeedInstallUpdate(update: UpdateInfoBean) {
                    updateApkViewModel.installUpdate(update)
                }
            })

        if (TextUtils.isEmpty(updateInfoBean.apkUrl) || TextUtils.isEmpty(updateInfoBean.apkMD5)) {
            return
        }

        updateInfoPopup.setUpdateInfo(updateInfoBean)

        if (updateInfoPopup.isShowing) return

        updateInfoPopup.setCanceledOnTouchOutside(false)

        updateInfoPopup.show()

    } catch (e: Exception) {
        Log.e("update", e.message, e)
    }

}

/**
 * Same routing as setViewData, except that empty data sets INVISIBLE, so the view keeps its layout
 * space.
 */
fun View?.setViewDataInvisible(data: String?) {
    // SimpleDraweeView is tested before ImageView because it is an ImageView subclass; reversed,
    // the Fresco branch would never run. A null receiver or any other view type is left untouched.
    when (this) {
        is TextView -> {
            if (data.isNullOrEmpty()) {
                visibility = View.INVISIBLE
            } else {
                text = data
                visibility = View.VISIBLE
            }
        }
        is SimpleDraweeView -> {
            if (data.isNullOrEmpty()) {
                visibility = View.INVISIBLE
            } else {
                setAutoScaleImageURI(this, Uri.parse(data), 2)
                visibility = View.VISIBLE
            }

        }
        is ImageView -> {
            if (data.isNullOrEmpty()) {
                visibility = View.INVISIBLE
            } else {
                setImageURI(Uri.parse(data))
                visibility = View.VISIBLE
            }
        }
    }
}

/**
 * Null or empty data sets GONE, so the view collapses. A blank but non-empty string such as " "
 * still counts as data and is shown.
 */
fun View?.setViewData(data: String?) {
    when (this) {
        is TextView -> {
            if (data.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = data
                visibility = View.VISIBLE
            }
        }
        is SimpleDraweeView -> {
            if (data.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                setAutoScaleImageURI(this, Uri.parse(data), 2)
                visibility = View.VISIBLE
            }
        }
        is ImageView -> {
            if (data.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                setImageURI(Uri.parse(data))
                visibility = View.VISIBLE
            }
        }
    }
}


/**
 * The default replaces data only when data is null or blank and the default is not blank. Example:
 * (null, "N/A") shows "N/A"; ("  ", "") passes "  " on, which is non-empty, so the view shows
 * spaces.
 */
fun View?.setViewDataDefault(data: String?, defaultData: String = "") {
    if (data.isNullOrBlank() && !defaultData.isBlank()) {
        setViewData(defaultData)
    } else {
        setViewData(data)
    }
}

/**
 * A non-empty title becomes an outlined tag: translucent fill, a dip2px(0.5f) stroke and text in
 * the tag color, with a dip2px(3f) corner radius. An empty title hides the view, and a null
 * argument does nothing.
 */
fun setLabel(view: TextView?, tagDataBean: TagDataBean?) {
    if (view != null && tagDataBean != null) {
        if (!TextUtils.isEmpty(tagDataBean.title)) {

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = ScreenUtils.dip2px(view.context, 3f).toFloat()
            // Background color: the tag color with a 1a alpha inserted after '#'
            val color = StringBuilder()
            val strColor = tagDataBean.color
            if (strColor != null && !strColor.isBlank()) {
                if (strColor.startsWith("#")) {
                    // Example: "#FF4020" becomes "#1aFF4020". A null, blank or '#'-less color
                    // leaves the builder empty, and an eight-digit "#AARRGGBB" grows to ten
                    // digits; parseColor rejects both, which sends control to the catch branch.
                    strColor.forEachIndexed { index, c ->
                        color.append(c)
                        if (index == 0) {
                            color.append("1a")
                        }
                    }
                }
            }
            var textColor = ""
            try {
                shape.setColor(Color.parseColor(color.toString()))
                shape.setStroke(
                    ScreenUtils.dip2px(view.context, 0.5f),
                    Color.parseColor(tagDataBean.color)
                )
            } catch (e: Exception) {
                // On any parse failure the whole label falls back to #FF4020: fill #1aFF4020,
                // stroke, and the text through textColor.
                textColor = "#FF4020"
                Log.e("setLabel", e.message.toString())
                shape.setColor(Color.parseColor("#1aFF4020"))
                shape.setStroke(ScreenUtils.dip2px(view.context, 0.5f), Color.parseColor("#FF4020"))
            }

            view.visibility = View.VISIBLE
            view.text = tagDataBean.title
            view.background = shape
            // textColor stays empty only when both parses succeeded, so parsing tagDataBean.color
            // again here does not throw.
            if (textColor.isBlank()) {
                view.setTextColor(Color.parseColor(tagDataBean.color))
            } else {
                view.setTextColor(Color.parseColor(textColor))
            }
        } else {
            view.visibility = View.GONE
        }
    }
}

/**
 * Like setLabel, but the fill is the tag color itself, and there is no stroke unless the fallback
 * is taken.
 */
fun setSolidLabel(view: TextView?, tagDataBean: TagDataBean?, textColor: String) {
    if (view != null && tagDataBean != null) {
        if (!TextUtils.isEmpty(tagDataBean.title)) {

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = ScreenUtils.dip2px(view.context, 3f).toFloat()
            val color = StringBuilder()
            val strColor = tagDataBean.color
            if (strColor != null && !strColor.isBlank()) {
                if (strColor.startsWith("#")) {
                    strColor.forEachIndexed { index, c ->
                        color.append(c)
                        if (index == 0) {
                            color.append("1a")
                        }
                    }
                }
            }
            var labelColor = ""
            try {
                shape.setColor(Color.parseColor(tagDataBean.color))
            } catch (e: Exception) {
                labelColor = "#FF4020"
                Log.e("setLabel", e.message.toString())
                shape.setColor(Color.parseColor("#1aFF4020"))
                shape.setStroke(ScreenUtils.dip2px(view.context, 0.5f), Color.parseColor("#FF4020"))
            }

            view.visibility = View.VISIBLE
            view.text = tagDataBean.title
            view.background = shape
            // With a blank textColor and a parseable tag color, the text takes the tag color;
            // after the fallback it takes #FF4020.
            if (textColor.isBlank() && labelColor.isEmpty()) {
                view.setTextColor(Color.parseColor(tagDataBean.color))
            } else if (labelColor.isNotEmpty()) {
                view.setTextColor(Color.parseColor(labelColor))
            }
        } else {
            view.visibility = View.GONE
        }
    }
}

/**
 * Adds resize options only when resizeOptionsType is positive, then sets the scale type from the
 * decoded image's aspect ratio. A null view or uri does nothing.
 */
fun setAutoScaleImageURI(view: SimpleDraweeView?, uri: Uri?, resizeOptionsType: Int) {
    if (view != null && uri != null) {
        val builder = ImageRequestBuilder.newBuilderWithSource(uri)
        if (resizeOptionsType > 0) {
            builder.setResizeOptions(ImageUtil.getNewResizeOptionsByType(resizeOptionsType))
        }
        setControllerWithParams(view, builder.build(), object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                var width = 0
                var height = 0
                var imgSizeRatio = 0f
                if (imageInfo != null) {
                    try {
                        width = imageInfo.width
                        height = imageInfo.height
                    } catch (ignore: Exception) {
                    }
                }
                // The guard avoids dividing by zero. With no image info both sizes stay 0, so the
                // ratio stays 0 and FIT_CENTER is used.
                if (height != 0) {
                    imgSizeRatio = width.toFloat() / height.toFloat()
                }
                // Example: 800x400 gives a ratio of 2, above 4/3, so CENTER_CROP is used; 400x300
                // gives exactly 4/3, which is not greater, so FIT_CENTER is used.
                if (width > height && imgSizeRatio > 4f / 3) {

                    // 长度大于宽度且长宽比大于4/3，采用居中处理
                    view.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                } else {

                    //其他比例，采用fitcenter方式
                    view.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                }
            }

            override fun onFailure(id: String, throwable: Throwable) {
                super.onFailure(id, throwable)
            }
        })
    }
}

/**
 * Takes a fresh builder from Fresco's supplier and applies the request and listener only when each
 * is non-null.
 */
fun setControllerWithParams(
        view: SimpleDraweeView, imageRequest: ImageRequest?,
        listener: BaseControllerListener<ImageInfo>?) {

    val builder = Fresco.getDraweeControllerBuilderSupplier().get()

    if (imageRequest != null) {
        builder.setImageRequest(imageRequest)
    }
    if (listener != null) {
        builder.setControllerListener(listener)
    }
    // Passing the current controller lets Fresco reuse it rather than allocate a new one.
    view.controller = builder.setOldController(view.controller).build()
}

/**
 * Call forms of setViewData, setViewDataInvisible and setViewDataDefault taking the view as the
 * first argument.
 */
@JvmName("setViewDataOf")
fun setViewData(view: View?, data: String?) = view.setViewData(data)

/**
 * Distinct JVM names are needed because an extension compiles to a static method with its receiver
 * as the first parameter, which would clash with these same-shaped top-level functions.
 */
@JvmName("setViewDataInvisibleOf")
fun setViewDataInvisible(view: View?, data: String?) = view.setViewDataInvisible(data)

@JvmName("setViewDataDefaultOf")
fun setViewDataDefault(view: View?, data: String?, defaultData: String = "") = view.setViewDataDefault(data, defaultData)

/** Receiver form of setLabel(view, tagDataBean). */
@JvmName("setLabelOf")
fun TextView?.setLabel(tagDataBean: TagDataBean?) = setLabel(this, tagDataBean)
