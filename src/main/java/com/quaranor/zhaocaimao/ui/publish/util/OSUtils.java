/*
 * Detects the device vendor from the manufacturer string and reads system properties through the
 * shell. getROMType lowercases Build.MANUFACTURER and returns the first matching substring test in
 * a fixed order, falling back to Other. getSystemProperty runs getprop and returns the first line
 * of its output.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取ROM类型
 */
public class OSUtils {
    /**
     * getROMType can return only nine of these constants plus Other; the rest are never produced
     * by it.
     */
    public enum ROM {
        MIUI,           // 小米
        Flyme,          // 魅族
        EMUI,           // 华为
        ColorOS,        // oppo
        FuntouchOS,     // vivo
        SmartisanOS,    // 锤子
        EUI,            // 乐视
        Sense,          // htc
        AmigoOS,        // 金立
        _360OS,         // 360
        NubiaUI,        // 努比亚
        H2OS,           // 1+

        YunOS,          // 阿里YunOS
        YuLong,         // 宇龙
        SamSung,        // 三星
        Sony,           // 索尼
        Lenovo,         // 联想
        LG,             // LG
        Google,         // Google
        Other
    }

    private static final String KEY_TAG = "OSUtils";

    public static ROM getROMType() {
        String brand = Build.MANUFACTURER.toLowerCase();
        Log.d(KEY_TAG, "manufacturer=" + brand);
        // The order matters because these are substring tests; the first name found anywhere in
        // the manufacturer string wins, so "lg" matches any manufacturer containing those two
        // letters.
        if (brand.contains("huawei")) {
            return ROM.EMUI;
        } else if (brand.contains("xiaomi")) {
            return ROM.MIUI;
        } else if (brand.contains("oppo")) {
            return ROM.ColorOS;
        } else if (brand.contains("vivo")) {
            return ROM.FuntouchOS;
        } else if (brand.contains("meizu")) {
            return ROM.Flyme;
        } else if (brand.contains("samsung")) {
            return ROM.SamSung;
        } else if (brand.contains("sony")) {
            return ROM.Sony;
        } else if (brand.contains("lg")) {
            return ROM.LG;
        } else if (brand.contains("oneplus")) {
            return ROM.H2OS;
        }
        return ROM.Other;
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command with the name appended, so the name reaches the
            // command line unquoted.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; it is null when the command prints nothing.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(KEY_TAG, "Unable to read sysprop " + propName, ex);
            // Null is returned both when the command fails and when it prints no line, so callers
            // cannot tell the two apart.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(KEY_TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }
}
