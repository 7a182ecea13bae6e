package com.quaranor.zhaocaimao.common.util;

import android.content.Context;
import android.net.Uri;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Fresco Uri of the app drawable (else mipmap) named resName, e.g. "home_bg". */
    public static Uri getResUriByString(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
        }
        return UriUtil.parseUriFromResId(id);
    }
}
