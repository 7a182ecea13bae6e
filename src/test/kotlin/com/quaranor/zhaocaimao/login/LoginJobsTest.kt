/*
 * Robolectric tests for sign-in and the account jobs. They cover code login through a login-gated
 * route, the code countdown, a refused code request and a wrong code, password reset followed by
 * password login, WeChat and QQ login, password change, the settings edits, avatar upload, phone
 * rebinding, account log-off and feedback. Tests start flows through JumpManager routes or clicks,
 * then take each started activity off the application shadow with open(), which waits for an
 * intent of the expected class before launching it. Results are checked on the UI, in toasts and
 * in AppService.loginService.isLogin. Verification codes come from AppHost.backend.lastCode, so
 * the tests never need to guess a code.
 */
package com.quaranor.zhaocaimao.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.Constant
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.personal.PersonalHost
import com.quaranor.zhaocaimao.publish.PublishFlow
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.feedback.FeedbackActivity
import com.quaranor.zhaocaimao.ui.home.HomeActivity
import com.quaranor.zhaocaimao.ui.login.LoginActivity
import com.quaranor.zhaocaimao.ui.login.phone.PhoneLoginActivity
import com.quaranor.zhaocaimao.ui.settings.SettingsActivity
import com.quaranor.zhaocaimao.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(HostRunner::class)
class LoginJobsTest {

    /**
     * A getter, so every read, including those inside idleUntil conditions, sees the current login
     * state.
     */
    private val isLogin get() = AppService.loginService.isLogin

    /** Waits for the app to start an activity of [cls] and launches it. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(cls: Class<T>): T {
        // peekNextStartedActivity leaves the intent queued; the test fails if the next queued
        // intent is for another class or nothing comes in time.
        assertTrue("expected " + cls.simpleName, AppHost.idleUntil {
            shadowOf(AppHost.app).peekNextStartedActivity()?.component?.className == cls.name
        })
        // The cast matches because the queued intent's class name was just checked.
        return AppHost.next() as T
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * True once ShadowToast has recorded a toast with exactly this text.
     */
    private fun toasted(text: String) = AppHost.idleUntil { ShadowToast.showedToast(text) }

    /** On the phone page: types the phone, asks for a code and waits until the stand-in sent it. */
    private fun Activity.requestCode(phoneId: Int, getCodeId: Int, phone: String): String {
        type(phoneId, phone)
        click(getCodeId)
        // The backend records the code it sent for each phone, so waiting here also proves the
        // request reached it.
        assertTrue(AppHost.idleUntil { AppHost.backend.lastCode(phone) != null })
        return AppHost.backend.lastCode(phone)
    }

    /**
     * Signed out, this route opens LoginActivity, whose chosen entry button decides which
     * PhoneLoginActivity mode opens.
     */
    private fun phonePage(loginButton: Int): PhoneLoginActivity {
        JumpManager.jump("zcm:/" + Constant.PATH_LOGIN)
        open(LoginActivity::class.java).click(loginButton)
        return open(PhoneLoginActivity::class.java)
    }

    /**
     * Signs in before the login=1 route, so the gate lets it through straight to SettingsActivity;
     * pass accept = false when privacy was already accepted.
     */
    private fun settings(phone: String, accept: Boolean = true): SettingsActivity {
        if (accept) AppHost.acceptPrivacy()
        AppHost.login(phone)
        JumpManager.jump("zcm:/" + Constant.PATH_SETTING + "?login=1")
        return open(SettingsActivity::class.java)
    }

    // Job 1 and the gate before login: a login=1 route opens the login page, the code login opens the route.
    @Test
    fun codeLoginOpensTheBlockedRoute() {
        AppHost.acceptPrivacy()
        // No one is signed in, so the gate sends the app to the login page and keeps the route.
        JumpManager.jump("zcm:/" + Constant.PATH_SETTING + "?login=1")
        val login = open(LoginActivity::class.java)
        assertEquals(Constant.PATH_SETTING, login.intent.getStringExtra("PATH_ACTIVITY_KEY"))
        login.click(R.id.layout_phone_login)
        val page = open(PhoneLoginActivity::class.java)
        // The entry picks the page's mode with an int under the same key: 3 here, 5 from the
        // password entry and 6 from Settings' modify password.
        assertEquals(3, page.intent.getIntExtra("PATH_ACTIVITY_KEY", 0))
        assertFalse(page.findViewById<View>(R.id.tv_get_code).isEnabled)   // empty phone: no code sent
        val code = page.requestCode(R.id.et_phone, R.id.tv_get_code, "13900000011")
        page.type(R.id.et_code, code)
        assertFalse(page.findViewById<View>(R.id.btn_login).isEnabled)     // agreement not ticked
        page.findViewById<CheckBox>(R.id.login_agree_check_box).isChecked = true
        assertTrue(page.findViewById<View>(R.id.btn_login).isEnabled)
        page.click(R.id.btn_login)
        assertTrue(AppHost.idleUntil { isLogin })
        // After login the held route is opened and the phone page finishes.
        val settings = open(SettingsActivity::class.java)
        assertTrue(page.isFinishing)
        assertEquals("13900000011", settings.text(R.id.settings_phone))
    }

    // The countdown's end, a code request the stand-in refuses and a wrong code.
    @Test
    fun codeCountdownEndsAndWrongCodeShowsTheMessage() {
        AppHost.acceptPrivacy()
        val page = phonePage(R.id.layout_phone_login)
        val getCode = page.findViewById<TextView>(R.id.tv_get_code)
        page.type(R.id.et_phone, "139-0000-12")   // 11 characters from 1: the app sends it, the stand-in refuses it
        page.click(R.id.tv_get_code)
        assertTrue(toasted("手机号格式不正确"))
        // After the refusal the button is reset, with its label back and enabled, so no countdown
        // is left running.
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isEnabled)
        val code = page.requestCode(R.id.et_phone, R.id.tv_get_code, "13900000012")
        assertTrue(getCode.text.contains("秒后重新获取"))
        // Advances the main looper's clock 61 seconds, past the countdown, so its end runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isEnabled)
        // Types a code that always differs from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        page.type(R.id.et_code, if (code == "111111") "222222" else "111111")
        page.findViewById<CheckBox>(R.id.login_agree_check_box).isChecked = true
        page.click(R.id.btn_login)
        assertTrue(toasted("验证码或密码错误"))
        // A failed login leaves the user signed out.
        assertFalse(isLogin)
    }

    // Job 2: forgot password sets a new one (the two fields must match), then the password login uses it.
    @Test
    fun forgotPasswordThenPasswordLogin() {
        AppHost.acceptPrivacy()
        val page = phonePage(R.id.layout_password_phone_login)
        assertEquals(5, page.intent.getIntExtra("PATH_ACTIVITY_KEY", 0))
        page.click(R.id.forget_password_text)
        // The reset form replaces the login form only after the tap, so its views are waited for.
        AppHost.idleUntil { page.findViewById<View>(R.id.retrieve_password_et_phone) != null }
        val code = page.requestCode(R.id.retrieve_password_et_phone, R.id.retrieve_password_get_code, "13800000003")
        page.type(R.id.retrieve_password_code, code)
        // After the code step the same button becomes the finish button of the new-password step.
        page.click(R.id.retrieve_password_btn_login)
        val done = page.findViewById<TextView>(R.id.retrieve_password_btn_login)
        assertEquals("完成", done.text.toString())
        page.type(R.id.reset_password_et_code, "newpass3")
        page.type(R.id.reset_password_et_code2, "newpass4")
        // The two password fields differ, so finish stays disabled until they match.
        assertFalse(done.isEnabled)
        page.type(R.id.reset_password_et_code2, "newpass3")
        assertTrue(done.isEnabled)
        done.performClick()
        assertTrue(toasted("重置密码成功，请重新登录"))
        assertTrue(page.isFinishing)

        // A fresh password-mode page; in that mode et_code holds the password.
        val again = phonePage(R.id.layout_password_phone_login)
        again.type(R.id.et_phone, "13800000003")
        again.type(R.id.et_code, "newpass3")
        again.findViewById<CheckBox>(R.id.login_agree_check_box).isChecked = true
        again.click(R.id.btn_login)
        assertTrue(AppHost.idleUntil { isLogin })
    }

    // Job 3: WeChat is not installed here and says so; its answer (through WXEntryActivity) and QQ's log in.
    @Test
    fun wechatAndQqLogin() {
        AppHost.acceptPrivacy()
        JumpManager.jump("zcm:/" + Constant.PATH_LOGIN)
        val login = open(LoginActivity::class.java)
        login.click(R.id.layout_wechat_login)
        // With WeChat absent, the tap ends in the failure toast without signing in.
        assertTrue(toasted("登录失败"))
        val entry = AppHost.launch(Intent(AppHost.app, WXEntryActivity::class.java)) as WXEntryActivity
        // Hands WXEntryActivity an auth response with errCode 0 and a code, as the WeChat SDK
        // would after approval.
        entry.onResp(SendAuth.Resp().apply { code = "wx-auth-1"; errCode = 0 })
        assertTrue(AppHost.idleUntil { isLogin })
        // Logs out so the QQ login below is seen to sign in by itself.
        AppService.loginService.loginOut()
        assertFalse(isLogin)
        login.click(R.id.layout_qq_login)
        assertTrue(AppHost.idleUntil { isLogin })
    }

    // Job 4: modify password from Settings; success logs out.
    @Test
    fun modifyPasswordLogsOut() {
        // Settings opened by a signed-in user.
        val settings = settings("13800000002")
        settings.click(R.id.settings_modify_password)
        val page = open(PhoneLoginActivity::class.java)
        assertEquals(6, page.intent.getIntExtra("PATH_ACTIVITY_KEY", 0))
        // The old password must match the one the backend holds for this account.
        page.type(R.id.reset_password_origin_et, "demo123")
        page.type(R.id.reset_password_et_code, "secret22")
        page.type(R.id.reset_password_et_code2, "secret22")
        page.click(R.id.retrieve_password_btn_login)
        assertTrue(toasted("修改密码成功"))
        // A successful change ends the session.
        assertFalse(isLogin)
    }

    // Job 5: Settings shows the user, stores sex and birthday, checks the new phone, logs out; the gate closes again.
    @Test
    fun settingsShowsStoresAndLogsOut() {
        AppHost.acceptPrivacy()
        val home = AppHost.launch(Intent(AppHost.app, HomeActivity::class.java))
        // Opens the personal tab first so its name view exists and can be watched while the login
        // happens elsewhere.
        home.click(R.id.home_tab_personal)
        // Re-reads each time; the safe calls return null while the tab's view is not there.
        val name = { home.findViewById<TextView>(R.id.personal_name)?.text?.toString() }
        // accept = false because privacy was accepted above.
        val settings = settings("13800000001", accept = false)
        // The personal tab updates itself after the sign-in.
        assertTrue(AppHost.idleUntil { name() == "广州示例餐饮管理有限公司" })
        assertEquals("1001", settings.text(R.id.settings_icon_id))
        settings.click(R.id.settings_data_item3)
        settings.click(R.id.settings_sex_man)
        assertEquals("男", settings.text(R.id.settings_sex))
        settings.click(R.id.settings_birth)
        AppHost.idleUntil(1000) { false }   // the wheels fill their lists in the background
        // Confirms the date picker with its preset date.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_btn).performClick()
        // The chosen birthday shows in yyyy-MM-dd form.
        assertTrue(settings.text(R.id.settings_birth).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        settings.click(R.id.settings_modify_phone)
        val dialog = ShadowDialog.getLatestDialog()
        // Seven digits fail the phone check, so the toast shows and the dialog stays open.
        dialog.findViewById<EditText>(R.id.edit_phone).setText("1391234")
        dialog.findViewById<View>(R.id.tv_positive).performClick()
        assertTrue(toasted("请输入正确的手机号码"))
        assertTrue(dialog.isShowing)
        // A valid number, here the user's own, closes the dialog.
        dialog.findViewById<EditText>(R.id.edit_phone).setText("13800000001")
        dialog.findViewById<View>(R.id.tv_positive).performClick()
        assertFalse(dialog.isShowing)

        // Logging out finishes Settings, toasts, signs out, resets the personal name to "--" and
        // closes the gate again.
        settings.click(R.id.settings_log_out)
        assertTrue(AppHost.idleUntil { settings.isFinishing })
        assertTrue(toasted("退出登录成功"))
        assertFalse(isLogin)
        assertTrue(AppHost.idleUntil { name() == "--" })
        JumpManager.jump("zcm:/" + Constant.PATH_SETTING + "?login=1")
        open(LoginActivity::class.java)
    }

    // Job 5: an avatar picked from the device's pictures is uploaded and saved as the logo the settings read.
    @Test
    fun pickedAvatarIsUploadedAndSaved() {
        val settings = settings("13800000001")
        // Adds the one picture the picker offers; PublishFlow.images[0][1] holds its file path.
        PublishFlow.addImages(1)
        settings.click(R.id.settings_head_portrait)
        // Re-finds the picker's select marks under the window each time it is called.
        val marks = { PublishFlow.views(settings.window.decorView, { it.id == R.id.tribe_pub_select }) }
        assertTrue(AppHost.idleUntil { marks().isNotEmpty() })
        // Picks the picture, then tv_publish_finish confirms the choice.
        PublishFlow.click(marks())
        settings.click(R.id.tv_publish_finish)
        assertTrue(toasted("上传图片成功"))
        // Reads the saved logo from the API, then compares the bytes at that URL with the picked
        // file's bytes.
        val logo = runBlocking { RetrofitClient.apiService.getEnterpriseDetail(mapOf()).data.logoUrl }
        assertArrayEquals(File(PublishFlow.images[0][1] as String).readBytes(), URL(logo).readBytes())
    }

    // Job 5: 更换 binds the typed phone, which then signs in to the same account; a phone another user holds is refused.
    @Test
    fun replacePhoneChangesTheBoundPhone() {
        AppHost.acceptPrivacy()
        val (_, tab) = PersonalHost.personalTab()
        // The user id is kept to prove the rebound phone signs in to the same account.
        val user = AppHost.login("13900000014").userId
        PersonalHost.see(tab, "设置")
        AppHost.click(tab, "设置")
        val settings = open(SettingsActivity::class.java)
        // Each call opens a fresh dialog, so the latest dialog is the one to fill in.
        val replace = { phone: String ->
            settings.click(R.id.settings_modify_phone)
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_phone).setText(phone)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_positive).performClick()
        }
        replace("13900000015")
        assertTrue(AppHost.idleUntil { settings.text(R.id.settings_phone) == "13900000015" })
        // This number belongs to another user, so the change is refused and the shown phone stays
        // as it was.
        replace("13800000002")
        assertTrue(toasted("该手机号已被其他账号绑定"))
        assertEquals("13900000015", settings.text(R.id.settings_phone))
        // The new phone signs in to the same account, and the other number still belongs to 1002.
        assertEquals(user, AppHost.login("13900000015").userId)
        assertEquals("1002", AppHost.login("13800000002").userId)
    }

    // Job 5: log-off ends the session after the request; the account can't sign in again.
    @Test
    fun logOffEndsTheSession() {
        val settings = settings("13900000013")
        settings.click(R.id.settings_log_off)
        assertTrue(AppHost.idleUntil { settings.isFinishing })
        assertFalse(isLogin)
        // runCatching turns an exception into a failure; either the sign-in throws or it leaves
        // the user signed out.
        assertTrue(runCatching { AppHost.login("13900000013") }.isFailure || !isLogin)
    }

    // Job 6: feedback from Settings; an empty text is not sent.
    @Test
    fun feedbackIsSent() {
        val settings = settings("13800000001")
        settings.click(R.id.settings_feedback)
        val feedback = open(FeedbackActivity::class.java)
        // An empty submit only toasts and keeps the page open.
        feedback.click(R.id.feedback_submit)
        assertTrue(toasted("请输入反馈内容"))
        assertFalse(feedback.isFinishing)
        feedback.type(R.id.feedback_content, "希望增加夜间模式")
        feedback.click(R.id.feedback_submit)
        // A non-empty text is sent, after which the page finishes and the success toast shows.
        assertTrue(AppHost.idleUntil { feedback.isFinishing })
        assertTrue(toasted("提交成功"))
    }
}
