/*
 * Renders the settings card of the personal page, which has three clickable rows, and routes each
 * click through ARouter. The first row appears only while the "SP_KEY_BIND_ZCM" preference is
 * false. That row and the third row send users who are not logged in to "/jump/login" instead of
 * their own target.
 */
package com.quaranor.zhaocaimao.ui.personal.holder

import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.model.SettingsDataDetail
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import com.luckycatclient.android.R

class SettingsDataHolder(view: View) : SugarHolder<SettingsDataDetail>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return com.quaranor.zhaocaimao.R.layout.settings_data
            }
        }
    }

    private val mItem1 = view.findViewById<LinearLayout>(R.id.settings_data_item1)
    private val mItem2 = view.findViewById<LinearLayout>(R.id.settings_data_item2)
    private val mItem3 = view.findViewById<LinearLayout>(R.id.settings_data_item3)

    override fun onBindData(itemData: SettingsDataDetail, payloads: MutableList<Any>) {
        // The login service is read once per bind and captured by the click lambdas, but isLogin
        // is read inside them, so a login after binding is still honoured.
        val mILoginService = AppService.loginService
        // false is the fallback passed in, so a missing key shows the first row.
        val isBind = SPUtils.get("SP_KEY_BIND_ZCM", false) as Boolean

        // Listeners are reassigned on every bind because holders are reused for other items.
        if (isBind) {
            mItem1.visibility = View.GONE
        } else {
            mItem1.visibility = View.VISIBLE
            mItem1.setOnClickListener {
                if (mILoginService != null && mILoginService.isLogin) {
                    ARouter.getInstance().build("/jump/bin_branch").navigation()
                } else {
                    ARouter.getInstance().build("/jump/login").navigation()
                }
            }
        }

        // The about row needs no login.
        mItem2.setOnClickListener {
            ARouter.getInstance().build("/jump/about").navigation()
        }
        mItem3.setOnClickListener {
            if (mILoginService != null && mILoginService.isLogin) {
                ARouter.getInstance().build("/jump/setting").navigation()
            } else {
                ARouter.getInstance().build("/jump/login").navigation()
            }
        }
    }
}
