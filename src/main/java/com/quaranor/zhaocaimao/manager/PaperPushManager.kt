/*
 * Holds two pieces of state: a counter of notifications posted and the activity now resumed. Each
 * handlePushData call takes a fresh id, which serves as both the notification id and the
 * PendingIntent request code. Earlier notifications therefore stay up and keep their own links.
 * currentActivity is only updated after registerActivityLifecycleCallbacks has run, and it stops
 * changing after unregister.
 */
package com.quaranor.zhaocaimao.manager

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.quaranor.zhaocaimao.App
import com.quaranor.zhaocaimao.Constant
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.PushData
import com.quaranor.zhaocaimao.ui.home.HomeActivity

/**
 * Shows pushed messages as notifications whose tap opens HomeActivity with the pushed link, and
 * tracks the activity in front.
 */
class PaperPushManager : Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null
        private set

    /**
     * Incremented before use, so ids start at 1 and each push gets its own id.
     */
    private var notificationId = 0

    fun handlePushData(pushData: PushData) {
        val context = App.CONTEXT
        // Starting an activity from the application context needs NEW_TASK. CLEAR_TOP reuses a
        // HomeActivity already in the task and finishes the activities above it.
        val intent = Intent(context, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(Constant.EXTRA_INTENT_PUSH_LINK, pushData.data)
        // FLAG_IMMUTABLE exists from API 23 on, so older versions add no flag here.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // With a shared request code, FLAG_UPDATE_CURRENT would overwrite the link extra of
        // earlier pending notifications. Intent equality ignores extras, so a distinct code keeps
        // each notification's link apart.
        val id = ++notificationId
        val notification = NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(pushData.title ?: context.getString(R.string.app_name))
            .setContentText(pushData.content)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, intent, flags or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }

    fun registerActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun unregisterActivityLifecycleCallbacks(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only when the paused activity is the tracked one, so a pause of some other
        // activity leaves the reference alone.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
