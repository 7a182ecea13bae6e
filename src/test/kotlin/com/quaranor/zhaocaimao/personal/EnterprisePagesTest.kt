/*
 * Drives the enterprise screens the way a signed-in user reaches them. Each test signs in a fixed
 * account with AppHost.login, then opens a screen either through a deep link with
 * PersonalHost.route or from the personal tab. It then taps views and waits on the looper with
 * AppHost.idleUntil until the expected started intent, toast, fragment or view-model field
 * appears. The @Before hook passes the privacy gate first. Assertions about which screen opened
 * read the next started intent, so a test clears Robolectric's queue of started activities before
 * any tap whose target it checks.
 */
package com.quaranor.zhaocaimao.personal

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.personal.PersonalHost.personalTab
import com.quaranor.zhaocaimao.personal.PersonalHost.route
import com.quaranor.zhaocaimao.personal.PersonalHost.see
import com.quaranor.zhaocaimao.personal.PersonalHost.started
import com.quaranor.zhaocaimao.personal.PersonalHost.startedName
import com.quaranor.zhaocaimao.ui.enterprise.BindBranchActivity
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseDoctorActivity
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationActivity
import com.quaranor.zhaocaimao.ui.map.OtherMapAppDialogFragment
import com.quaranor.zhaocaimao.ui.message.MessageListActivity
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(HostRunner::class)
class EnterprisePagesTest {

    /**
     * Runs before each test so that every test starts past the privacy gate; PersonalHost.start
     * only forwards to AppHost.acceptPrivacy.
     */
    @Before
    fun privacy() = PersonalHost.start()

    /** Job 4: the adviser with call, QR share and map navigation. */
    @Test
    fun adviserCallsSharesAndNavigates() {
        // The link below carries login=1, so the session is set up before the jump rather than
        // after it.
        AppHost.login("13800000001")
        // route clears the started-activity queue, lets JumpManager handle the link and launches
        // the intent it started, so page is the routed activity itself.
        val page = route("zcm://jump/enterprise_doctor?login=1")
        see(page.window.decorView, "陈顾问")
        page.findViewById<View>(R.id.enterprise_doctor_call).performClick()
        // Throws if the tap started nothing, which fails the test at this line.
        val dial = started()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The URI is passed as the failure message so a wrong scheme or stray characters show in
        // the report; only digits and hyphens may follow "tel:".
        assertTrue(dial.data.toString(), dial.data.toString().matches(Regex("tel:[0-9-]+")))
        page.findViewById<View>(R.id.enterprise_doctor_image).performLongClick()
        // Waits up to 2000 ms for any toast to exist. The share path ends in this toast here
        // because Robolectric's package manager has no WeChat package installed.
        AppHost.idleUntil(2000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast())
        page.findViewById<View>(R.id.enterprise_doctor_location).performClick()
        // The condition never holds, so this simply idles for the default timeout and lets the
        // dialog fragment's transaction commit before the lookup.
        AppHost.idleUntil { false }
        assertNotNull((page as FragmentActivity).supportFragmentManager.findFragmentByTag(OtherMapAppDialogFragment.TAG))
    }

    /** Job 5 and the adviser/bind-branch choice: binding ends before the screen closes and turns the cell to the adviser. */
    @Test
    fun bindingBranchTurnsAdviserCellToAdviser() {
        AppHost.login("13900000005")
        // Only the tab's root view is needed; the HomeActivity half of the pair is dropped.
        val (_, tab) = personalTab()
        see(tab, "企业顾问")
        // Clears earlier starts so that started() below returns the intent fired by this tap and
        // not a leftover one.
        shadowOf(AppHost.app).clearNextStartedActivities()
        AppHost.click(tab, "企业顾问")
        // For this account the adviser cell must lead to the bind-branch screen, which is launched
        // here so the test can drive it.
        val bind = AppHost.launch(started()!!)
        assertEquals(BindBranchActivity::class.java, bind.javaClass)
        // Looked up before the list is used; it is only checked for non-null at the end.
        val list = bind.findViewById<RecyclerView>(R.id.bind_branch_recycler_view)
        see(bind.window.decorView, "企业服务平台广州分公司")
        AppHost.click(bind.window.decorView, "企业服务平台广州分公司")
        bind.findViewById<View>(R.id.bind_branch_finnish_btn).performClick()
        // Right after the tap the screen is still open; it may only finish once the asynchronous
        // bind has answered. This is the ordering the test's title states.
        assertFalse(bind.isFinishing)
        // idleUntil returns whether the condition came true before its timeout, so a screen that
        // never closes fails here.
        assertTrue(AppHost.idleUntil { bind.isFinishing })
        assertEquals("绑定公司成功", ShadowToast.getTextOfLatestToast())
        // Idles 1500 ms so that the tab can reload its state after the bind before the cell is
        // tapped again.
        AppHost.idleUntil(1500) { false }
        shadowOf(AppHost.app).clearNextStartedActivities()
        AppHost.click(tab, "企业顾问")
        // The same cell now opens the adviser screen instead of the bind-branch screen.
        assertEquals(EnterpriseDoctorActivity::class.java.name, startedName())
        assertNotNull(list)
    }

    /** Job 6 without the key: the user's authentications. */
    @Test
    fun authenticationListShowsTheUsersCompanies() {
        AppHost.login("13800000002")
        // Without PATH_ACTIVITY_KEY this route shows the list of the user's authentications rather
        // than the form.
        val page = route("zcm://jump/enterprise_adviser?login=1")
        see(page.window.decorView, "深圳示例财税咨询有限公司")
        // contains matches a whole text, so the status must appear as a view text of its own.
        assertTrue(AppHost.texts(page.window.decorView).contains("认证成功"))
    }

    /** Job 6 with the key, editing an entry, and the form's required fields: nothing is sent while one is empty. */
    @Test
    fun authenticationFormLoadsEntryUploadsAndSubmits() {
        AppHost.login("13800000002")
        // Adding PATH_ACTIVITY_KEY and path_company_id opens the form preloaded with entry c2. The
        // cast throws if the jump started another activity.
        val page = route("zcm://jump/enterprise_adviser?login=1&PATH_ACTIVITY_KEY=/jump/enterprise_adviser&path_company_id=c2") as AuthenticationActivity
        val root = page.window.decorView
        val next = page.findViewById<View>(R.id.btn_next)
        // Waits for a field of the loaded entry, so the checks below see a filled form.
        see(root, "深圳市南山区")
        assertTrue(next.isEnabled)
        val name = root.findViewById<EditText>(R.id.enterprise_name)
        name.setText("")
        // The button follows the name field at once, with no idling: empty turns it off and
        // refilling turns it back on.
        assertFalse(next.isEnabled)
        name.setText("深圳示例财税咨询有限公司")
        assertTrue(next.isEnabled)
        next.performClick()
        see(root, "统一社会信用代码")
        // The second step is found by its fragment tag; requireView throws if the fragment has no
        // view yet.
        val second = page.supportFragmentManager.findFragmentByTag("AuthenticationSecondFragment")!!.requireView()
        second.findViewById<View>(R.id.tv_user_protocol_checkbox).performClick()
        // Accepting the protocol alone is not enough while the licence picture is missing.
        assertFalse("no licence picture yet", next.isEnabled)

        // Granted before the tap so that the picker opens directly instead of going through a
        // permission request.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        second.findViewById<View>(R.id.place_holder_more_icon).performClick()
        AppHost.idleUntil { false }
        assertNotNull(page.supportFragmentManager.findFragmentByTag("PublishFragment"))
        // What the picker's AddImageFragment hands back for the chosen picture.
        val png = File.createTempFile("licence", ".png")
        // Writes a real 40×30 PNG so that the upload has actual bytes to send.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Feeds the view model the picked image directly, bypassing the picker's own UI.
        page.mViewModel.changeImage(ImageInfoBean().apply { localPath = png.absolutePath })
        // The button turns on only after the upload answers and the licence URL is stored.
        assertTrue(AppHost.idleUntil { next.isEnabled })
        // The stored URL is the uploaded file's address, not the local path.
        assertTrue(page.mViewModel.authenticationInfo.licenseUrl!!.contains("/files/"))
        next.performClick()
        // Submitting closes the form once the server accepts it.
        assertTrue(AppHost.idleUntil { page.isFinishing })
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
    }

    /** Job 6, personal: the ID's front and back picked in a row, before the first upload answers, each land in their field. */
    @Test
    fun idFrontAndBackPickedInARowEachLandInTheirField() {
        AppHost.login("13800000002")
        val page = route("zcm://jump/enterprise_adviser?login=1&PATH_ACTIVITY_KEY=/jump/enterprise_adviser&path_company_id=c2") as AuthenticationActivity
        see(page.window.decorView, "深圳市南山区")
        page.findViewById<View>(R.id.btn_next).performClick()
        see(page.window.decorView, "统一社会信用代码")
        val second = page.supportFragmentManager.findFragmentByTag("AuthenticationSecondFragment")!!.requireView()
        // Switches to the personal variant, whose two placeholders take the ID's front and back.
        second.findViewById<View>(R.id.checkbox_personal_view_group).performClick()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        second.findViewById<View>(R.id.place_holder_more_icon).performClick()
        AppHost.idleUntil(1000) { false }
        // createTempFile adds a unique part to each name, so the front and back files never share
        // a name that endsWith could confuse.
        val picture = { side: String -> File.createTempFile(side, ".png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } } }
        val (front, back) = picture("front") to picture("back")
        // Both picks are made back to back with no idling between them. The second pick therefore
        // happens while the first upload is still pending, and each result must still go to the
        // side that was picked for it.
        page.mViewModel.changeImage(ImageInfoBean().apply { localPath = front.absolutePath })
        second.findViewById<View>(R.id.place_holder_more_icon2).performClick()
        page.mViewModel.changeImage(ImageInfoBean().apply { localPath = back.absolutePath })
        val info = page.mViewModel.authenticationInfo
        // Re-evaluated on each poll; it needs both URLs to end with their own file's name, so a
        // swapped or overwritten side keeps it false.
        val landed = { info.idPicFront.orEmpty().endsWith(front.name) && info.idPicBack.orEmpty().endsWith(back.name) }
        AppHost.idleUntil(done = landed)
        // idleUntil's result is ignored above, and the condition is checked again here with both
        // URLs in the message.
        assertTrue("front: ${info.idPicFront}, back: ${info.idPicBack}", landed())
    }

    /** Job 7: the centre, a typed list, a system card's jump and the badge cleared. */
    @Test
    fun messageCentreOpensTypedListAndCards() {
        AppHost.login("13900000007")
        val centre = route("zcm://jump/messagelist?login=1&message_type=MESSAGE_TYPE_MESSAGE")
        val root = centre.window.decorView
        see(root, "系统通知")
        // The unread badge shows as the text "1" on the centre before the system entry is opened.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("1"))
        AppHost.click(root, "系统通知")
        val typed = started()!!
        assertEquals(MessageListActivity::class.java.name, typed.component?.className)
        // The typed list is chosen by the message_type extra, here "system".
        assertEquals("system", typed.getStringExtra("message_type"))
        AppHost.idleUntil { false }
        // After idling, the centre must no longer show the badge text, so opening the type clears
        // its unread count.
        assertFalse("badge cleared", AppHost.texts(root).contains("1"))
        // The typed list is launched from the recorded intent, because Robolectric does not start
        // it by itself.
        val list = AppHost.launch(typed).window.decorView
        see(list, "欢迎加入")
        AppHost.click(list, "欢迎加入")
        // The system card's jump leads to the authentication screen.
        assertEquals(AuthenticationActivity::class.java.name, startedName())
    }
}
