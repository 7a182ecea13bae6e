/*
 * Robolectric tests of the app's start and routing, each started afresh by HostRunner. They walk
 * the launcher through the privacy screen, splash and home, and check that declining privacy
 * starts nothing. They also check that a push message becomes a notification whose tap opens its
 * link through HomeActivity, and that JumpManager routes open their activities. One route passes a
 * login screen until a login result is handed to the login service.
 */
package com.quaranor.zhaocaimao

import android.app.NotificationManager
import android.content.Context
import android.os.Message
import android.view.View
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.PushData
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.about.AboutActivity
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import com.quaranor.zhaocaimao.ui.login.LoginActivity
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import com.quaranor.zhaocaimao.ui.privacy.PrivacyActivity
import com.quaranor.zhaocaimao.ui.settings.SettingsActivity
import com.quaranor.zhaocaimao.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(HostRunner::class)
class AppStartTest {

    /**
     * Waits up to 5 s through AppHost.started, so routes that finish off the main thread are still
     * caught.
     */
    private fun nextStarted(): String? = AppHost.started()?.component?.className

    @Test
    fun launcherGoesThroughPrivacyThenSplashToHome() {
        val first = AppHost.launch(AppHost.launcherIntent())
        assertTrue(first is PrivacyActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_positive).performClick()
        val splash = AppHost.next()
        assertTrue(splash is SplashActivity)
        // Peeking leaves the started intent in place for next() to launch; the splash gets up to 1
        // s to start home.
        AppHost.idleUntil(1000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        // Tests that the launcher leads through privacy, then splash, to home.
        assertTrue(AppHost.next() is HomeActivity)
    }

    @Test
    fun decliningPrivacyClosesIt() {
        val first = AppHost.launch(AppHost.launcherIntent())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_negative).performClick()
        // Tests that the negative button closes the privacy screen and starts nothing.
        assertTrue(first.isFinishing)
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
    }

    @Test
    fun pushMessageShowsNotificationThatOpensItsLink() {
        AppHost.acceptPrivacy()
        // Delivers the push as a message to App, as a push arrives, with a zcm:/ link to the about
        // path.
        App.sendMessage(Message.obtain().apply { obj = PushData("新消息", "有新的服务", "zcm:/" + Constant.PATH_ABOUT) })
        // A done check that is already true runs the main looper for one 20 ms slice, which lets
        // the message be handled.
        AppHost.idleUntil { true }
        val manager = AppHost.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also tests that exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tap's intent opens HomeActivity, which then goes on to start the linked page.
        assertTrue(AppHost.launch(tap) is HomeActivity)
        assertEquals(AboutActivity::class.java.name, nextStarted())
    }

    @Test
    fun constantPathOpensItsActivity() {
        // Tests that a zcm:/ link to a constant path opens its activity.
        AppHost.acceptPrivacy()
        JumpManager.jump("zcm:/" + Constant.PATH_ABOUT)
        assertEquals(AboutActivity::class.java.name, nextStarted())
    }

    @Test
    fun loginRouteNeedsSomeoneLoggedIn() {
        AppHost.acceptPrivacy()
        // Tests that while no one is logged in, a route with login=1 leads to the login screen.
        JumpManager.jump("zcm:/" + Constant.PATH_SETTING + "?login=1")
        assertEquals(LoginActivity::class.java.name, nextStarted())
        // Handing a result to the login service marks someone as logged in, so the same link now
        // reaches its page.
        AppService.loginService!!.loginResult(LoginResultBean("7", "token7", null, "1", true, null))
        JumpManager.jump("zcm:/" + Constant.PATH_SETTING + "?login=1")
        assertEquals(SettingsActivity::class.java.name, nextStarted())
    }
}
