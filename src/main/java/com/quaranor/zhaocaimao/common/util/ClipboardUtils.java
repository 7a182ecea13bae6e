/*
 * Copies plain text to the system clipboard through the app-wide context, so callers need no
 * Context of their own.
 */
package com.quaranor.zhaocaimao.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quaranor.zhaocaimao.App;

public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /** Puts text on the clipboard; false when there is no clipboard service. */
    public static boolean copyToClipboard(String label, String text) {
        // The result is null when the clipboard service is not found, and that case returns false.
        ClipboardManager cm = (ClipboardManager) App.Companion.getCONTEXT().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
        return true;
    }
}
