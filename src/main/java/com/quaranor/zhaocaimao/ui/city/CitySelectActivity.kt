/*
 * Lets the user pick a city from two tabs, one for domestic cities and one for Hong Kong, Macao
 * and Taiwan, and returns the chosen city to the calling screen. Each tab is a
 * CitySelectItemFragment in a ViewPager, and a CommonNavigator tab bar is kept in step with it in
 * both directions. After the pages are built, the activity checks location permission, asking for
 * it if needed, and then registers a location listener. The first fix it receives is sent as
 * latitude and longitude strings to every page, and the listener is then unregistered.
 */
package com.quaranor.zhaocaimao.ui.city

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.location.LocationTools
import com.quaranor.zhaocaimao.common.location.LocationUtils
import com.quaranor.zhaocaimao.common.location.OnLocationChangeListener
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.home.getPerms
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.viewpager.FeedFragmentPagerAdapter
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.CommonNavigator
import kotlinx.android.synthetic.main.activity_city_select.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * 城市选择
 */
@Route(path = "/jump/selectCity")
class CitySelectActivity : BaseVMActivity<CitySelectViewModel>(),
    EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private val mViewModel by viewModel<CitySelectViewModel>()

    /**
     * Pages in tab order, so index 1 is the Hong Kong, Macao and Taiwan page; it is filled by
     * initItemFragmentList and read both by the pager adapter and by updateGPSInfo.
     */
    var mItemFragmentList: MutableList<Fragment> = mutableListOf() //viewPager数据列表

    override fun getLayoutResId(): Int = R.layout.activity_city_select

    override fun startObserve() {
    }

    override fun initView() {
        initTitleBar("城市选择")
        // Keeps the tab indicator in sync when the user swipes, since tab clicks only move the
        // pager the other way.
        city_select_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                city_select_tab_layout?.onPageSelected(position)
            }
        })
        UmLog.onEvent("reduce_page_show")
    }

    override fun initData() {
        // Pages are built before location is requested, because a fix is forwarded only to
        // fragments already in mItemFragmentList.
        setViewPagerData(mutableListOf("国内", "港澳台"))
        resetLocation()
    }

    /*
        第二个分组为港澳台
     */
    private fun initItemFragmentList(groupingList: List<String>?) {
        // Cleared first so a repeated call replaces the pages instead of appending duplicates.
        mItemFragmentList.clear()
        groupingList?.apply {
            for (i in this.indices) {
                // Only the second group is flagged: with ["国内", "港澳台"], the first fragment gets
                // false and the second true. A null list leaves no pages.
                val isHK = i == 1
                // 传递参数
                val param = Bundle()
                param.putBoolean("CITY_SELECT_Hong_Kong", isHK)
                mItemFragmentList.add(CitySelectItemFragment().apply {
                    arguments = param
                })
            }
        }

    }

    private fun createNavigatorAdapter(map: List<String>): CommonNavigator {
        val mIndicatorAdapter: CitySelectNavigatorAdapter =
            CitySelectNavigatorAdapter(this, map).apply {
                setOnTabClickListener(object :
                    CitySelectNavigatorAdapter.OnTabClickListener {
                    override fun onTabClick(index: Int, tabName: String) {
                        // A tab with an empty name is ignored and moves neither the pager nor the
                        // indicator.
                        if (tabName != "") {
                            city_select_viewpager?.currentItem = index
                            city_select_tab_layout?.onPageSelected(index)
                        }
                    }
                })
            }

        return CommonNavigator(this).apply {
            isReselectWhenLayout = false
            adapter = mIndicatorAdapter
            isReselectWhenLayout = true
            isAdjustMode = true
        }
    }

    /**
     * 设置ViewPager
     */
    private fun setViewPagerData(groupingList: List<String>?) {
        initItemFragmentList(groupingList)
        // A null or empty list hides the tab bar, but the pager still gets an adapter, over an
        // empty page list.
        if (groupingList.isNullOrEmpty()) {
            city_select_tab_layout.visibility = View.GONE
        } else {
            city_select_tab_layout.visibility = View.VISIBLE
            city_select_tab_layout?.navigator = createNavigatorAdapter(groupingList)
            city_select_tab_layout?.onPageSelected(0)
        }
        city_select_viewpager?.also { pager ->
            pager.adapter =
                FeedFragmentPagerAdapter(
                    supportFragmentManager, mItemFragmentList
                )
            pager.currentItem = 0
            // The limit equals the page count, so every page stays alive and can receive
            // requestData when a location arrives.
            pager.offscreenPageLimit = mItemFragmentList.size
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 从应用设置界面返回
            16061 -> {
                // On return from the settings screen, permission is checked again: if granted,
                // location starts; otherwise the user only sees a toast.
                if (EasyPermissions.hasPermissions(this, *getPerms())) {
                    LocationUtils.getInstance().register(locationChangeListener)
                } else {
                    ToastUtils.toast("您未开启定位权限")
                }

            }
        }
    }

    private fun handleFragmentOnActivityResult(
        fragment: Fragment,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Log.d(
            "HomeActivityLogTag",
            "Fragment:" + fragment::class.java.name + "\t requestCode:" + requestCode + "\t resultCode:" + resultCode + "\t data:" + data
        )
        fragment.onActivityResult(requestCode, resultCode, data)
        val subFragmentManager = fragment.childFragmentManager
        val subFragments = subFragmentManager.fragments
        for (subFragment in subFragments) {
            handleFragmentOnActivityResult(subFragment, requestCode, resultCode, data)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Granting from the system dialog starts location straight away, as requiresPermission
        // does when permission is already held.
        LocationUtils.getInstance().register(locationChangeListener)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // 若拒绝了权限且不再询问，跳转至权限设置界面
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setThemeResId(R.style.AppSettingsDialog)
                .setTitle("需要定位权限")
                .setRationale("没有定位权限，此应用程序可能无法正常工作。请打开“应用程序设置”界面修改应用程序权限。")
                .build().show()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        LocationTools.openAppSetting(this, 11)
    }

    override fun onRationaleDenied(requestCode: Int) {
        ToastUtils.toast("您将不能正常使用此功能")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into the granted, denied and rationale callbacks of
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Hands the picked city back: result code 10, the city under PATH_ACTIVITY_KEY. It becomes the
     * app's current city unless it was picked for a post or an address ("publish_activity").
     */
    fun onCitySelected(city: CityDataItemBean) {
        // A missing extra gives null, which is not "publish_activity", so a plain launch also sets
        // the current city.
        if (intent.getStringExtra("PATH_ACTIVITY_KEY") != "publish_activity") {
            CitySelect.mCurrentCityData = city
        }
        setResult(10, Intent().putExtra("PATH_ACTIVITY_KEY", city))
        finish()
    }

    fun resetLocation() {
        Log.d("AppTrace", CitySelect.mCurrentCityData.toString())
        requiresPermission()
    }

    override fun onDestroy() {
        // Unregisters in case no fix ever arrived; after a fix, updateGPSInfo has already
        // unregistered.
        LocationUtils.getInstance().unregister()
        super.onDestroy()
    }

    private fun requiresPermission() {
        // Permission requests use request code 0, with a rationale shown before the system prompt.
        if (EasyPermissions.hasPermissions(this, *getPerms())) {
            LocationUtils.getInstance().register(locationChangeListener)
        } else {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    0,
                    *getPerms()
                )
                    .setRationale("应用需要访问定位权限哦")
                    .setTheme(R.style.PermissionsTheme)
                    .build()
            )
        }
    }

    /**
     * A last known location and a fresh update are handled alike; whichever comes first triggers
     * the single forwarding pass, and status changes are ignored.
     */
    private val locationChangeListener = object :
        OnLocationChangeListener {
        override fun getLastKnownLocation(location: Location) {
            updateGPSInfo(location)
        }

        override fun onLocationChanged(location: Location) {
            updateGPSInfo(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }
    }

    private fun updateGPSInfo(location: Location?) {
        // A null location is skipped and the listener stays registered, waiting for a real fix.
        location?.also {
            for (mItemFragment in mItemFragmentList) {
                (mItemFragment as? CitySelectItemFragment)?.requestData(
                    it.latitude.toString(),
                    it.longitude.toString()
                )
            }
            Log.d(
                "AppTrace", "CurrentCityData:" + CitySelect.mCurrentCityData
            )
            // Unregistering after the first fix makes this a one-shot lookup, so pages load only
            // once per registration; resetLocation registers again.
            LocationUtils.getInstance().unregister()

        }
    }
}
