/*
 * Registers the notification channel that pushed notifications are posted on.
 */
package com.quaranor.zhaocaimao.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.quaranor.zhaocaimao.R

object NotificationHelper {
    /**
     * PaperPushManager builds its notifications with this channel id.
     */
    const val CHANNEL_ID = "push"

    /**
     * Channels exist from API 26 on; creating one again is harmless.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the app and uses default importance.
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
