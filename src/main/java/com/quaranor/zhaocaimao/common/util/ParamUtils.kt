/*
 * Keeps one cached map of request parameters: device, app build, channel and stored login values.
 * getParams builds the map on first use or after clearParams. User id, token, company id and
 * device code are read through the Preference delegate only when the map is built. setParams can
 * also be called directly to overwrite the entries in place.
 */
package com.quaranor.zhaocaimao.common.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.quaranor.zhaocaimao.App

object ParamUtils {
    /**
     * Null until the first setParams call and again after clearParams.
     */
    private var paramMap: HashMap<String, String>? = null
    const val OS = "os"
    const val OS_VALUE = "android"
    const val IMEI = "imei"
    const val APP_VERSION = "appv"
    const val OS_VERSION = "osv"
    const val MODEL = "model"
    const val PUA = "pua"
    const val PUA_VALUE = "qpaper"
    const val PPU = "ppu"
    const val CHANNEL = "channel"
    const val COOKIE = "Cookie"
    const val CONTENT_TYPE = "Content-type"
    const val USER_ID = "userId"
    const val TOKEN = "token"
    const val COMPANY_ID = "companyId"
    const val DEVICE_CODE = "deviceCode"

    fun setParams() {
        if (paramMap == null) {
            paramMap = HashMap()
        }
        // The channel comes from the MTA_CHANNEL application meta-data. When that lookup throws,
        // for example because the app has no meta-data bundle, the channel falls back to test.
        var channelName = "test"
        try {
            val ai: ApplicationInfo = App.CONTEXT.packageManager.getApplicationInfo(App.CONTEXT.packageName,
                    PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            channelName = bundle.getString("MTA_CHANNEL", "test")
        } catch (e: Exception) {
            Log.e("App", e.message, e)
            channelName = "test"
        }
        paramMap?.run {
            val imeiNo = SystemUtils.getAndroidId(App.CONTEXT)
            val appVersion = SystemUtils.getVersionName()
            val osVersion = SystemUtils.getOsVersion()
            val model = SystemUtils.getPhoneModel()
            val userId: String by Preference(USER_ID, "")
            val token: String by Preference(TOKEN, "")
            val companyId: String by Preference(COMPANY_ID, "")
            val deviceCode: String by Preference(DEVICE_CODE, "")
            put(OS, OS_VALUE)
            put(IMEI, imeiNo)
            put(APP_VERSION, appVersion)
            put(OS_VERSION, osVersion)
            put(MODEL, model)
            put(PUA, PUA_VALUE)
            put(CHANNEL, channelName)
            // The same device values are also joined into one Cookie string, such as os=android;
            // imei=<android id>; appv=<version>; and so on through channel.
            put(COOKIE, "$OS=$OS_VALUE; $IMEI=$imeiNo; $APP_VERSION=$appVersion; $OS_VERSION=$osVersion; " +
                    "$MODEL=$model; $PUA=$PUA_VALUE; $CHANNEL=$channelName")
            put(CONTENT_TYPE, "application/json")
            put(USER_ID,userId)
            put(TOKEN,token)
            put(COMPANY_ID,companyId)
            put(DEVICE_CODE,deviceCode)
        }
    }

    fun getParams(): HashMap<String, String> {
        // An empty map is treated like a missing one, so an emptied cache is rebuilt as well.
        if (paramMap.isNullOrEmpty()) {
            setParams()
        }
        return paramMap!!
    }

    fun clearParams() {
        paramMap?.clear()
        paramMap = null
    }

}
