package com.quaranor.zhaocaimao.personal

import android.app.Activity
import android.content.Intent
import android.view.View
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The personal tab and the routes as a user reaches them, for this area's tests. */
object PersonalHost {

    /** The privacy gate, as a user passes it. */
    fun start() = AppHost.acceptPrivacy()

    /** HomeActivity from its intent, switched to its third tab; returns the tab's root. */
    fun personalTab(): Pair<Activity, View> {
        val home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java))
        home.findViewById<View>(R.id.home_tab_personal).performClick()
        AppHost.idleUntil { home.findViewById<View>(R.id.personal_avatar_item) != null }
        val root = home.findViewById<View>(R.id.personal_avatar_item).rootView
        return home to root
    }

    fun shows(root: View, text: String, ms: Long = 8000) = AppHost.idleUntil(ms) { AppHost.texts(root).any { it.contains(text) } }

    fun see(root: View, text: String) = assertTrue("$text not in ${AppHost.texts(root)}", shows(root, text))

    /** What the app started next (its activity class name), waiting for asynchronous jumps. */
    fun started(): Intent? = AppHost.started()

    fun startedName(): String? = started()?.component?.className

    fun route(link: String): Activity {
        shadowOf(AppHost.app).clearNextStartedActivities()
        JumpManager.jump(link)
        return AppHost.launch(started()!!)
    }
}
