package com.quaranor.zhaocaimao

import android.app.Activity
import android.view.View
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app as a user meets it here. Robolectric creates App from the
 * manifest, the launcher intent starts, the privacy dialog is accepted, SplashActivity opens
 * HomeActivity; each screen's visible text is printed and a screenshot saved to target/screens/.
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        AppHost.backend
        println("BACKEND_URL=" + System.getProperty("zcm.base.url"))
        val privacy = AppHost.launch(AppHost.launcherIntent())
        val dialog = ShadowDialog.getLatestDialog()
        show(privacy, dialog?.window?.decorView ?: privacy.window.decorView)
        dialog?.findViewById<View>(R.id.tv_positive)?.performClick()
        val splash = AppHost.next()!!
        show(splash, splash.window.decorView)
        AppHost.idleUntil(2000) { false }
        val home = AppHost.next()!!
        AppHost.idleUntil(5000) { false }
        show(home, home.window.decorView)
        check(home is HomeActivity)
    }

    private fun show(activity: Activity, root: View) {
        println("== " + activity.javaClass.simpleName)
        AppHost.texts(root).forEach { println("  " + it) }
        println("  screenshot: " + AppHost.screenshot(root, activity.javaClass.simpleName))
    }
}
