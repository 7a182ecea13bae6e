/*
 * Supplies Retrofit converters that treat a body declared exactly as String as plain text both
 * ways, and route every other type through the given Gson. Retrofit asks the factory once per
 * declared type, so the String check fixes the path for every call of that method.
 */
package com.quaranor.zhaocaimao.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gson converters for Retrofit, except that a String response is the raw body text and a String
 * request body is sent as it is.
 */
class StringGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        if (type == String::class.java) {
            // use closes the response body after the text is read, even when reading throws.
            return Converter<ResponseBody, String> { body -> body.use { it.string() } }
        }
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The adapter is looked up once per declared type, not once per response.
        return Converter<ResponseBody, Any> { body ->
            body.use { adapter.fromJson(it.charStream()) }
        }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> {
        if (type == String::class.java) {
            return Converter<String, RequestBody> { RequestBody.create(TEXT, it) }
        }
        // Passing the declared type lets generic parameters such as List<T> serialize by that type
        // rather than the runtime class.
        return Converter<Any, RequestBody> { RequestBody.create(JSON, gson.toJson(it, type)) }
    }

    companion object {
        private val JSON = MediaType.get("application/json; charset=UTF-8")
        private val TEXT = MediaType.get("text/plain; charset=UTF-8")

        @JvmStatic
        fun create(gson: Gson): StringGsonConverterFactory = StringGsonConverterFactory(gson)
    }
}
