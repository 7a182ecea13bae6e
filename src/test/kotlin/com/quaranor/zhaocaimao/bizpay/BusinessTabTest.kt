package com.quaranor.zhaocaimao.bizpay

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import com.quaranor.zhaocaimao.ui.login.LoginActivity
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class BusinessTabTest {

    private lateinit var home: HomeActivity

    /** Launches HomeActivity and opens its second tab, waiting for the first category page's rows. */
    private fun openTab() {
        AppHost.acceptPrivacy()
        home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java)) as HomeActivity
        home.findViewById<View>(R.id.home_tab_business).performClick()
        AppHost.idleUntil { pager().adapter != null && list().childCount > 0 }
    }

    private fun pager() = home.findViewById<ViewPager>(R.id.business_viewpager)

    private fun list(): RecyclerView {
        val adapter = pager().adapter as FragmentStatePagerAdapter
        return adapter.getItem(pager().currentItem).requireView().findViewById(R.id.rv_list)
    }

    private fun scrollToEnd() {
        list().scrollBy(0, 1_000_000)
        AppHost.idleUntil(3000) { false }
    }

    @Test
    fun tabShowsTradingAreaAndLoadsEachCategoryPage() {
        openTab()
        assertEquals("商圈", home.findViewById<TextView>(R.id.business_title_text).text.toString())
        val icons = AppHost.texts(home.findViewById(R.id.business_category_view_pager))
        assertTrue(icons.toString(), icons.containsAll(listOf("工商注册", "财税服务", "人事社保")))
        val tabs = home.findViewById<View>(R.id.business_tab_layout)
        assertEquals(listOf("全部", "工商注册", "财税服务", "知识产权", "法律咨询", "人事社保"), AppHost.texts(tabs))
        assertEquals(6, pager().adapter!!.count)
        assertEquals(10, list().adapter!!.itemCount)

        Views.click(tabs, "财税服务")
        assertEquals(2, pager().currentItem)
        AppHost.idleUntil { Views.row(list(), "个体户税务登记代办") != null }
        val rows = Views.rowTexts(list())
        assertTrue(rows.toString(), rows.contains("个体户税务登记代办") && rows.any { it.startsWith("小规模纳税人代理记账") })
        assertFalse(rows.toString(), rows.any { it.startsWith("天河区餐饮公司注册") || it.startsWith("劳动合同审查") })
    }

    @Test
    fun scrollingLoadsNextPagesUntilTheEnd() {
        openTab()
        assertEquals(10, list().adapter!!.itemCount)
        assertTrue(Views.row(list(), "没有更多数据") == null)
        scrollToEnd()
        val all = list().adapter!!.itemCount
        assertTrue("after page 2: $all", all in 12..20)
        assertTrue(Views.rowTexts(list()).toString(), Views.row(list(), "没有更多数据") != null)
        scrollToEnd()
        assertEquals(all, list().adapter!!.itemCount)
    }

    @Test
    fun pullToRefreshReloadsTheShownCategory() {
        AppHost.acceptPrivacy()
        AppHost.login()
        openTab()
        Views.publish("刚发布的社保信息", listOf("15", "1502"))
        assertTrue(Views.row(list(), "刚发布的社保信息") == null)
        val refresh = home.findViewById<View>(R.id.refresh_layout)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        AppHost.idleUntil { Views.row(list(), "刚发布的社保信息") != null }
        assertTrue(Views.rowTexts(list()).toString(), Views.row(list(), "刚发布的社保信息") != null)
    }

    @Test
    fun rowOpensDetailsThroughTheLoginGate() {
        openTab()
        val row = list().getChildAt(0)
        row.performClick()
        AppHost.idleUntil(3000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)
        AppHost.login()
        AppHost.idleUntil(1000) { false }
        shadowOf(AppHost.app).clearNextStartedActivities()
        row.performClick()
        AppHost.idleUntil(3000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        val details = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(ServicesDetailsActivity::class.java.name, details.component!!.className)
        assertTrue(details.extras.toString(), details.getStringExtra("infoId")!!.startsWith("50"))
    }

    @Test
    fun videoRowHandsItsUrlToThePlayerAndHidingTheTabReleasesIt() {
        AppHost.acceptPrivacy()
        AppHost.login()
        val url = System.getProperty("zcm.base.url") + "files/clip.mp4"
        Views.publish("门店宣传视频拍摄", listOf("15", "1501"), url)
        openTab()
        AppHost.idleUntil { list().getChildAt(0)?.findViewById<View>(R.id.detail_player) != null }
        val player = list().getChildAt(0).findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
        assertEquals(url, player.url)
        player.getChildAt(player.childCount - 1).performClick()
        assertTrue(player.isPlaying)
        home.findViewById<View>(R.id.home_tab_home).performClick()
        AppHost.idleUntil(1000) { player.isReleased }
        assertTrue(player.isReleased)
        assertFalse(player.isPlaying)
    }
}
