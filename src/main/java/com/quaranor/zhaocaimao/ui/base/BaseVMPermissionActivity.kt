/*
 * Adds a storage permission check to BaseVMActivity. requestPermissions returns true when read and
 * write external storage are already granted or the API level is below 23; otherwise it asks for
 * both under a private request code and returns false. The answer arrives in
 * onRequestPermissionsResult, which calls onPermissionsAllowed with the activity's current intent
 * only when every permission was granted, and shows a toast otherwise.
 */
package com.quaranor.zhaocaimao.ui.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.PermissionChecker
import com.quaranor.zhaocaimao.common.util.showToastK

abstract class BaseVMPermissionActivity<VM: BaseViewModel>: BaseVMActivity<VM>() {

    /**
     * A false return means a system dialog is pending, so the caller should wait for
     * onPermissionsAllowed instead of going on.
     */
    fun requestPermissions(): Boolean {
        var allowed = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val required = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                for (request in required) {
                    if (checkSelfPermission(request) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // The whole array is requested even when only one permission is missing,
                        // so the result has an entry for each.
                        requestPermissions(required, Companion.REQUEST_COD)
                        allowed = false
                        break
                    }
                }
            }
        }
        return allowed
    }

    abstract fun onPermissionsAllowed(intent: Intent)

    /**
     * Only results carrying REQUEST_COD are handled here. An empty grantResults leaves allAllowed
     * false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Companion.REQUEST_COD) {
            var allAllowed = grantResults.isNotEmpty()
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allAllowed = false
                    break
                }
            }
            if (allAllowed) {
                onPermissionsAllowed(intent)
            } else {
                showToastK("需要开启权限才能使用")
            }
        }
    }

    companion object {

        private const val REQUEST_COD = 0x2b

    }

}
