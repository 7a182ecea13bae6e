package com.quaranor.zhaocaimao.api

import okhttp3.OkHttpClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both services are created on first access and share the same base URL.
 */
object RetrofitClient : BaseRetrofitClient() {
    private const val BASE_URL = "https://api.service.example/api/bus/"

    val apiService by lazy {
        getService(ApiService::class.java, BASE_URL)
    }

    val apiRxService by lazy {
        getService(ApiRxService::class.java, BASE_URL, GsonConverterFactory.create(), RxJava2CallAdapterFactory.create())
    }

    /**
     * Adds HeaderInterceptor to the OkHttp builder this client configures.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }

}
