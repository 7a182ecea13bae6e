/*
 * Every read and write goes through prefs(), which opens the named private file from the
 * application context on each call. Writes use apply, so a get straight after a put in the same
 * process already sees the new value while the disk write happens later.
 */
package com.quaranor.zhaocaimao.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaranor.zhaocaimao.App;

/**
 * SharedPreferences by key; the value's type follows the default (get) or the value (put):
 * String, Integer, Boolean, Float or Long; anything else is stored as its toString().
 * The two-argument forms use the file {@link #FILE_NAME}.
 */
public final class SPUtils {

    public static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    public static void put(String key, Object value) {
        put(FILE_NAME, key, value);
    }

    public static void put(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(fileName).edit();
        // Only null and the fallback need care: a null value removes the key rather than storing
        // text, and any other type, such as Double, is stored as its string.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes in the background and reports no failure to the caller.
        editor.apply();
    }

    public static <T> T get(String key, T defaultValue) {
        return get(FILE_NAME, key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String fileName, String key, T defaultValue) {
        SharedPreferences sp = prefs(fileName);
        Object value;
        // The default's runtime type picks the getter; a null or String default reads a string, so
        // a missing key with a null default gives null.
        if (defaultValue instanceof Integer) {
            // If the key holds another type, SharedPreferences throws ClassCastException, so put
            // and get must use the same type for a key.
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else {
            // Any other default is read as a string, with its toString() as the fallback.
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        // The unchecked cast relies on T matching the branch taken above.
        return (T) value;
    }

    private static SharedPreferences prefs(String fileName) {
        return App.Companion.getCONTEXT().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
