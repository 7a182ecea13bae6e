/*
 * Lets a property read and write one key of the private SharedPreferences file FILE_NAME. The
 * runtime type of the default picks the getter and setter, so a key must be read with a default of
 * the type it was written with.
 */
package com.quaranor.zhaocaimao.common.util

import android.content.Context
import android.content.SharedPreferences
import com.quaranor.zhaocaimao.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate kept in SharedPreferences under name; the default fixes the stored type
 * (String, Long, Boolean, Int or Float).
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Fetched anew from App.CONTEXT on each access, so App must have set it before any property is
     * read or written.
     */
    private val prefs: SharedPreferences
        get() = App.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // A default of 0 (Int) calls getInt(name, 0); a default of any other type, such as a
        // Double, throws.
        @Suppress("UNCHECKED_CAST")
        when (default) {
            is String -> getString(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("Preference cannot hold $default")
        } as T
    }

    /**
     * apply() writes asynchronously; a value of an unsupported type throws before anything is
     * written.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is String -> putString(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is Int -> putInt(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("Preference cannot hold $value")
        }.apply()
    }

    companion object {
        const val FILE_NAME = "zhaocaimao_prefs"
    }
}
