package com.quaranor.zhaocaimao.update.utils;

import android.content.Context;

import com.quaranor.zhaocaimao.App;

import java.io.File;

public final class StoragePathUtils {

    private StoragePathUtils() {
    }

    /** The app's external files directory, or its internal files directory when there is none. */
    public static String getExternalFilesDir() {
        Context context = App.Companion.getCONTEXT();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
