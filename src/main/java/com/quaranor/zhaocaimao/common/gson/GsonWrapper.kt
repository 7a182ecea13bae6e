/*
 * Builds one Gson with default settings and hands it out for parsing and writing JSON.
 */
package com.quaranor.zhaocaimao.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The app's one Gson instance.
 */
object GsonWrapper {

    /**
     * Built once, when the object is first used.
     */
    private val gson: Gson = GsonBuilder().create()

    @JvmStatic
    fun gson(): Gson = gson

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
