/*
 * Shows one enterprise adviser record. initData shows the loading view and asks the view model to
 * fetch the record. The observer registered in startObserve either fills the views through setData
 * or switches the loading view to its no-data state when the value is null. setData binds the
 * text, the QR image and the first tag. It then wires three actions: dialing the adviser's phone,
 * sharing the QR image on a long press, and opening a map-app chooser routed from the current city
 * to the adviser's coordinates.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.gson.GsonWrapper
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.share.ShareUtil
import com.quaranor.zhaocaimao.share.model.ShareInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.ui.map.LatLng
import com.quaranor.zhaocaimao.ui.map.MapResultData
import com.quaranor.zhaocaimao.ui.map.OtherMapAppDialogFragment
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.view.DefaultLoadingView

import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/enterprise_doctor")
class EnterpriseDoctorActivity : BaseVMActivity<EnterpriseViewModel>() {

    private val mViewModel: EnterpriseViewModel by viewModel()

    override fun initView() {
        initTitleBar("企业顾问")
    }

    override fun initData() {
        // The loading view stays in its loading state until the observer in startObserve receives
        // a value.
        findViewById<DefaultLoadingView>(R.id.default_loading_view).showLoadingStatus()
        mViewModel.getEnterpriseDoctor()
    }

    override fun startObserve() {
        mViewModel.mEnterpriseDoctorLiveData.observe(this, Observer {
            // Only a non-null value dismisses the loading view and makes the content group
            // visible. A null value never reveals the group and shows the no-data state instead.
            it?.run {
                findViewById<DefaultLoadingView>(R.id.default_loading_view).dissMissLoadingView()
                findViewById<LinearLayout>(R.id.enterprise_doctor_view_group).visibility =
                    View.VISIBLE
                setData(this)
            } ?: run {
                findViewById<DefaultLoadingView>(R.id.default_loading_view).showNoDataStatus()
            }
        })
    }

    fun setData(data: EnterpriseDoctorData) {
        setViewDataInvisible(findViewById<TextView>(R.id.enterprise_doctor_title), data.title)
        setViewDataInvisible(findViewById<TextView>(R.id.enterprise_doctor_content), data.desc)
        findViewById<SimpleDraweeView>(R.id.enterprise_doctor_image).setImageURI(data.qrCode)
        setViewDataInvisible(findViewById<SimpleDraweeView>(R.id.enterprise_doctor_image), data.qrCode)
        setViewDataInvisible(findViewById<TextView>(R.id.enterprise_doctor_name), data.name)
        // Only the first entry of detail and of status is shown. A null or empty list hands null
        // to the helper.
        setViewData(findViewById<TextView>(R.id.enterprise_doctor_business), data.detail?.firstOrNull())
        setLabel(findViewById<TextView>(R.id.enterprise_doctor_tag), data.status?.firstOrNull())
        findViewById<LinearLayout>(R.id.enterprise_doctor_call).setOnClickListener {
            // A null phone is turned into an empty string, so the dial intent then carries an
            // empty number.
            callPhone(this, data.phone ?: "")
        }

        findViewById<SimpleDraweeView>(R.id.enterprise_doctor_image).setOnLongClickListener {
            val bean = ShareInfoBean()
            bean.shareto = "wechat"
            bean.type = "imgshare"
            bean.title = "招财猫"
            bean.picUrl = data.qrCode
            bean.url = "https://www.baidu.com"
            // The share list holds a single image-type bean whose picture is the QR code. Both the
            // success and the cancel callbacks do nothing.
            ShareUtil.socialShare(this, arrayListOf(bean), object : ShareUtil.ShareCallback {
                override fun onSuccess(
                    shareInfoBean: ShareInfoBean?,
                    platform: String?,
                    jsCallback: String?
                ) {

                }

                override fun onCancel(
                    shareInfoBean: ShareInfoBean?,
                    platform: String?,
                    jsCallback: String?
                ) {

                }

            })
            // Returning true marks the long press as consumed, so it does not also fire a normal
            // click.
            true
        }

        findViewById<LinearLayout>(R.id.enterprise_doctor_location).setOnClickListener {
            // The start label and its coordinates both come from the city that location or the
            // city picker stored in CitySelect.mCurrentCityData.
            val locationCity = CitySelect.mCurrentCityData
            val currentLL = MapResultData(
                locationCity.name, "",
                LatLng(
                    CitySelect.mCurrentCityData.lat,
                    CitySelect.mCurrentCityData.lon
                )
            )
            // The destination carries two empty strings, so only the adviser's lat and lon
            // describe it.
            val targetLL = MapResultData(
                "", "",
                LatLng(
                    data.lat,
                    data.lon
                )
            )
            OtherMapAppDialogFragment.show(this, currentLL, targetLL)
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission. The
     * user still has to place the call.
     */
    fun callPhone(context: Context, phoneNum: String) {
        val mIntent = Intent(Intent.ACTION_DIAL)
        mIntent.data = Uri.parse("tel:$phoneNum")
        context.startActivity(mIntent)
    }

    override fun getLayoutResId(): Int {
        return R.layout.enterprise_doctor_fragment
    }
}
