package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /** The app's own details page in the system settings, where its permissions are changed. */
    public static Intent getPermissionSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /** The system settings home, the fallback when the details page cannot open. */
    public static Intent goIntentSetting(Context context) {
        return new Intent(Settings.ACTION_SETTINGS);
    }
}
