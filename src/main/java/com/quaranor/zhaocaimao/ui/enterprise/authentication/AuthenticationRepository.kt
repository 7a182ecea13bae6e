/*
 * Wraps the enterprise authentication API calls as suspend functions that return ResultBean. Each
 * call runs through BaseRepository's safeApiCall, which applies executeResponse to the raw
 * response. The upload compresses the image first and sends it as multipart form data. The other
 * calls send a parameter map or the authentication object.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.publish.util.BitmapUtil
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AuthenticationRepository : BaseRepository() {

    suspend fun getAuthenticationListData(): ResultBean<List<FeedItemDataBean>?> {

        // No filters are added, so the list request is sent with an empty parameter map.
        val params = mutableMapOf<String, String>()
        return safeApiCall(//第一个 suspend 方法体
            call = {
                val response = RetrofitClient.apiService.identificationList(params)
                executeResponse(response)
            }
        )
    }

    suspend fun uploadFile(path: String): ResultBean<String?>{
        // The path returned by compressImage is what gets uploaded, so the server receives the
        // compressed copy rather than the file at the original path.
        val compressImage = BitmapUtil.compressImage(path)

        val file = File(compressImage)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The file is sent as a single part named "uploadFile" under its own file name, in form
        // encoding.
        val multipartBody = MultipartBody.Builder()
            .addFormDataPart("uploadFile", file.name, requestFile)
            .setType(MultipartBody.FORM)
            .build()
        return safeApiCall(//第一个 suspend 方法体
            call = {
                val response = RetrofitClient.apiService.uploadFile(multipartBody)
                executeResponse(response)
            }
        )
    }

    suspend fun getEnterpriseSetting(companyId: String?): ResultBean<AuthenticationInfo?> {

        val params = mutableMapOf<String, String>()
        // A null companyId is sent as an empty string rather than being left out of the map.
        params["companyId"] = companyId ?: ""

        // This is the only call here that passes a second argument to safeApiCall.
        return safeApiCall(//第一个 suspend 方法体
            call = {
                val response = RetrofitClient.apiService.getEnterpriseDetail(params)
                executeResponse(response)
            },
            ""
        )
    }

    /**
     * The authInfo object is passed to addEnterpriseDetail unchanged, with no parameter map built.
     */
    suspend fun addEnterpriseDetail(authInfo: AuthenticationInfo): ResultBean<String?> {
        return safeApiCall(//第一个 suspend 方法体
            call = {
                val response = RetrofitClient.apiService.addEnterpriseDetail(authInfo)
                executeResponse(response)
            }
        )
    }
}
