/*
 * Reads device, locale, SIM, display and WebView details for the app. Most getters catch any
 * Throwable, log it, and return an empty string, or 0 for the screen width. Callers therefore get
 * a blank value instead of an exception; the OS version, phone model, version name and status bar
 * height lookups do not catch.
 */
package com.quaranor.zhaocaimao.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;

import java.util.Locale;

public  class SystemUtils {

    private static final String TAG = "SystemUtils";


    /**
     * 获取系统语言类型
     */
    public static String getSystemLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * 获取系统地区
     */
    public static String getSystemLocale() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * 获取手机品牌
     */
    public static String getPhoneBrand() {
        try {
            return Build.BRAND;
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    public static String getSimOperatorByMnc(Context context) {
        try {
            // "phone" is the value of Context.TELEPHONY_SERVICE; a missing service gives an empty
            // operator code.
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
            String operator = telephonyManager != null ? telephonyManager.getSimOperator() : "";
            // Known operator codes are mapped to fixed carrier names, and several codes can share
            // one name.
            if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
                return "中国移动";
            } else if ("46001".equals(operator)) {
                return "中国联通";
            } else if ("46003".equals(operator)) {
                return "中国电信";
            } else {
                // Any other code, including an empty one when there is no SIM, is returned as is.
                return operator;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    public static String getSimOperatorByMncNum(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
            // Returns the raw operator code, with the same empty fallback as the method above.
            return telephonyManager != null ? telephonyManager.getSimOperator() : "";
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    public static String getSimCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
            return telephonyManager != null ? telephonyManager.getSimCountryIso() : "";
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * 获取WebView-UserAgent
     */
    public static String getWebViewUa(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * 获取安卓ID
     */
    public static String getAndroidId(Context context) {
        try {
            // "android_id" is the key behind Settings.Secure.ANDROID_ID.
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }


    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }


    /**
     * Width comes back as an int pixel count, 0 on failure, while height and density below come
     * back as strings.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return screenWidth;
    }

    public static String getScreenHeight(Context context) {
        String screenHeight = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels + "";
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return screenHeight;
    }

    public static String getScreenDensity(Context context) {
        String screenDensity = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Density is the float scale factor turned into text, for example "2.75".
            screenDensity = dm.density + "";
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return screenDensity;
    }

    public static String getVersionName() {
        // A fixed string, not read from the package.
        return "1.0.0";
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }
}
