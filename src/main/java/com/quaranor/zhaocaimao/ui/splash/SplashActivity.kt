/*
 * Shows the splash layout, then posts a 100 ms delayed task on the main thread's looper that opens
 * HomeActivity and closes this screen. A launch that only brings an existing task forward closes
 * it at once and shows nothing.
 */
package com.quaranor.zhaocaimao.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.Preference
import com.quaranor.zhaocaimao.ui.home.HomeActivity

class SplashActivity : AppCompatActivity() {

    private var mFirstAgree by Preference("first_agree", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //已在任务栈中时被带到前台则直接关闭
        val intent = intent
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash)

        jumpHomeActivity(100)
    }


    private fun jumpHomeActivity(delayTime: Long) {
        val handler = Handler()
        handler.postDelayed({
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing after starting the home screen means back navigation never returns to the
            // splash.
            finish()
        }, delayTime)
    }
}
