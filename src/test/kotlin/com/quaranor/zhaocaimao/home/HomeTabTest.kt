/*
 * Robolectric tests that drive the home fragment of HomeActivity against AppHost.backend. They
 * cover the list loading its first page, paging to its end, pull-to-refresh, the loading view's
 * error state when the backend is down, the activities that taps start, and the update popup's
 * download, checksum and install steps. Each test reads the intents the app starts from the
 * application shadow's queue through nextStarted(), so launches clear that queue before the first
 * tap. rows and tap scroll each position into view before reading it, because only rows that are
 * laid out have a view holder. The update flow is split in two: downloadFromPopup plays the app's
 * side and finishDownload plays the system download service, so tests can feed either the served
 * package or bad bytes.
 */
package com.quaranor.zhaocaimao.home

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import com.quaranor.zhaocaimao.ui.home.UpdateViewModel
import com.quaranor.zhaocaimao.ui.home.getPerms
import com.quaranor.zhaocaimao.update.UpdateInfoPopup
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI
import java.net.URL

@RunWith(HostRunner::class)
class HomeTabTest {

    /**
     * Returns the activity and the root view of the fragment tagged "home"; the !! fails the test
     * if no fragment holds that tag.
     */
    private fun openHome(): Pair<HomeActivity, View> {
        AppHost.acceptPrivacy()
        val home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java)) as HomeActivity
        // Without this, the first nextStarted() in a test would return that request instead of the
        // intent its own tap started.
        shadowOf(AppHost.app).clearNextStartedActivities() // the location permission request
        return home to home.supportFragmentManager.findFragmentByTag("home")!!.requireView()
    }

    /** The texts of every row of the home list, each row scrolled into view as a user does. */
    private fun rows(rv: RecyclerView): List<List<String>> = (0 until rv.adapter!!.itemCount).map { i ->
        rv.scrollToPosition(i)
        // The holder appears only after the main loop lays the row out, so this waits up to 2000
        // for it; if the row never appears, the !! on the next line fails.
        AppHost.idleUntil(2000) { rv.findViewHolderForAdapterPosition(i) != null }
        AppHost.texts(rv.findViewHolderForAdapterPosition(i)!!.itemView)
    }

    /**
     * "title in it" compares whole strings in a row's text list, so only a TextView whose full
     * text equals the title counts, not a substring.
     */
    private fun loaded(rv: RecyclerView, title: String) =
        AppHost.idleUntil { rv.adapter!!.itemCount > 0 && rows(rv).any { title in it } }

    /** Scrolls the row holding that text into view and taps it (its nearest clickable view). */
    private fun tap(rv: RecyclerView, text: String) {
        // When no row holds the text, i is -1, and the holder lookup below finds nothing, so the
        // !! fails the test.
        val i = rows(rv).indexOfFirst { text in it }
        rv.scrollToPosition(i)
        AppHost.idleUntil { rv.findViewHolderForAdapterPosition(i) != null }
        // Exact text match; find returns the first matching view in depth-first order.
        var v: View? = find(rv.findViewHolderForAdapterPosition(i)!!.itemView) { it is TextView && it.text.toString() == text }
        // Climbs the parents until one has a click listener; if none has one, v ends as null and
        // v!! fails.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /**
     * Pre-order search: the view itself is checked first, then each child subtree in index order,
     * and the first match wins.
     */
    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * The !! turns "nothing was started" into a test failure.
     */
    private fun nextStarted(): Intent = AppHost.started()!!

    @Test
    fun homeTabShowsTheStandInsHomePageRefreshesAndPages() {
        val (_, root) = openHome()
        val rv = root.findViewById<RecyclerView>(R.id.rv_list_home)
        assertTrue(loaded(rv, "天河区餐饮公司注册，三天拿照"))
        assertEquals("广州市", root.findViewById<TextView>(R.id.location_name).text.toString())
        assertTrue(AppHost.texts(root.findViewById(R.id.home_search_roll_view)).contains("公司注册"))
        // Every text on page 1 in one list; the memberships below are exact string matches.
        val page1 = rows(rv).flatten()
        for (t in listOf("工商注册", "广州示例餐饮管理有限公司", "创业补贴申报", "为你推荐", "提供核名、营业执照、食品经营许可一条龙代办，材料齐全最快三个工作日。"))
            assertTrue(t, t in page1)
        // The end-of-list footer text must not show while more pages remain.
        assertFalse("没有更多数据" in page1)
        // The item count of page 1 alone; the paging, refresh and sign-in steps below all compare
        // against it.
        val firstCount = rv.adapter!!.itemCount

        // Scrolling to the end loads page 2 (11 published posts, 10 a page; 12 for a signed-in owner) and closes the list.
        rv.scrollToPosition(0)
        // The condition is never true, so this only lets 500 of main-loop time pass and the scroll
        // to the top settle.
        AppHost.idleUntil(500) { false }
        // 100000 pixels overshoots any list height, so the list reaches its end and asks for the
        // next page.
        rv.scrollBy(0, 100000)
        assertTrue(AppHost.idleUntil { rv.adapter!!.itemCount > firstCount })
        // The last two rows are the final post and the footer with the end-of-list text.
        val last = rows(rv).takeLast(2)
        assertTrue("专利申请与检索" in last[0])
        assertTrue("没有更多数据" in last[1])

        // Pull-to-refresh loads page 1 again.
        root.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // A refresh replaces the list with page 1, so the count falls back to firstCount and the
        // footer goes away.
        assertTrue(AppHost.idleUntil { rv.adapter!!.itemCount == firstCount })
        assertFalse(rows(rv).flatten().contains("没有更多数据"))

        // A pull that overlaps the reload after a sign-in: page 1 shows once, and the next scroll brings page 2.
        AppHost.idleUntil(500) { false }
        root.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // The sign-in starts a reload while the refresh is still running.
        AppHost.login("13800000009")
        AppHost.idleUntil(2000) { false }
        // If both loads had added their page 1, the count would be larger than firstCount.
        assertEquals(firstCount, rv.adapter!!.itemCount)
        rv.scrollToPosition(0)
        AppHost.idleUntil(500) { false }
        rv.scrollBy(0, 100000)
        // Paging still works after the overlap, so neither load left the list marked as ended.
        assertTrue(AppHost.idleUntil { rv.adapter!!.itemCount > firstCount })
        assertTrue("专利申请与检索" in rows(rv).takeLast(2)[0])
    }

    @Test
    fun withTheStandInStoppedTheLoadingViewShowsItsErrorState() {
        AppHost.acceptPrivacy()
        // The port is read before stopping so the backend can restart on the address the app uses.
        val port = URI(System.getProperty("zcm.base.url")).port
        AppHost.backend.stop()
        try {
            val home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java)) as HomeActivity
            val loading = home.supportFragmentManager.findFragmentByTag("home")!!.requireView()
                .findViewById<DefaultLoadingView>(R.id.default_loading_view)
            // Polled until the view reports its data-error state, which only a failed request can
            // cause here.
            assertTrue(AppHost.idleUntil { loading.state == LoadingView.TYPE_DATA_ERROR })
            assertTrue(loading.isShown)
        } finally {
            // In finally, so the backend is back on its port even when an assertion above fails.
            AppHost.backend.start(port)
        }
    }

    @Test
    fun homeTabJumpsReachTheirRoutes() {
        val (home, root) = openHome()
        val rv = root.findViewById<RecyclerView>(R.id.rv_list_home)
        assertTrue(loaded(rv, "天河区餐饮公司注册，三天拿照"))

        // A category entry starts ServerListActivity and passes the tapped label as its title.
        tap(rv, "财税服务")
        nextStarted().let {
            assertEquals("com.quaranor.zhaocaimao.ui.serverlist.ServerListActivity", it.component!!.className)
            assertEquals("财税服务", it.getStringExtra("title"))
        }
        // The company row opens the web view with that company's id in the query.
        tap(rv, "广州示例餐饮管理有限公司")
        nextStarted().let {
            assertEquals("com.quaranor.zhaocaimao.ui.web.WebViewActivity", it.component!!.className)
            assertTrue(it.getStringExtra("url")!!.endsWith("?id=c1"))
        }
        root.findViewById<View>(R.id.search_layout).performClick()
        assertEquals("com.quaranor.zhaocaimao.ui.search.SearchActivity", nextStarted().component!!.className)

        // login=1 with no one logged in: the login screen, holding the route it stands for.
        root.findViewById<View>(R.id.btn_change_city).performClick()
        // With no user signed in, the route is held on the login intent under PATH_ACTIVITY_KEY.
        nextStarted().let {
            assertEquals("com.quaranor.zhaocaimao.ui.login.LoginActivity", it.component!!.className)
            assertEquals("/jump/selectCity", it.getStringExtra("PATH_ACTIVITY_KEY"))
        }
        // A service row is gated the same way while signed out.
        tap(rv, "天河区餐饮公司注册，三天拿照")
        assertEquals("/jump/services_details", nextStarted().getStringExtra("PATH_ACTIVITY_KEY"))

        // Once signed in, the same tap reaches the details page with the row's infoId.
        AppHost.login()
        tap(rv, "天河区餐饮公司注册，三天拿照")
        nextStarted().let {
            assertEquals("com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsActivity", it.component!!.className)
            assertEquals("5001", it.getStringExtra("infoId"))
        }

        // Location denied for good: the app settings dialog's activity, which the manifest declares.
        home.onRequestPermissionsResult(0x10, getPerms(), IntArray(2) { PackageManager.PERMISSION_DENIED })
        // resolveActivity returns null when no declared activity matches the intent, so this
        // checks the manifest.
        assertNotNull(AppHost.app.packageManager.resolveActivity(nextStarted(), 0))
    }

    @Test
    fun updateDialogOnlyForNewerVersionDownloadsChecksAndInstalls() {
        // The stand-in's latest version is the app's own: the check answers and nothing shows.
        AppHost.backend.latest = "1.0.0"
        // The finally resets latest even if an assertion fails, so the next steps see the seed
        // data's version again.
        try {
            val (current, _) = openHome()
            val check = ViewModelProvider(current).get(UpdateViewModel::class.java)
            // A non-null value means the check has answered; only then is the absence of a popup
            // meaningful.
            assertTrue(AppHost.idleUntil { check.upgradeData.value != null })
            assertFalse(ShadowDialog.getShownDialogs().any { it is UpdateInfoPopup })
        } finally {
            AppHost.backend.latest = null
        }

        // seed.json's 1.2.0 is newer: the popup shows its message; "update" downloads it.
        AppHost.launch(Intent(AppHost.app, HomeActivity::class.java))
        // The new launch queues its own intent, which must go before nextStarted() can see the
        // install.
        shadowOf(AppHost.app).clearNextStartedActivities()
        val (id, target) = downloadFromPopup()
        // The system's part: fetch it from the stand-in, mark it done, tell the app.
        finishDownload(id, target, URL(shadowOf(shadowOf(downloadManager()).getRequest(id)).uri.toString()).readBytes())
        val install = nextStarted()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith("V1.2.0.apk"))
    }

    @Test
    fun updatePackageThatFailsItsChecksumIsNotInstalled() {
        // Same popup path as the test above, but the file holds bytes that cannot match the
        // package's checksum.
        openHome()
        val (id, target) = downloadFromPopup()
        finishDownload(id, target, "not the package".toByteArray())
        // Gives the app 2000 of main-loop time to react before asserting that nothing started.
        AppHost.idleUntil(2000) { false }
        assertEquals(null, shadowOf(AppHost.app).nextStartedActivity)
    }

    private fun downloadManager() = AppHost.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /** Checks the update popup's message and taps "update"; returns the download's id and file. */
    private fun downloadFromPopup(): Pair<Long, File> {
        // Waits until the newest dialog is the popup, since the check answers asynchronously.
        assertTrue(AppHost.idleUntil { ShadowDialog.getLatestDialog() is UpdateInfoPopup })
        val popup = ShadowDialog.getLatestDialog() as UpdateInfoPopup
        assertTrue(popup.isShowing)
        val shown = AppHost.texts(popup.window!!.decorView)
        // The first argument dumps every shown text when the assertion fails.
        assertTrue(shown.toString(), "发现新版本 1.2.0" in shown && shown.any { it.startsWith("1. 发布信息支持多图排序") })

        // "update" hands the package's address to the system's download service, into the app's files dir.
        popup.findViewById<View>(R.id.update_ok).performClick()
        // Looks for the first id from 0 to 9 that has a recorded request; first throws if none of
        // them does.
        val id = (0L..9L).first { shadowOf(downloadManager()).getRequest(it) != null }
        val shadowRequest = shadowOf(shadowOf(downloadManager()).getRequest(id))
        // Any port matches, since the backend's port is chosen at run time.
        assertTrue(shadowRequest.uri.toString().matches(Regex("http://127\\.0\\.0\\.1:\\d+/static/apk/app-1\\.2\\.0\\.apk")))
        val target = File(shadowRequest.destination.path!!)
        // The download must go into the app's external files directory.
        assertTrue(target.path.startsWith(AppHost.app.getExternalFilesDir(null)!!.path))
        return id to target
    }

    /** The system download service's part: the file written, the download marked done, the app told. */
    private fun finishDownload(id: Long, target: File, bytes: ByteArray) {
        // The shadow download manager writes nothing itself, so the test creates the directory and
        // the file.
        target.parentFile!!.mkdirs()
        target.writeBytes(bytes)
        // The app reads this status when it queries the download, so without it the completion
        // would not count as success.
        shadowOf(shadowOf(downloadManager()).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        // The id extra lets the app's receiver match the broadcast to its own download.
        AppHost.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }
}
