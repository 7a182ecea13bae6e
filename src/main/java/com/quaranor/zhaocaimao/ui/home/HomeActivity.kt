/*
 * Main screen: three tab labels switch between the home, business and personal fragments. Each
 * fragment is created on its first selection and afterwards only shown or hidden, so it keeps its
 * state across tab switches. At start-up, initData asks for the location permissions, starts
 * UpdateViewModel's update check and opens any push link in the launching intent. An update answer
 * with needUpdate shows the update dialog. Activity results go to every fragment and its nested
 * child fragments, except the result of the app settings screen, which repeats the permission
 * check.
 */
package com.quaranor.zhaocaimao.ui.home

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.quaranor.zhaocaimao.Constant
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.showUpdateDialog
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.business.BusinessFragment
import com.quaranor.zhaocaimao.ui.personal.PersonalFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * Both location permissions are requested and checked as one set.
 */
fun getPerms(): Array<String> =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Hosts the home, business and personal tabs, switched by show/hide, and runs the update check.
 */
class HomeActivity : BaseVMActivity<UpdateViewModel>(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    private val mUpdateViewModel: UpdateViewModel by viewModel()
    // Fragment tags, by tab index. The order must match mTabViews and newTab's cases.
    private val mTags = arrayOf("home", "business", "personal")
    private lateinit var mTabViews: List<TextView>

    override fun getLayoutResId(): Int = R.layout.activity_home

    override fun initView() {
        // The list order is the tab index passed to showTab.
        mTabViews = listOf(R.id.home_tab_home, R.id.home_tab_business, R.id.home_tab_personal).map { findViewById<TextView>(it) }
        mTabViews.forEachIndexed { index, view -> view.setOnClickListener { showTab(index) } }
        showTab(0)
    }

    override fun initData() {
        requestLocationPermission()
        mUpdateViewModel.upgradeApk()
        openPushLink(intent)
    }

    override fun startObserve() {
        mUpdateViewModel.upgradeData.observe(this, Observer {
            if (it?.needUpdate == true) showUpdateDialog(this, it)
        })
    }

    // The selected tag's fragment is added when the manager does not yet hold it, and shown
    // otherwise; the other existing fragments are hidden. Example: the first tap on business hides
    // home, adds business and leaves personal untouched. Looking fragments up by tag means
    // fragments restored after recreation are reused instead of added twice.
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        mTags.forEachIndexed { i, tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) transaction.add(R.id.home_container, newTab(i), tag) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // Commits synchronously, so the next showTab already finds the fragment it just added;
        // committing is also allowed after state was saved.
        transaction.commitNowAllowingStateLoss()
        mTabViews.forEachIndexed { i, view -> view.isSelected = i == index }
    }

    // Any index other than 0 or 1 yields the personal tab.
    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> BusinessFragment()
        else -> PersonalFragment()
    }

    // Called when the running activity receives a new intent, so a push link also opens while the
    // screen is already open.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openPushLink(intent)
    }

    /**
     * A tapped push notification arrives here with its link.
     */
    private fun openPushLink(intent: Intent?) {
        // An intent without the push-link extra does nothing.
        intent?.getStringExtra(Constant.EXTRA_INTENT_PUSH_LINK)?.let { JumpManager.jump(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This code marks the return from the settings screen opened by AppSettingsDialog, so the
        // permissions are checked again and fragments do not receive this result.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            requestLocationPermission()
            return
        }
        // Every fragment receives every result, so each one must check the request code itself.
        for (fragment in supportFragmentManager.fragments) {
            handleFragmentOnActivityResult(fragment, requestCode, resultCode, data)
        }
    }

    private fun handleFragmentOnActivityResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
        for (subFragment in fragment.childFragmentManager.fragments) {
            handleFragmentOnActivityResult(subFragment, requestCode, resultCode, data)
        }
    }

    private fun requestLocationPermission() {
        // Requests only when at least one of the two permissions is missing.
        if (!EasyPermissions.hasPermissions(this, *getPerms())) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, REQUEST_LOCATION, *getPerms())
                    .setRationale("应用需要访问定位权限哦")
                    .setTheme(R.style.PermissionsTheme)
                    .build()
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions sorts the answer and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial leads to the settings dialog. An ordinary denial is left alone
        // until the next start asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setThemeResId(R.style.AppSettingsDialog)
                .setTitle("需要定位权限")
                .setRationale("没有定位权限，此应用程序可能无法正常工作。请打开“应用程序设置”界面修改应用程序权限。")
                .build().show()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {}

    override fun onRationaleDenied(requestCode: Int) {}

    companion object {
        private const val REQUEST_LOCATION = 0x10
    }
}
