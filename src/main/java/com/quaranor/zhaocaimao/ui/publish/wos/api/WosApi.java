/*
 * Static request helpers for the wos service: auth for a signature, singleUpload for a form-data
 * upload, and delete. generateHeaders merges two string maps into one OkHttp Headers.
 * WosManager.delete(FileConfig) chains auth and then delete.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.internal.Internal;

import rx.Observable;

public class WosApi {

    public static OkHttpClient getOkHttpClient() {
        return null;
    }

    /**
     * 获取签名
     */
    public static Observable<WosAuthResp> auth (String api, String fileName) {
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////   Single Upload API  //////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////


    /**
     * 单片上传 form-data
     */
    public static Observable<WosUploadEndResp> singleUpload(String api, String auth, File fileName, String unque, int keyInt) {
        return null;
    }


    /**
     * 删除
     */
    public static Observable<WosDeleteResp> delete(String api, String auth) {
        return null;
    }


    /**
     * Copies headers first, then addHeaders. Entries are appended, not replaced, so a key in both
     * maps yields two header lines: {a=1} and {a=2} give "a: 1" then "a: 2". Either map may be
     * null.
     */
    public static Headers generateHeaders(Map<String, String> headers, Map<String, String> addHeaders) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (String k : headers.keySet()) {
                if (TextUtils.isEmpty(k)) {
                    continue;    // headers key 应该和后台约定，如果k为空，那么value也无用
                }
                String value = headers.get(k);
                // A null or empty value is sent as an empty header instead of dropping the key.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // addLenient adds the pair without the name and value checks that
                // Headers.Builder.add performs, so characters that add would reject do not throw
                // here.
                Internal.instance.addLenient(builder, k, value);
            }
        }

        if (addHeaders != null) {
            for (String k : addHeaders.keySet()) {
                if (TextUtils.isEmpty(k)) {
                    continue;    // headers key 应该和后台约定，如果k为空，那么value也无用
                }
                String value = addHeaders.get(k);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, k, value);
            }
        }

        return builder.build();
    }

}
