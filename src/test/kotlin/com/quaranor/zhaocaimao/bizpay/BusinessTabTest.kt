package com.quaranor.zhaocaimao.bizpay

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.ui.city.CitySelectActivity
import com.quaranor.zhaocaimao.ui.detailsList.DetailsListActivity
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import com.quaranor.zhaocaimao.ui.login.LoginActivity
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
class BusinessTabTest {

    private lateinit var home: HomeActivity

    /** (Privacy accepted) launches HomeActivity and opens its second tab, waiting for the first category page's rows. */
    private fun openTab(loaded: () -> Boolean = { pager().adapter != null && list().childCount > 0 }) {
        home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java)) as HomeActivity
        home.findViewById<View>(R.id.home_tab_business).performClick()
        AppHost.idleUntil(done = loaded)
    }

    /** Lets the replies still under way (a reload after a sign-in) land in this test, not in the next one's start. */
    @After
    fun settle() {
        AppHost.idleUntil(1500) { false }
    }

    /** The business tab's own view (the home tab has views with the same ids). */
    private fun tab() = home.supportFragmentManager.findFragmentByTag("business")!!.requireView()

    private fun pager() = home.findViewById<ViewPager>(R.id.business_viewpager)

    private fun list(): RecyclerView {
        val adapter = pager().adapter as FragmentStatePagerAdapter
        return adapter.getItem(pager().currentItem).requireView().findViewById(R.id.rv_list)
    }

    /** A finger put on the view and drawn down the screen, as a user pulls a list to refresh it. */
    private fun pullDown(on: View) {
        // A device has drawn frames by now, and a pager's page change only settles in one; Robolectric draws none.
        on.rootView.draw(Canvas(Bitmap.createBitmap(on.rootView.width, on.rootView.height, Bitmap.Config.ARGB_8888)))
        val at = IntArray(2).also { on.getLocationInWindow(it) }
        val x = at[0] + on.width / 2f
        val y = at[1] + 4f
        val step = 20 * on.resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        for (i in 0..11) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            home.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, action, x, y + minOf(i, 10) * step, 0))
        }
    }

    /** Picks a city in the picker as a user does: the province on the left, then the city on the right. */
    private fun pickCity(picker: Activity, province: String, city: String) {
        val page = (picker as CitySelectActivity).supportFragmentManager.fragments[0].requireView()
        AppHost.idleUntil { AppHost.withText(page, province) != null }
        AppHost.click(page.findViewById(R.id.city_select_province_list), province)
        AppHost.idleUntil { AppHost.withText(page.findViewById(R.id.city_select_city_list), city) != null }
        AppHost.click(page.findViewById(R.id.city_select_city_list), city)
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

        AppHost.click(tabs, "人事社保")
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

    /** Job 2: an icon opens its category's list and the floating button the publish form, each after the login screen. */
    @Test
    fun iconAndPublishButtonOpenTheirPagesThroughTheLoginGate() {
        AppHost.acceptPrivacy()
        openTab()
        val icons = tab().findViewById<View>(R.id.business_category_view_pager)
        val publish = tab().findViewById<View>(R.id.publish_float_layout)
        AppHost.click(icons, "工商注册")
        AppHost.started()!!.let {
            assertEquals(LoginActivity::class.java.name, it.component?.className)
            assertEquals("/jump/cateList", it.getStringExtra("PATH_ACTIVITY_KEY"))
        }
        publish.performClick()
        AppHost.started()!!.let {
            assertEquals(LoginActivity::class.java.name, it.component?.className)
            assertEquals("/jump/publish", it.getStringExtra("PATH_ACTIVITY_KEY"))
        }
        AppHost.login()
        AppHost.click(icons, "工商注册")
        AppHost.started()!!.let {
            assertEquals(DetailsListActivity::class.java.name, it.component?.className)
            assertEquals("11", it.getStringExtra("cateId"))
            assertEquals("工商注册", it.getStringExtra("name"))
        }
        publish.performClick()
        assertEquals(PublishActivity::class.java.name, AppHost.started()!!.component?.className)
    }

    /** The city button's pick, handed back to the tab. */
    private fun pickCityFromTab(province: String, city: String) {
        tab().findViewById<View>(R.id.btn_change_city).performClick()
        val request = AppHost.started()!!
        val picker = AppHost.launch(request)
        pickCity(picker, province, city)
        shadowOf(home).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppHost.idleUntil { tab().findViewById<View>(R.id.business_tab_layout).isShown && list().childCount > 0 }
    }

    /**
     * Job 2 and the tab rule: where nothing is published the tab shows its empty view, whose button takes a visitor to
     * the login screen; the city button's pick reloads the tab for that city (after the empty view too, where tabs
     * were shown before), whose untitled category gets neither a tab nor a page, so each tab still opens its own category.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun emptyViewLogsInAndThePickedCityReloadsTheTabWithTabsAndPagesAligned() {
        AppHost.acceptPrivacy()
        try {
            JumpManager.jump("zcm://jump/selectCity")
            pickCity(Views.next()!!, "浙江省", "杭州市")
            openTab { AppHost.texts(tab()).contains("暂无数据，点击刷新") }
            AppHost.click(tab().findViewById(R.id.default_loading_item_view), "暂无数据，点击刷新")
            assertEquals(LoginActivity::class.java.name, AppHost.started()!!.component?.className)

            AppHost.login()
            AppHost.idleUntil(2000) { false }
            pickCityFromTab("广东省", "广州市")
            JumpManager.jump("zcm://jump/selectCity")
            pickCity(Views.next()!!, "浙江省", "杭州市")
            AppHost.login() // its reload shows the empty view over the tabs of before
            assertTrue(AppHost.idleUntil { AppHost.texts(tab()).contains("暂无数据，点击刷新") })
            Views.publish("海口门店社保代缴", listOf("15", "1501"), city = "460100" to "海口市")
            pickCityFromTab("海南省", "海口市")
            assertEquals("海口市", tab().findViewById<TextView>(R.id.business_location_text).text.toString())
            val tabs = tab().findViewById<View>(R.id.business_tab_layout)
            assertEquals(listOf("全部", "工商注册", "财税服务", "知识产权", "法律咨询", "人事社保"), AppHost.texts(tabs))
            assertEquals(6, pager().adapter!!.count)
            AppHost.click(tabs, "人事社保")
            AppHost.idleUntil { Views.row(list(), "海口门店社保代缴") != null }
            assertTrue(Views.rowTexts(list()).toString(), Views.row(list(), "海口门店社保代缴") != null)
        } finally {
            CitySelect.mCurrentCityData = CityDataItemBean()
        }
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

    /** Job 1: a pull at the top of the list reloads the shown category, on the first page and on a later one. */
    @Test
    fun pullToRefreshReloadsTheShownCategory() {
        AppHost.acceptPrivacy()
        AppHost.login()
        openTab()
        AppHost.idleUntil(2000) { false } // the reload that the sign-in asks for as well
        Views.publish("刚发布的社保信息", listOf("15", "1502"))
        assertTrue(Views.row(list(), "刚发布的社保信息") == null)
        pullDown(list())
        AppHost.idleUntil { Views.row(list(), "刚发布的社保信息") != null }
        assertTrue(Views.rowTexts(list()).toString(), Views.row(list(), "刚发布的社保信息") != null)

        AppHost.click(tab().findViewById(R.id.business_tab_layout), "工商注册")
        AppHost.idleUntil { list().childCount > 0 }
        Views.publish("刚发布的注册信息", listOf("11", "1101"))
        pullDown(list())
        AppHost.idleUntil { Views.row(list(), "刚发布的注册信息") != null }
        assertTrue(Views.rowTexts(list()).toString(), Views.row(list(), "刚发布的注册信息") != null)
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
