/*
 * Creates Retrofit services on a common OkHttpClient setup. getClient applies logging, timeouts
 * and connection retry, then lets a subclass adjust the builder through handleBuilder before
 * building it. Each getService call builds a fresh OkHttpClient and Retrofit, so separately
 * created services share no connection pool.
 */
package com.quaranor.zhaocaimao.api

import com.quaranor.zhaocaimao.common.gson.GsonWrapper
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

abstract class BaseRetrofitClient {

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * 获取OKHttpClient
     *
     * @return OkHttpClient
     */
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // log
        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(loggingInterceptor)

        builder.connectTimeout(10, TimeUnit.SECONDS)
            .callTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        // Interceptors the subclass adds here run after the logging interceptor, so logging sees
        // each request before they change it.
        handleBuilder(builder)

        return builder.build()
    }

    /**
     * handle builder for subclass
     *
     * @param builder OkHttpClient.Builder
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * 获取请求实例
     *
     * @param serviceClass Class<T> 请求Service类
     * @param baseUrl String 服务地址
     * @return T
     */
    fun <T> getService(serviceClass: Class<T>, baseUrl: String): T {
        // No call adapter is added here, so only suspend and Call-returning methods work.
        // Observable methods such as ApiRxService need the overload below with an RxJava adapter
        // factory.
        return Retrofit.Builder().client(getClient())
            .addConverterFactory(StringGsonConverterFactory.create(GsonWrapper.gson()))
            .baseUrl(baseUrl)
            .build().create(serviceClass)
    }

    fun <T> getService(
        serviceClass: Class<T>, baseUrl: String, factory: Converter.Factory,
        callFactory: CallAdapter.Factory
    ): T {
        return Retrofit.Builder()
            .client(getClient())
            .addCallAdapterFactory(callFactory)
            .addConverterFactory(factory)
            .baseUrl(baseUrl).build()
            .create(serviceClass)
    }

    companion object {
        private const val TIME_OUT = 10
        private const val WRITE_TIME_OUT = 30
    }

}
