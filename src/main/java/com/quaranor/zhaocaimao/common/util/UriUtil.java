package com.quaranor.zhaocaimao.common.util;

import android.net.Uri;

/**
 * Uris for Fresco image views.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /** The Uri of a url or "file:///..." path; null gives an empty Uri. */
    public static Uri parseUri(String uriString) {
        return Uri.parse(uriString == null ? "" : uriString);
    }

    /** Fresco's "res:///id" Uri of a drawable or mipmap. */
    public static Uri parseUriFromResId(int resId) {
        return com.facebook.common.util.UriUtil.getUriForResourceId(resId);
    }
}
