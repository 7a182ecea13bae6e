/*
 * Starts up the application. It records a global Context and starts Koin and ARouter in every
 * process. Web view, Fresco and the channel lookup run only in the main process, which it finds by
 * reading the process name from /proc and comparing it with the package name. Push messages go
 * through the static sendMessage into a PushHandler created in onCreate. That handler passes each
 * PushData to the one shared PaperPushManager, whose activity lifecycle callbacks onCreate also
 * registers.
 */
package com.quaranor.zhaocaimao

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.quaranor.zhaocaimao.common.location.LocationUtils
import com.quaranor.zhaocaimao.di.appModule
import com.quaranor.zhaocaimao.manager.NotificationHelper
import com.quaranor.zhaocaimao.manager.PaperPushManager
import com.quaranor.zhaocaimao.model.PushData
import com.tencent.bugly.crashreport.CrashReport
import com.ycbjie.webviewlib.X5WebUtils
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : MultiDexApplication() {

    companion object {
        /**
         * Stays null until onCreate runs, and until then sendMessage drops every message without
         * an error.
         */
        var mPushHandler: PushHandler? = null

        /**
         * Reading this before attachBaseContext throws IllegalStateException; it first holds the
         * base context and onCreate replaces it with applicationContext.
         */
        var CONTEXT: Context by Delegates.notNull()

        var mPaperPushManager = PaperPushManager()

        fun sendMessage(msg: Message) {
            mPushHandler?.sendMessage(msg)
        }

        /**
         * Cache for getProcessName; empty means either not read yet or the last read failed.
         */
        private var processName: String? = null

        /**
         * False for a secondary process whose name adds a ":" suffix to the package name, and
         * false when the read failed.
         */
        fun isMainProcess(context: Context): Boolean {
            return context.packageName == getProcessName()
        }

        // 从 /proc/<pid>/cmdline 读取当前进程名
        fun getProcessName(): String? {
            // A failed read leaves the cache empty, so each later call reads /proc again instead
            // of keeping the failure.
            if (!TextUtils.isEmpty(processName)) {
                return processName
            }
            processName = ""
            var reader: BufferedReader? = null
            try {
                // cmdline holds NUL-separated arguments, and ISO-8859-1 turns each byte into
                // exactly one char.
                reader = BufferedReader(InputStreamReader(FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"))
                var char: Int
                val sb = StringBuilder()
                // Stops at the first NUL or at end of stream (-1), so only the process name is
                // kept; "com.quaranor.zhaocaimao\0" yields "com.quaranor.zhaocaimao".
                while (reader.read().also { char = it } > 0) {
                    sb.append(char.toChar())
                }
                sb.trimToSize()
                processName = sb.toString()
            } catch (throwable: Exception) {
                Log.e("TAG", "read process name error", throwable)
            } finally {
                try {
                    reader?.close()
                } catch (throwable: IOException) {
                    Log.e("TAG", "close stream error", throwable)
                }
            }
            return processName
        }

        /**
         * The no-argument Handler binds to the Looper of the thread that builds it; onCreate runs
         * on the main thread, so push data is handled there.
         */
        class PushHandler : Handler() {

            override fun handleMessage(msg: Message) {
                // Every message given to sendMessage must carry PushData in obj, or this cast
                // throws.
                val pushData: PushData = msg.obj as PushData
                Log.i("PaperIntentService", "handleMessage,pushData=${pushData.data}")
                mPaperPushManager.handlePushData(pushData)
            }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        base?.let {
            CONTEXT = it
        }
        PrivacyInstrumentation.attach(base)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext

        startKoin {
            androidContext(this@App)
            modules(appModule)
        }

        ARouter.init(this)

        // Only the main process sets up web views, Fresco and the channel; the steps above and
        // below run in every process.
        if (isMainProcess(this)) {
            X5WebUtils.init(this)
            Fresco.initialize(this)
            var chanel = "test"
            try {
                val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // Falls back to "test" when the key is absent; a null metaData bundle throws here
                // and is caught, so chanel also stays "test".
                chanel = appInfo.metaData.getString("MTA_CHANNEL", "test")
            } catch (e: Exception) {
                Log.e("App", e.message, e)
            }
            Log.e("App", "chanel:" + chanel)
        }

        initBugly()
        initLocation()
        if (mPushHandler == null) {
            mPushHandler = PushHandler()
        }
        mPaperPushManager.registerActivityLifecycleCallbacks(this)
        NotificationHelper.createNotificationChannel(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated processes, so on devices this unregister is
        // not reached.
        mPaperPushManager.unregisterActivityLifecycleCallbacks(this)
    }

    private fun initBugly() {
        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
    }

    private fun initLocation() {
        // By this point CONTEXT already holds applicationContext, set at the start of onCreate.
        LocationUtils.init(CONTEXT)
    }
}
