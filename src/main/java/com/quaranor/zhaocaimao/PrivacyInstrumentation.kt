package com.quaranor.zhaocaimao

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.quaranor.zhaocaimao.ui.privacy.PrivacyActivity

/**
 * The privacy gate. attach() puts it in front of the process's Instrumentation; until the user has
 * accepted (PrivacyActivity.Privacy), every activity the system creates is PrivacyActivity, holding
 * the intent that was meant for the other one, which PrivacyActivity starts again on acceptance.
 */
class PrivacyInstrumentation(private val base: Instrumentation, private val context: Context) : Instrumentation() {

    override fun newActivity(cl: ClassLoader, className: String, intent: Intent?): Activity {
        val name = if (PrivacyActivity.Privacy.hasConfirmPrivacy(context)) className else PrivacyActivity::class.java.name
        return base.newActivity(cl, name, intent)
    }

    override fun finish(resultCode: Int, results: Bundle?) = base.finish(resultCode, results)

    companion object {
        fun attach(context: Context?) {
            context ?: return
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val thread = activityThread.getMethod("currentActivityThread").invoke(null)
                val field = activityThread.getDeclaredField("mInstrumentation")
                field.isAccessible = true
                val base = field.get(thread) as? Instrumentation ?: return
                if (base !is PrivacyInstrumentation) {
                    field.set(thread, PrivacyInstrumentation(base, context))
                }
            } catch (e: Exception) {
                Log.e("PrivacyInstrumentation", "attach failed", e)
            }
        }
    }
}
