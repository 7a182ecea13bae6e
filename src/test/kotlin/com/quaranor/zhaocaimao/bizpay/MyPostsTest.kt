package com.quaranor.zhaocaimao.bizpay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.ui.pay.PayActivity
import com.quaranor.zhaocaimao.ui.publish.publish.PublishActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MyPostsTest {

    /**
     * Set only by open; list and tab throw UninitializedPropertyAccessException if they run before
     * it.
     */
    private lateinit var screen: Activity

    /**
     * Signs in before jumping, then launches whatever the route started; the !! fails the test
     * when nothing was started.
     */
    private fun open(phone: String, title: String) {
        AppHost.login(phone)
        JumpManager.jump("zcm://jump/buyService?login=1&title=$title")
        screen = Views.next()!!
    }

    private fun list(): RecyclerView {
        // Takes the fragment for the pager's current page from its adapter; requireView throws
        // IllegalStateException if that fragment has no view.
        val pager = screen.findViewById<ViewPager>(R.id.purchased_services_viewpager)
        val adapter = pager.adapter as FragmentStatePagerAdapter
        return adapter.getItem(pager.currentItem).requireView().findViewById(R.id.purchased_services_recycler_view)
    }

    /** Picks a tab by its title and waits until its list shows (or, with shows=false, no longer shows) the text. */
    private fun tab(name: String, text: String, shows: Boolean = true): View? {
        AppHost.click(screen.findViewById(R.id.purchased_services_tab_layout), name)
        // The result of idleUntil is ignored, so on a timeout the test carries on and the lookup
        // below returns whatever is on screen; with shows=false a row still present makes the
        // caller's assertNull fail.
        AppHost.idleUntil { (Views.row(list(), text) != null) == shows }
        return Views.row(list(), text)
    }

    /**
     * Null when the view is GONE or INVISIBLE, its text when it is a TextView, and the marker
     * "shown" for any other visible view such as an image.
     */
    private fun shown(row: View, id: Int): String? =
        row.findViewById<View>(id).takeIf { it.visibility == View.VISIBLE }?.let { (it as? TextView)?.text?.toString() ?: "shown" }

    @Test
    fun deleteAndPutOnShelvesMovePostsBetweenTabsAndEditCarriesThePost() {
        // paid is on only while the two posts are published and the payment call is made; the
        // finally turns it off even if publishing throws, so the rest of this test and other tests
        // see it off.
        AppHost.backend.paid = true
        val (unpaid, listed) = try {
            AppHost.acceptPrivacy()
            AppHost.login("13800000003")
            // publish returns each post's infoId, which the tab moves and the edit intent are
            // checked against.
            val unpaid = Views.publish("待删除的专利信息", listOf("13", "1302"))
            val listed = Views.publish("待上架的法律咨询", listOf("14", "1401"))
            runBlocking {
                // Only the second post is paid for and put on shelves through the API, so the
                // screen opens with the first under "待支付" and the second under "已下架".
                RetrofitClient.apiService.pay(mapOf("infoId" to listed, "amount" to "19.9"))
                RetrofitClient.apiService.putShelves(mapOf("infoId" to listed))
            }
            unpaid to listed
        } finally {
            AppHost.backend.paid = false
        }
        open("13800000003", "personal_publish")
        // On an unpaid card multiple_edit is the delete button (the next test asserts its label);
        // re-picking the tab must show the row gone.
        tab("待支付", "待删除的专利信息")!!.findViewById<View>(R.id.multiple_edit).performClick()
        assertNull(tab("待支付", "待删除的专利信息", shows = false))

        // On an off-shelf card the same button puts the post on shelves, so the row must leave
        // "已下架" and appear under "已发布", where the button reads "编辑".
        tab("已下架", "待上架的法律咨询")!!.findViewById<View>(R.id.multiple_edit).performClick()
        assertNull(tab("已下架", "待上架的法律咨询", shows = false))
        val row = tab("已发布", "待上架的法律咨询")!!
        assertEquals("编辑", shown(row, R.id.multiple_edit))
        row.findViewById<View>(R.id.multiple_edit).performClick()
        // The edit screen starts asynchronously, so the test idles up to 5000 ms for a queued
        // intent; nextStartedActivity then takes it off the queue.
        AppHost.idleUntil(5000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        val edit = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(PublishActivity::class.java.name, edit.component!!.className)
        // The post travels to the edit screen as a parcelable FeedItemDataBean under
        // PATH_ACTIVITY_KEY, and its id must be the listed post's infoId.
        assertEquals(listed, edit.getParcelableExtra<FeedItemDataBean>("PATH_ACTIVITY_KEY")!!.id)
        // Guards that the two publishes produced distinct ids, or the tab moves above could have
        // been checking one post.
        assertTrue(unpaid != listed)
    }

    @Test
    fun eachCardTypeShowsItsButtons() {
        AppHost.acceptPrivacy()
        open("13800000001", "personal_publish")
        val review = tab("审核中", "餐饮品牌商标加急申请")!!
        // Ids pair with results from shown: null means not visible, a string is the visible label,
        // "shown" a visible non-text view; a card in review shows only the image.
        assertEquals(listOf(null, null, null, "shown"), listOf(R.id.multiple_edit, R.id.multiple_pay, R.id.multiple_tip, R.id.multiple_image_review).map { shown(review, it) })
        AppHost.login("13800000002")
        val off = tab("已下架", "年度汇算清缴预约")!!
        assertEquals(listOf("上架", null, "shown"), listOf(R.id.multiple_edit, R.id.multiple_pay, R.id.multiple_image_review).map { shown(off, it) })
        val published = tab("已发布", "个体户税务登记代办")!!
        assertEquals(listOf("编辑", null, null), listOf(R.id.multiple_edit, R.id.multiple_pay, R.id.multiple_image_review).map { shown(published, it) })
        val unpaid = tab("待支付", "深圳工商变更代办")!!
        assertEquals(listOf("删除", "去支付", null), listOf(R.id.multiple_edit, R.id.multiple_pay, R.id.multiple_image_review).map { shown(unpaid, it) })
        // Only the prefix of the tip is pinned; the amount after it is not.
        assertTrue(shown(unpaid, R.id.multiple_tip)!!.startsWith("待支付 ¥"))
        unpaid.findViewById<View>(R.id.multiple_pay).performClick()
        AppHost.idleUntil(5000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        val pay = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // The pay screen receives the infoId as a String extra, unlike the edit screen's
        // parcelable.
        assertEquals("5010", pay.getStringExtra("PATH_ACTIVITY_KEY"))
    }

    @Test
    fun purchasedServicesListOrdersByStatusWithTeamProgressAndCall() {
        AppHost.acceptPrivacy()
        open("13800000001", "purchased_services")
        // The purchased_services title opens the list with the heading "已购服务" and three status
        // tabs; the first tab shows before any tab is clicked.
        assertTrue(AppHost.texts(screen.window.decorView).containsAll(listOf("已购服务", "未派中", "服务中", "已完成")))
        AppHost.idleUntil { Views.row(list(), "商标注册") != null }
        val waiting = Views.row(list(), "商标注册")!!
        // A card on the first tab must have its call button GONE, not just INVISIBLE.
        assertEquals(View.GONE, waiting.findViewById<View>(R.id.feed_item_call_btn).visibility)
        val row = tab("服务中", "代理记账（年度）")!!
        val texts = AppHost.texts(row)
        // Passing the texts as the message shows everything the row held when the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("HT-2024-0001", "陈顾问", "主办会计", "服务中", "45%")))
        assertTrue(texts.none { it == "商标注册" })
        // The dial intent is read without idling, so the click must start it synchronously.
        row.findViewById<View>(R.id.feed_item_call_btn).performClick()
        val dial = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:02000000001"), dial.data)
    }
}
