package com.quaranor.zhaocaimao.api

import okhttp3.OkHttpClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both services are created on first access and share the same base URL.
 */
object RetrofitClient : BaseRetrofitClient() {
    /**
     * The system property zcm.base.url replaces the default host (the README's start and the tests
     * point it at the backend stand-in).
     */
    private val BASE_URL = System.getProperty("zcm.base.url") ?: "https://api.service.example/api/bus/"

    val apiService by lazy {
        getService(ApiService::class.java, BASE_URL)
    }

    /** The getter form some repositories call; the same instance as apiService. */
    @JvmName("apiServiceOf")
    fun getApiService(): ApiService = apiService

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
