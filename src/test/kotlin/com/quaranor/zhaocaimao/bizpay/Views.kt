package com.quaranor.zhaocaimao.bizpay

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.ui.publish.publish.PublishDataBean
import kotlinx.coroutines.runBlocking

/** Finding views by their text, as a user picks a tab or a row, and a post put in through the stand-in's API. */
object Views {

    /** The row of a list that shows the text (rows are laid out on screen). */
    fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { AppHost.texts(it).any { t -> t.contains(text) } }

    fun rowTexts(list: RecyclerView): List<String> =
        (0 until list.childCount).flatMap { AppHost.texts(list.getChildAt(it)) }

    /** Launches what the app starts next, once a route (through its interceptors) has started it. */
    fun next(): Activity? = AppHost.started()?.let { AppHost.launch(it) }

    /** Publishes an (unpaid) post as the signed-in user, as the publish screen sends it; answers its infoId. */
    fun publish(title: String, category: List<String>, videoUrl: String = "", city: Pair<String, String> = "477464" to "广州市"): String = runBlocking {
        RetrofitClient.apiService.postPublishData(PublishDataBean().apply {
            this.title = title
            content = "$title 的内容"
            cityId = city.first
            cityName = city.second
            categoryArr = category.toMutableList()
            picArr = mutableListOf()
            this.videoUrl = videoUrl
            mediaType = if (videoUrl.isEmpty()) "1" else "2"
        }).data!!
    }
}
