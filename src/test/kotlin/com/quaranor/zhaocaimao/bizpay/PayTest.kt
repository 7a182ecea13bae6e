package com.quaranor.zhaocaimao.bizpay

import android.app.Activity
import android.widget.TextView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.pay.PayActivity
import com.quaranor.zhaocaimao.ui.publish.other.PublishResultActivity
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesActivity
import com.quaranor.zhaocaimao.view.dialog.ToastDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(HostRunner::class)
class PayTest {

    /** Signs in, publishes a 财税服务 post (price 12) and opens /jump/pay for it, waiting for balance and price. */
    private fun openPay(title: String): Pair<Activity, String> {
        AppHost.acceptPrivacy()
        AppHost.login()
        val id = Views.publish(title, listOf("12", "1201"))
        JumpManager.jump("zcm://jump/pay?PATH_ACTIVITY_KEY=$id")
        val pay = Views.next()!!
        assertTrue(pay is PayActivity)
        // Waits for the "¥" prefix first because the price text fills in asynchronously; the exact
        // "¥12" is the price of the category the post was published under.
        AppHost.idleUntil { pay.findViewById<TextView>(R.id.pay_count).text.startsWith("¥") }
        assertEquals("¥12", pay.findViewById<TextView>(R.id.pay_count).text.toString())
        assertTrue(pay.findViewById<TextView>(R.id.payment_balance_text).text.startsWith("可用喵币："))
        return pay to id
    }

    /**
     * Asks for page 1, up to 50 posts, of each status and keeps the statuses whose list holds the
     * id. A post in neither gives an empty list, and one in both gives ["1", "5"]. A post past the
     * first 50 is missed, and a null data or dataList throws.
     */
    private fun statusOf(id: String): List<String> = runBlocking {
        listOf("1", "5").filter { st ->
            RetrofitClient.apiService.requestPublishList(mapOf("status" to st, "pageNum" to "1", "pageSize" to "50"))
                .data!!.dataList!!.any { it.id == id }
        }
    }

    @Test
    fun payAnswersUnpaidShowsTheFailureAndThePostStaysUnpaid() {
        val (pay, id) = openPay("待支付的代账信息")
        // Back first opens a confirmation dialog and must not finish the screen; dismissing it
        // leaves the user on the pay screen.
        pay.onBackPressed()
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("是否取消支付"))
        assertFalse(pay.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        pay.findViewById<TextView>(R.id.btn_next).performClick()
        // With paid off the click ends in a ToastDialog starting with "支付失败"; the screen stays
        // open while it shows, then finishes within about 3000 ms without starting any activity.
        AppHost.idleUntil(5000) { ShadowDialog.getLatestDialog() is ToastDialog }
        val dialog = ShadowDialog.getLatestDialog() as ToastDialog
        assertTrue(dialog.isShowing)
        assertTrue(AppHost.texts(dialog.window!!.decorView).any { it.startsWith("支付失败") })
        assertFalse(pay.isFinishing)
        AppHost.idleUntil(3000) { pay.isFinishing }
        assertTrue(pay.isFinishing)
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
        // The failed payment leaves the post in status "1" only.
        assertEquals(listOf("1"), statusOf(id))
    }

    @Test
    fun payWhenTheBackendIsPaidOpensPublishSuccessAndPublishes() {
        // The finally resets paid so other tests start with the backend answering unpaid.
        AppHost.backend.paid = true
        try {
            val (pay, id) = openPay("已支付的代账信息")
            pay.findViewById<TextView>(R.id.btn_next).performClick()
            AppHost.idleUntil { shadowOf(AppHost.app).peekNextStartedActivity() != null }
            // peek leaves the intent queued; the pay screen finishes itself and the post moves to
            // status "5" only.
            assertEquals(PublishResultActivity::class.java.name, shadowOf(AppHost.app).peekNextStartedActivity()!!.component!!.className)
            assertTrue(pay.isFinishing)
            assertEquals(listOf("5"), statusOf(id))
        } finally {
            AppHost.backend.paid = false
        }
    }

    @Test
    fun publishResultOpensMyPosts() {
        AppHost.acceptPrivacy()
        AppHost.login()
        // publishSuccess is routed without a post id; its button starts the purchased-services
        // screen with title personal_publish, which Views.next launches to check its heading and
        // four tabs.
        JumpManager.jump("zcm://jump/publishSuccess")
        val result = Views.next()!!
        assertTrue(AppHost.texts(result.window.decorView).contains("发布成功"))
        result.findViewById<TextView>(R.id.btn_next).performClick()
        AppHost.idleUntil(3000) { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        val intent = shadowOf(AppHost.app).peekNextStartedActivity()!!
        assertEquals(PurchasedServicesActivity::class.java.name, intent.component!!.className)
        assertEquals("personal_publish", intent.getStringExtra("title"))
        val list = Views.next()!!
        assertTrue(AppHost.texts(list.window.decorView).containsAll(listOf("我的发布", "已发布", "待支付", "审核中", "已下架")))
    }
}
