package com.quaranor.zhaocaimao.bizpay

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.service.AppService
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
import org.robolectric.annotation.Config
import com.scwang.smartrefresh.layout.api.RefreshLayout

@RunWith(HostRunner::class)
class BusinessTabTest {

    private lateinit var home: HomeActivity

    /** (Privacy accepted) launches HomeActivity and opens its second tab, waiting for the first category page's rows. */
    private fun openTab() {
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
    @Config(qualifiers = "w400dp-h1600dp")
    fun tabShowsTradingAreaAndLoadsEachCategoryPage() {
        AppHost.acceptPrivacy()
        openTab()
        assertEquals("商圈", home.findViewById<TextView>(R.id.business_title_text).text.toString())
        val icons = AppHost.texts(home.findViewById(R.id.business_category_view_pager))
        assertTrue(icons.toString(), icons.containsAll(listOf("工商注册", "财税服务", "人事社保")))
        val tabs = home.findViewById<View>(R.id.business_tab_layout)
        assertEquals(listOf("全部", "工商注册", "财税服务", "知识产权", "法律咨询", "人事社保"), AppHost.texts(tabs))
        assertEquals(6, pager().adapter!!.count)
        assertTrue(list().adapter!!.itemCount >= 3)

        Views.click(tabs, "人事社保")
        assertEquals(5, pager().currentItem)
        AppHost.idleUntil { Views.row(list(), "餐饮门店招聘服务员") != null }
        val rows = Views.rowTexts(list())
        assertTrue(rows.toString(), rows.contains("餐饮门店招聘服务员") && rows.contains("门店员工社保代缴，按月结算"))
        assertFalse(rows.toString(), rows.any { it.startsWith("天河区餐饮公司注册") || it.startsWith("小规模纳税人代理记账") })
    }

    /** Job 2: a feed row opens its details, through the login screen while no one is logged in. */
    @Test
    fun rowOpensDetailsThroughTheLoginGate() {
        AppHost.acceptPrivacy()
        openTab()
        val row = list().getChildAt(0)
        row.performClick()
        val login = AppHost.started()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("/jump/services_details", login.getStringExtra("PATH_ACTIVITY_KEY"))
        val infoId = login.getStringExtra("infoId")!!
        AppHost.login()
        row.performClick()
        val details = AppHost.started()!!
        assertEquals(ServicesDetailsActivity::class.java.name, details.component?.className)
        assertEquals(infoId, details.getStringExtra("infoId"))
    }

    @Test
    fun scrollingLoadsNextPagesUntilTheEnd() {
        AppHost.acceptPrivacy()
        AppHost.login("13800000003")
        for (i in 1..9) Views.publish("翻页用的信息$i", listOf("14", "1402"))
        openTab()
        assertEquals(10, list().adapter!!.itemCount)
        assertTrue(Views.row(list(), "没有更多数据") == null)
        scrollToEnd()
        val all = list().adapter!!.itemCount
        assertTrue("after page 2: $all", all in 12..20)
        scrollToEnd()
        assertTrue(Views.rowTexts(list()).toString(), Views.row(list(), "没有更多数据") != null)
        assertEquals(all, list().adapter!!.itemCount)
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
