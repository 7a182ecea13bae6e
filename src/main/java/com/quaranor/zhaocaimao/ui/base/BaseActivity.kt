/*
 * Base activity that fixes the setup order for subclasses: parseJumpParameter, then
 * super.onCreate, the light status bar flag on API 23 and up, the layout, initView and initData.
 * It acts as a coroutine scope over a MainScope that is cancelled in onDestroy, so launched work
 * stops with the activity. Helpers set up either a support Toolbar or the common title layout.
 * Back navigation opens HomeActivity first when this activity is the task root, and a non-default
 * font scale is reset.
 */
package com.quaranor.zhaocaimao.ui.base

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so overrides may read the intent but must not touch
        // views.
        parseJumpParameter()
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Assigning, rather than adding, the flag leaves only the light status bar flag set,
            // which gives dark status bar icons.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(getLayoutResId())
        initView()
        initData()
    }

    /**
     * The getter reads mainScope on demand, and code launched in this activity runs on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    private val mainScope = MainScope()

    abstract fun getLayoutResId(): Int

    /**
     * 对于外部参数的解析，比如Intent传入的参数
     */
    open fun parseJumpParameter() {}

    abstract fun initView()

    abstract fun initData()

    protected fun setToolbarTitle(resId: Int) {
        setToolbar(findViewById<View>(R.id.title_layout) as Toolbar, findViewById(R.id.toolbar_title), getString(resId))
    }

    protected fun setToolbarTitle(resId: Int, hasBackIcon: Boolean) {
        setToolbar(findViewById<View>(R.id.title_layout) as Toolbar, findViewById(R.id.toolbar_title), getString(resId), hasBackIcon)
    }

    protected fun setToolbarTitle(title: String) {
        setToolbar(findViewById<View>(R.id.title_layout) as Toolbar, findViewById(R.id.toolbar_title), title)
    }

    protected fun setToolbar(toolbar: Toolbar, titleView: TextView?, title: String) {
        setToolbar(toolbar, titleView, title, true)
    }

    /**
     * The current layout must contain this toolbar. The built-in title is hidden, so only
     * titleView shows the text.
     */
    protected fun setToolbar(toolbar: Toolbar, titleView: TextView?, title: String, hasBackIcon: Boolean) {
        setSupportActionBar(toolbar)
        titleView?.text = title
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(hasBackIcon)
            ab.setHomeButtonEnabled(hasBackIcon)
            ab.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled by setToolbar; it goes through onBackPressed
        // so the task-root check still applies.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        if (isTaskRoot) { //当前Activity是在一个新的任务中
            //强制跳回首页
            startActivity(Intent(this@BaseActivity, HomeActivity::class.java))
        }
        super.onBackPressed()
    }


    override fun onDestroy() {
        super.onDestroy()
        cancel() // 取消协程执行
    }

    /**
     * 公共标题栏上面操作
     * @param title 标题
     */
    fun initTitleBar(title: String) {
        // The layout must include the common title views with these ids, or these calls fail on a
        // null view.
        val back = findViewById<ImageView>(R.id.common_title_layout_back_view_mask)
        back.setOnClickListener { finish() }
        val titleView = findViewById<TextView>(R.id.common_title_layout_title)
        titleView.text = title

        val rightTitleView = findViewById<TextView>(R.id.common_title_layout_right_title)
        rightTitleView.visibility = View.GONE

    }


    /**
     * 屏蔽字体放大
     */
    override fun getResources(): Resources? {
        val res: Resources = super.getResources()
        if (res.configuration.fontScale != 1f) { // 非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics())
        }
        return res
    }

}
