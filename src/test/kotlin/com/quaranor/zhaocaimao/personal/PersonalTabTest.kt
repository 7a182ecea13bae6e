/*
 * Checks the personal tab and the company pages it links to under each login state. personalTab
 * launches HomeActivity and switches it to the personal tab, and the test keeps that tab's root
 * view. Login, logout and company switching then change the same live view, and the test waits on
 * its texts with see. Screens reached by deep link are opened through route, and taps that should
 * open a screen are checked through startedName, the class name of the next started intent. The
 * @Before hook passes the privacy gate first.
 */
package com.quaranor.zhaocaimao.personal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.AppHost
import com.quaranor.zhaocaimao.HostRunner
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.personal.PersonalHost.personalTab
import com.quaranor.zhaocaimao.personal.PersonalHost.route
import com.quaranor.zhaocaimao.personal.PersonalHost.see
import com.quaranor.zhaocaimao.personal.PersonalHost.startedName
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.about.AboutActivity
import com.quaranor.zhaocaimao.ui.enterprise.BindBranchActivity
import com.quaranor.zhaocaimao.ui.enterprise.EnterPriseActivity
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseDoctorActivity
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationActivity
import com.quaranor.zhaocaimao.ui.login.LoginActivity
import com.quaranor.zhaocaimao.ui.message.MessageListActivity
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesActivity
import com.quaranor.zhaocaimao.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(HostRunner::class)
class PersonalTabTest {

    @Before
    fun privacy() = PersonalHost.start()

    /** Job 1, and the rule that the login state chooses what the tab shows. */
    @Test
    fun personalTabFollowsLoginAndOpensItsCells() {
        // No one is signed in yet, so the tab starts in its logged-out state.
        val (_, tab) = personalTab()
        see(tab, "我的发布")
        // Logged out, the tab shows placeholder values and a zero coin balance. The text list is
        // the failure message.
        assertTrue(AppHost.texts(tab).toString(), AppHost.texts(tab).containsAll(listOf("--", "我的招财猫币： 0.0")))
        assertFalse(AppHost.texts(tab).any { it.contains("加载失败") })
        tab.findViewById<View>(R.id.personal_avatar_item).performClick()
        // While logged out, tapping the avatar asks for a login.
        assertEquals(LoginActivity::class.java.name, startedName())
        // Signing in updates the tab that is already shown; the tab is not relaunched.
        AppHost.login("13800000001")
        see(tab, "广州示例餐饮管理有限公司")
        assertTrue(AppHost.texts(tab).containsAll(listOf("我的喵币： 36", "工商注册")))
        tab.findViewById<View>(R.id.personal_avatar_item).performClick()
        // Once signed in, the avatar tap starts nothing, so startedName returns null.
        assertEquals(null, startedName())
        // A linkedMapOf keeps insertion order, so the cells are tapped in the listed order. Two of
        // the cells lead to the same bind-branch screen.
        val cells = linkedMapOf(
            "我的发布" to PurchasedServicesActivity::class.java, "企业顾问" to BindBranchActivity::class.java,
            "我的认证" to AuthenticationActivity::class.java, "企业主页" to EnterPriseActivity::class.java,
            "绑定招财猫分公司" to BindBranchActivity::class.java, "关于我们" to AboutActivity::class.java,
            "设置" to SettingsActivity::class.java)
        for ((cell, screen) in cells) {
            AppHost.click(tab, cell)
            // The cell text is the failure message, so a mismatch names the cell that opened the
            // wrong screen.
            assertEquals(cell, screen.name, startedName())
        }
        tab.findViewById<View>(R.id.person_title_notice).performClick()
        assertEquals(MessageListActivity::class.java.name, startedName())

        // Logging out must put the tab back in its logged-out state without a relaunch.
        AppService.loginService.loginOut()
        see(tab, "我的招财猫币： 0.0")
        assertFalse(AppHost.texts(tab).contains("广州示例餐饮管理有限公司"))
    }

    /** Job 2: the company page of the current company, header and feed. */
    @Test
    fun enterpriseHomeShowsCurrentCompanyAndFeed() {
        AppHost.login("13800000002")
        val page = route("zcm://jump/enterprise?login=1")
        val root = page.window.decorView
        see(root, "深圳示例财税咨询有限公司")
        // The registration line is matched by its prefix only, since the date after it comes from
        // the loaded company.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).any { it.startsWith("注册时间：") })
        assertEquals("公司主页", page.findViewById<android.widget.TextView>(R.id.toolbar_title).text)
        val feed = page.findViewById<RecyclerView>(R.id.rv_list_date)
        // The feed fills asynchronously; a missing adapter counts as zero items until it appears.
        assertTrue(AppHost.idleUntil { (feed.adapter?.itemCount ?: 0) > 0 })
    }

    /** Job 3 and the current company that the pages read: the pick rules the header and the enterprise pages. */
    @Test
    fun switchingCompanyMakesItCurrentForHeaderAndPages() {
        AppHost.login("13800000003")
        val (_, tab) = personalTab()
        see(tab, "北京示例律师事务所")
        tab.findViewById<View>(R.id.person_title_change).performClick()
        // The company switcher is a dialog, and ShadowDialog's latest dialog is polled until it is
        // showing.
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        see(sheet, "北京示例知识产权代理有限公司")
        AppHost.click(sheet, "北京示例知识产权代理有限公司")
        // Choosing a company only marks it; the finish button makes it current.
        sheet.findViewById<View>(R.id.enterprise_switching_finnish_btn).performClick()
        see(tab, "北京示例知识产权代理有限公司")
        // The header, the company page and the adviser page all read the newly current company.
        see(route("zcm://jump/enterprise?login=1").window.decorView, "北京示例知识产权代理有限公司")
        val adviser = route("zcm://jump/enterprise_doctor?login=1").window.decorView
        see(adviser, "陈顾问")

        tab.findViewById<View>(R.id.person_title_change).performClick()
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The switcher is reopened and its add entry is tapped.
        AppHost.click(ShadowDialog.getLatestDialog().window!!.decorView, "+ 添加企业")
        val add = PersonalHost.started()!!
        assertEquals(AuthenticationActivity::class.java.name, add.component?.className)
        // The add entry sends PATH_ACTIVITY_KEY, so the authentication screen opens as the form
        // rather than as the list.
        assertEquals("/jump/enterprise_adviser", add.getStringExtra("PATH_ACTIVITY_KEY"))
    }
}
