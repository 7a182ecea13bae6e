package com.quaranor.zhaocaimao.update.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quaranor.zhaocaimao.App;

/**
 * Short toasts from any thread: the toast is posted to the main thread.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void toast(final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.Companion.getCONTEXT(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
