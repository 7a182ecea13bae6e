// Stand-in for the QQ sign-in SDK (com.tencent.tauth), written from the app's calls. There is no QQ
// app here: login(...) answers its listener at once with a stand-in authorisation (a JSON object with
// openid and access_token for this app id), as the QQ app would after the user agreed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener == null) {
            return -1;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("openid", "standin-openid-" + appId);
            answer.put("access_token", "standin-token-" + appId);
            answer.put("expires_in", 7776000);
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), scope));
        }
        return 0;
    }

    /** The stand-in starts no QQ activity, so no activity result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
