package com.quaranor.zhaocaimao

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.stub.BackendStub
import com.quaranor.zhaocaimao.ui.login.LoginInfoBean
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration

/**
 * The host's part, which a device's system does and Robolectric leaves out: activities are made
 * from their intents through the process's Instrumentation (as ActivityThread does, so the privacy
 * gate sees them), and the backend stand-in runs on a free loopback port that zcm.base.url names.
 */
object AppHost {

    val backend: HostBackend by lazy {
        HostBackend().also { System.setProperty("zcm.base.url", it.start(0)) }
    }

    /** The stand-in as the tests run it: unpaid, unless a test sets paid. */
    class HostBackend : BackendStub(Files.createTempDirectory("backend")) {
        var paid = false
        override fun paymentSucceeds(userId: String?, infoId: String?) = paid
        /** The latest version the update check reports, when a test sets it (else seed.json's). */
        var latest: String? = null
        override fun latestVersion(seeded: String?) = latest ?: seeded
    }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Signs in through the stand-in as the phone-and-code screen does (the code the stand-in
     * recorded) and hands the answer to the app's login service.
     */
    fun login(phone: String = "13800000001"): LoginResultBean {
        backend
        val result = runBlocking {
            RetrofitClient.apiService.getValidCode(phone)
            val info = LoginInfoBean().apply { loginType = "2"; this.phone = phone; validateCode = backend.lastCode(phone) }
            RetrofitClient.apiService.postLoginInfo(info).data
        }
        AppService.loginService.loginResult(result)
        return result
    }

    /** Accepts the privacy dialog that the first launch shows, as a user does. */
    fun acceptPrivacy() {
        launch(launcherIntent())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_positive).performClick()
        shadowOf(app).clearNextStartedActivities()
    }

    fun launcherIntent(): Intent =
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    fun launch(intent: Intent): Activity {
        backend
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        intent.component = component
        val thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null)
        val instrumentation = thread.javaClass.getMethod("getInstrumentation").invoke(thread) as Instrumentation
        val activity = instrumentation.newActivity(app.classLoader, component.className, intent)
        return ActivityController.of(activity, intent).setup().visible().get()
    }

    /** Launches what the app started last, if anything. */
    fun next(): Activity? = shadowOf(app).nextStartedActivity?.let { launch(it) }

    /**
     * What the app starts next, waiting for routes that pass ARouter's interceptor thread. The
     * permission request that HomeActivity sends on its own time is passed over.
     */
    fun started(ms: Long = 5000): Intent? {
        var found: Intent? = null
        idleUntil(ms) {
            found = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            found != null
        }
        return found
    }

    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (!view.isShown) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** The first shown text view that reads [text]. */
    fun withText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) withText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the view showing the text, or the nearest clickable parent of it, as a user taps it; lets its work run. */
    fun click(root: View, text: String, settleMs: Long = 200) {
        var v: View? = withText(root, text) ?: error("no view shows \"$text\" in ${texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idleUntil(settleMs) { false }
    }

    fun screenshot(root: View, name: String): File {
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("user.dir"), "target/screens/$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
