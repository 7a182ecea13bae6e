package com.quaranor.zhaocaimao.common.location

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object LocationTools {
    /**
     * Opens this app's page in the system settings; the result comes back under requestCode.
     */
    fun openAppSetting(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivityForResult(intent, requestCode)
    }
}
