/*
 * Wraps the publish screen's network calls: saving drafts, loading market detail, publishing,
 * editing, loading category lists and uploading files. Each public suspend function builds its
 * request, calls RetrofitClient.apiService, and runs the response through executeResponse inside
 * safeApiCall from BaseRepository, so each caller gets a ResultBean. uploadFile first picks the
 * local file, compressing it unless publishType is "2", then wraps it in a multipart form body
 * before the call.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.publish.util.BitmapUtil
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishRepository : BaseRepository() {
    /**
     * 行情-提交草稿箱
     */
    suspend fun postDraftData(publishDataBean: PublishDataBean) = safeApiCall(call = {
        val response = RetrofitClient.apiService.postDraftData(publishDataBean)
        executeResponse(response)
    })

    /**
     * 获取行情详情
     */
    suspend fun getMarketResult(categoryId: String, infoId: String) = safeApiCall(call = {
        requestMarketData(categoryId, infoId)
    })

    private suspend fun requestMarketData(categoryId: String, infoId: String): ResultBean<PublishDataBean> {
        // The query map carries exactly two keys, categoryId and infoId, taken unchanged from the
        // caller.
        return executeResponse(RetrofitClient.apiService.requestMarketData(hashMapOf<String, String>().also {
            it["categoryId"] = categoryId
            it["infoId"] = infoId
        }))
    }

    //提交立即发布结果
    suspend fun putPublishDataResult(publishDataBean: PublishDataBean) = safeApiCall(call = {
        postPublishData(publishDataBean)
    })

    //提交编辑的内容
    suspend fun putEditDataResult(publishDataBean: PublishDataBean) = safeApiCall(call = {
        val response = RetrofitClient.apiService.postEditPublishData(publishDataBean)
        executeResponse(response)
    })

    private suspend fun postPublishData(publishDataBean: PublishDataBean): ResultBean<String> {
        val response = RetrofitClient.apiService.postPublishData(publishDataBean)
        return executeResponse(response)
    }

    suspend fun getCategoryList(parentId: String): ResultBean<List<IndustryCategoryItemBean>> {
        return safeApiCall(call = {
            requestCategoryList(parentId)
        })
    }

    /**
     * Sends a single parentId key; getPublishLoad builds the same map but calls a different
     * endpoint.
     */
    private suspend fun requestCategoryList(parentId: String): ResultBean<List<IndustryCategoryItemBean>> {
        var hashMap = hashMapOf<String, String>()
        hashMap.put("parentId", parentId)
        return executeResponse(RetrofitClient.apiService.requestCategoryList(hashMap))
    }

    suspend fun getPublishLoad(parentId: String): ResultBean<List<IndustryCategoryItemBean>> {
        // The map is built before safeApiCall, so only the request and executeResponse run inside
        // it.
        var hashMap = hashMapOf<String, String>()
        hashMap.put("parentId", parentId)
        return safeApiCall(call = {
            val response = RetrofitClient.apiService.requestPublishLoad(hashMap)
            executeResponse(response)
        })
    }

    //上传文件，publishType 不为 "2" 时先压缩图片
    suspend fun uploadFile(path: String, publishType: String): ResultBean<String> {
        var uploadFile: String
        // For publishType "2" the file at path is sent as is; any other value, empty included,
        // sends the file at the path that BitmapUtil.compressImage returns.
        if (publishType !="2") {
            uploadFile = BitmapUtil.compressImage(path)
        } else {
            uploadFile = path
        }
        val sendFile = File(uploadFile)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), sendFile)
        // One form part named uploadFile, using the chosen file's own name as the part's file
        // name.
        val photo =
            MultipartBody.Builder().addFormDataPart("uploadFile", sendFile.name, requestFile)
                .setType(MultipartBody.FORM).build()
        // File selection, compression and body building all run before safeApiCall, outside it.
        return safeApiCall(call = {
            val response = RetrofitClient.apiService.uploadFile(photo)
            executeResponse(response)
        })
    }
}
