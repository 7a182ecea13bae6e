/*
 * Walks the browsing flows under HostRunner: city choice, search and its history, the service and
 * category lists, post detail with report and share, the web page with its JavaScript bridge and
 * map-app dialog, and the about screen. Most tests route with a zcm:/ path through JumpManager and
 * launch the intent that route started. They then idle until the asynchronous data shows, click
 * views found by their text, and read the next started intent or latest toast or dialog from
 * Robolectric shadows. The private helpers hold no state, so each test sets up its own sign-in and
 * screens.
 */
package com.quaranor.zhaocaimao.browse

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.Constant
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.city.CitySelectActivity
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import com.quaranor.zhaocaimao.ui.home.HomeFragment
import com.quaranor.zhaocaimao.ui.home.HomeViewModel
import com.quaranor.zhaocaimao.ui.picpreview.BigPicPreviewActivity
import com.quaranor.zhaocaimao.ui.search.SearchActivity
import com.quaranor.zhaocaimao.ui.search.SearchResultActivity
import com.quaranor.zhaocaimao.ui.search.TitleFlowLayout
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsActivity
import com.quaranor.zhaocaimao.ui.web.WebViewActivity
import com.ycbjie.webviewlib.X5WebView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class BrowseJobsTest {

    private fun route(path: String): Activity {
        // Launches the intent the route started; the !! fails the test when nothing was started.
        JumpManager.jump("zcm:/$path")
        return AppHost.launch(AppHost.started()!!)
    }

    private fun nextStarted(): Intent? = AppHost.started()

    /**
     * Joins every text under the window with "|" so a single contains check can span the whole
     * screen; a phrase split over two views won't match across the separator.
     */
    private fun text(a: Activity) = AppHost.texts(a.window.decorView).joinToString("|")

    /** The row of a list whose texts hold [text], clicked where it listens. */
    private fun clickRow(list: RecyclerView, text: String, last: Boolean = false) {
        // Keeps only rows whose texts contain text; last=true picks the final one where the same
        // text shows in two rows, and no match makes first() or last() throw
        // NoSuchElementException.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { v -> AppHost.texts(v).any { it.contains(text) } }
        val row = if (last) rows.last() else rows.first()
        clickable(row, text).performClick()
    }

    /**
     * Walks depth-first into each child whose texts contain text. It returns the first view found
     * that way that has a click listener. A matching branch without one is skipped and the loop
     * moves to later children. If nothing is found, it falls back to v itself, so a row without
     * any listener is clicked at its root.
     */
    private fun clickable(v: View, text: String): View {
        if (v is ViewGroup) for (i in 0 until v.childCount) {
            val c = v.getChildAt(i)
            if (AppHost.texts(c).any { it.contains(text) }) clickable(c, text).let { if (it.hasOnClickListeners()) return it }
        }
        return v
    }

    /**
     * Returns whether the latest toast equals text exactly within 5000 ms; callers assert on it.
     */
    private fun toastSoon(text: String) = AppHost.idleUntil(5000) { ShadowToast.getTextOfLatestToast() == text }

    // ---------------------------------------------------------------- 1. city selection

    @Test
    fun cityPickedFromHomeTabReturnsToHomeWhichReloadsForIt() {
        AppHost.acceptPrivacy()
        AppHost.login()
        // Permission, an enabled GPS provider and a fixed position are set before HomeActivity
        // launches; for this position the picker is expected to show "深圳市" as the located city.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = AppHost.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis()
        })
        val home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java)) as HomeActivity
        // single() fails if the home activity holds no HomeFragment or more than one.
        val homeTab = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val homeModel = homeTab.getViewModel<HomeViewModel>()
        // Waiting for the first header load here means the later lat "39.90" can only come from a
        // reload after the pick.
        AppHost.idleUntil { homeModel.headerInfoData.value != null }

        home.findViewById<View>(R.id.btn_change_city).performClick()
        AppHost.idleUntil(5000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        // The picker is started for a result, so the request is taken from the home activity's
        // shadow (which takes it off that queue) and launched by hand.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Constant.CITY_SELECT_REQUEST_CODE, request.requestCode)
        val picker = AppHost.launch(request.intent) as CitySelectActivity
        // fragments[0] is taken as the domestic tab; both the province list and the city list live
        // in its view.
        val domestic = picker.supportFragmentManager.fragments[0].requireView()
        val cities = domestic.findViewById<RecyclerView>(R.id.city_select_city_list)
        assertTrue(AppHost.idleUntil { text(picker).let { it.contains("国内") && it.contains("港澳台") && it.contains("北京市") } })
        assertEquals("深圳市", domestic.findViewById<TextView>(R.id.city_select_location_city).text.toString())

        clickRow(domestic.findViewById(R.id.city_select_province_list), "北京市")
        // After the province is picked, "北京市" shows in two rows of the city list, and the last of
        // them is the one to click.
        AppHost.idleUntil { (0 until cities.childCount).count { "北京市" in AppHost.texts(cities.getChildAt(it)) } == 2 }
        clickRow(cities, "北京市", last = true)
        assertEquals(Constant.CITY_SELECT_RESULT_CODE, shadowOf(picker).resultCode)
        val chosen = shadowOf(picker).resultIntent.extras!!.get(Constant.PATH_ACTIVITY_KEY) as CityDataItemBean
        assertEquals("北京市", chosen.name)

        // Robolectric doesn't deliver the result on its own, so it is handed to the home activity,
        // which must reload its header for the new city.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(AppHost.idleUntil { homeModel.headerInfoData.value?.location?.lat == "39.90" })
        assertEquals("北京市", home.findViewById<TextView>(R.id.location_name).text.toString())
    }

    // ---------------------------------------------------------------- 2. search

    private fun history(search: Activity): List<String> {
        // Finds the history section by its tag and reads its labels in display order; a child of
        // the flow that is not a TextView fails the cast.
        val section = search.window.decorView.findViewWithTag<TitleFlowLayout>("搜索记录")
        val flow = section.findViewById<ViewGroup>(R.id.flow_layout_flow_layout)
        return (0 until flow.childCount).map { (flow.getChildAt(it) as TextView).text.toString() }
    }

    private fun searchFor(search: Activity, word: String) {
        // Sets the word, then fires the editor's search action as the keyboard's search key would.
        search.findViewById<EditText>(R.id.search_edit_text).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchWordSavesHistoryAndOpensResultTabs() {
        AppHost.acceptPrivacy()
        val search = route(Constant.PATH_SEARCH)
        assertTrue(AppHost.idleUntil { text(search).let { it.contains("热门搜索") && it.contains("公司注册") } })
        searchFor(search, "商标")
        // History is updated on the search itself, before the result screen starts.
        assertEquals(listOf("商标"), history(search))
        AppHost.idleUntil(5000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        val result = AppHost.next() as SearchResultActivity
        assertTrue(AppHost.idleUntil { text(result).let { it.contains("信息") && it.contains("服务") && it.contains("商家") && it.contains("商标注册与驳回复审") } })
    }

    @Test
    fun searchHistoryIsNewestFirstWithoutRepeatsEmptyWordDoesNothingAndClearEmptiesIt() {
        AppHost.acceptPrivacy()
        val search = route(Constant.PATH_SEARCH) as SearchActivity
        AppHost.idleUntil { search.window.decorView.findViewWithTag<View>("搜索记录") != null }
        // The repeated "社保" moves to the front without a second entry, giving newest-first without
        // repeats.
        for (word in listOf("社保", "商标", "社保")) searchFor(search, word)
        assertEquals(listOf("社保", "商标"), history(search))
        // A condition that never holds just runs the looper for 1500 ms, so the searches' pending
        // starts are queued before the queue is cleared.
        AppHost.idleUntil(1500) { false }
        shadowOf(AppHost.app).clearNextStartedActivities()

        // A word of only spaces counts as empty: no screen starts and a toast asks for input.
        searchFor(search, "  ")
        AppHost.idleUntil(1500) { false }
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
        assertTrue(toastSoon("请输入内容再进行搜索哦～"))

        search.window.decorView.findViewWithTag<TitleFlowLayout>("搜索记录").findViewById<View>(R.id.flow_layout_clear).performClick()
        assertEquals(emptyList<String>(), history(search))
        // A fresh search screen must also show an empty history, so the clear must persist past
        // this activity.
        val again = route(Constant.PATH_SEARCH)
        AppHost.idleUntil { again.window.decorView.findViewWithTag<View>("搜索记录") != null }
        assertEquals(emptyList<String>(), history(again))
    }

    // ---------------------------------------------------------------- 3. service list

    @Test
    fun serviceListShowsBannerCategoriesScrollsToPickedOneAndOpensItemPage() {
        AppHost.acceptPrivacy()
        val list = route(Constant.PATH_SERVER_LIST + "?title=财税服务")
        val left = list.findViewById<RecyclerView>(R.id.search_left_rv)
        // rv is looked up again inside the condition because the code allows for it being null
        // before loading.
        assertTrue(AppHost.idleUntil { left.childCount > 0 && list.findViewById<RecyclerView>(R.id.rv)?.childCount ?: 0 > 0 })
        val right = list.findViewById<RecyclerView>(R.id.rv)
        assertTrue(list.findViewById<RecyclerView>(R.id.activity_server_list_banner).adapter!!.itemCount > 0)
        // A lambda so each call reads the right list's current first child after it scrolls.
        val firstShown = { AppHost.texts(right.getChildAt(0)).joinToString() }
        assertTrue(AppHost.idleUntil { firstShown().contains("财税服务") })

        // Clicking a category on the left must scroll the right list until that category's row is
        // the first one shown.
        clickRow(left, "知识产权")
        assertTrue(AppHost.idleUntil { firstShown().contains("知识产权") })

        // Skips the row at adapter position 0 and takes one with a content view; clicking it
        // starts a web page for that service's detail.
        val item = (0 until right.childCount).map { right.getChildAt(it) }.first { right.getChildAdapterPosition(it) > 0 && it.findViewById<View>(R.id.content) != null }
        item.findViewById<View>(R.id.content).performClick()
        val page = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.contains("service-detail/?id="))
    }

    // ---------------------------------------------------------------- 4. category list

    @Test
    fun categoryListPagesTheFeedAndOpensAPost() {
        AppHost.acceptPrivacy()
        AppHost.login()
        // The feed must first hold at least 10 items; scrolling far past the end must load another
        // page, seen as a larger itemCount.
        val cate = route(Constant.PATH_DETAILS_LIST + "?cateId=1&name=全部服务")
        val feed = cate.findViewById<RecyclerView>(R.id.activity_details_recycler_view)
        assertTrue(AppHost.idleUntil { feed.adapter!!.itemCount >= 10 && feed.childCount > 0 })
        assertTrue(text(cate).contains("全部服务"))
        assertTrue(cate.findViewById<RecyclerView>(R.id.activity_details_list_banner).adapter!!.itemCount > 0)
        val firstPage = feed.adapter!!.itemCount
        feed.scrollBy(0, 100000)
        assertTrue(AppHost.idleUntil { feed.adapter!!.itemCount > firstPage })

        // Scrolls back and waits for position 0 to be first visible so getChildAt(0) is the first
        // item.
        feed.scrollToPosition(0)
        AppHost.idleUntil { (feed.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0 }
        feed.getChildAt(0).performClick()
        val post = nextStarted()!!
        assertEquals(ServicesDetailsActivity::class.java.name, post.component!!.className)
        assertTrue(post.getStringExtra("infoId")!!.isNotEmpty())
    }

    // ---------------------------------------------------------------- 5. post detail

    private fun openPost(infoId: String): Activity {
        val post = route(Constant.PATH_SERVICES_DETAILS + "?infoId=$infoId")
        // The report button is the sign that the detail screen's layout is in place.
        assertTrue(AppHost.idleUntil { post.findViewById<View>(R.id.details_head_report) != null })
        return post
    }

    /**
     * Opens the complaint dialog, waits for its reasons, ticks the first reason's checkbox
     * directly and confirms; the outcome shows later as a toast.
     */
    private fun report(post: Activity) {
        post.findViewById<View>(R.id.details_head_report).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.complaint_select_recycler_view)
        assertTrue(AppHost.idleUntil { AppHost.texts(rows).contains("虚假信息") })
        rows.getChildAt(0).findViewById<android.widget.CheckBox>(R.id.publish_industry_category_item_icon).isChecked = true
        dialog.findViewById<View>(R.id.complaint_select_confirm).performClick()
    }

    @Test
    fun postDetailShowsPostAndRelatedOpensPictureReportsAndShares() {
        AppHost.acceptPrivacy()
        AppHost.login("13800000002")
        val post = openPost("5001")
        assertTrue(text(post).contains("提供核名、营业执照"))
        val details = post.findViewById<RecyclerView>(R.id.activity_details_recycler_view)
        assertTrue(details.adapter!!.itemCount > 1)

        val banner = post.findViewById<RecyclerView>(R.id.activity_services_details_banner)
        AppHost.idleUntil { banner.childCount > 0 }
        banner.getChildAt(0).findViewById<View>(R.id.sd_banner_icon).performClick()
        val preview = nextStarted()!!
        assertEquals(BigPicPreviewActivity::class.java.name, preview.component!!.className)
        // Any extra whose string form holds the picture name passes, so the extra's key is not
        // pinned.
        assertTrue(preview.extras!!.keySet().any { preview.extras!!.get(it).toString().contains("post-5001-1.png") })

        report(post)
        assertTrue(toastSoon("举报成功"))

        // The share button is the title bar's right text; its first entry ends in a toast saying
        // the app is not installed.
        post.findViewById<View>(R.id.common_title_layout_right_title).performClick()
        val share = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppHost.idleUntil(2000) { AppHost.texts(share.window!!.decorView).containsAll(listOf("分享到", "微信", "朋友圈")) })
        share.listView.performItemClick(null, 0, 0)
        assertTrue(toastSoon("您还未安装微信"))
    }

    @Test
    fun reportThatTheBackendRefusesSaysItFailed() {
        AppHost.acceptPrivacy()
        AppHost.login("13800000001")
        val post = openPost("5007")
        // Deleting the post through the API after it has opened makes the backend refuse the
        // report, which must show the failure toast.
        runBlocking { RetrofitClient.apiService.deleteInfoList(mapOf("infoId" to "5007")) }
        report(post)
        assertTrue(toastSoon("举报失败"))
    }

    // ---------------------------------------------------------------- 6. web page, 8. map dialog

    private fun openWeb(): Pair<WebViewActivity, X5WebView> {
        val url = "https://m.webhost.example/page"
        val web = route(Constant.PATH_WEB + "?url=" + url + "&title=服务页") as WebViewActivity
        return web to web.findViewById(R.id.web_view)
    }

    private fun js(view: WebView, name: String, data: String) {
        // Goes through the interface the page script would call: a JSON message of name and data
        // on the "nativeChannel" handler, then 1000 ms of looper time so anything it starts or
        // shows has happened.
        val bridge = shadowOf(view).getJavascriptInterface(X5WebView.BRIDGE_NAME) as X5WebView.JsBridge
        bridge.callHandler("nativeChannel", org.json.JSONObject().put("name", name).put("data", data).toString(), "cb")
        AppHost.idleUntil(1000) { false }
    }

    @Test
    fun webPageLoadsUrlWithCookieAndBridgeJumpsAndShares() {
        AppHost.acceptPrivacy()
        val (web, view) = openWeb()
        assertEquals("https://m.webhost.example/page", shadowOf(view).lastLoadedUrl)
        assertEquals("服务页", web.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val cookies = android.webkit.CookieManager.getInstance()
        // The cookie may be stored under the page url or under its domain, so either lookup
        // finding "os=" passes.
        assertTrue(listOf("https://m.webhost.example/page", ".webhost.example").any { cookies.getCookie(it)?.contains("os=") == true })

        js(view, "jump", "zcm:/" + Constant.PATH_ABOUT)
        assertEquals("com.quaranor.zhaocaimao.ui.about.AboutActivity", nextStarted()!!.component!!.className)
        val h5 = "https://h5.service.example/service-detail/?id=5001&city=440300"
        js(view, "jump", h5)   // an H5 link opens the web page with the whole address, both parameters in it
        val page = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(h5, page.getStringExtra("url"))
        // No separate city extra is split off the link; it loads unchanged in the new web page.
        assertNull(page.getStringExtra("city"))
        assertEquals(h5, shadowOf(AppHost.launch(page).findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // The share request is a JSON string carried inside the message's data field.
        js(view, "share", """{"shareto":"weixin","title":"t","url":"https://x.example"}""")
        assertTrue(toastSoon("您还未安装微信"))
    }

    private fun mapDialog(web: FragmentActivity): AlertDialog {
        // The dialog fragment is looked up by its tag after idling up to 2000 ms; its dialog must
        // be an AlertDialog.
        AppHost.idleUntil(2000) { web.supportFragmentManager.findFragmentByTag("OtherMapAppDialogFragment") != null }
        val fragment = web.supportFragmentManager.findFragmentByTag("OtherMapAppDialogFragment") as androidx.fragment.app.DialogFragment
        return fragment.dialog as AlertDialog
    }

    @Test
    fun mapDialogSaysNoneInstalledThenStartsTheInstalledOnesNavigation() {
        AppHost.acceptPrivacy()
        val (web, view) = openWeb()
        val plan = """{"toName":"天河","toLat":"23.13","toLon":"113.32"}"""
        // With no map app installed the dialog only says so; after a package is installed through
        // the shadow package manager, the same plan lists it.
        js(view, "openNavigation", plan)
        val none = mapDialog(web)
        assertTrue(AppHost.texts(none.window!!.decorView).contains("未安装地图应用"))
        none.dismiss()
        // Gives the dismissed dialog's fragment time to go, so the second lookup by tag finds the
        // new one.
        AppHost.idleUntil(500) { false }

        shadowOf(AppHost.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap"; applicationInfo = ApplicationInfo().apply { packageName = "com.autonavi.minimap" } })
        js(view, "openNavigation", plan)
        val maps = mapDialog(web)
        assertTrue(AppHost.texts(maps.window!!.decorView).contains("高德地图"))
        maps.listView.performItemClick(null, 0, 0)
        val nav = nextStarted()!!
        assertEquals("com.autonavi.minimap", nav.`package`)
        // The first item starts an intent for the installed package whose data carries the plan's
        // latitude as dlat.
        assertTrue(nav.dataString!!.contains("dlat=23.13"))
    }

    // ---------------------------------------------------------------- 7. about

    @Test
    fun aboutCopiesWeChatAccountAndOpensTheFourProtocols() {
        AppHost.acceptPrivacy()
        val about = route(Constant.PATH_ABOUT)
        // The first item opens a dialog whose btn_next copies the account to the clipboard and
        // shows a toast.
        about.findViewById<View>(R.id.settings_data_item1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_next).performClick()
        val clip = (AppHost.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("example_wx_account", clip.getItemAt(0).text.toString())
        assertTrue(toastSoon("复制成功"))

        // Each of the four items starts a web page; their title extras must come back in this
        // order.
        val titles = listOf(R.id.settings_data_item2, R.id.settings_data_item3, R.id.settings_data_item4, R.id.settings_data_item5).map {
            about.findViewById<View>(it).performClick()
            val page = nextStarted()!!
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            page.getStringExtra("title")
        }
        assertEquals(listOf("关于我们", "用户协议", "隐私政策", "重要条款"), titles)
    }
}
