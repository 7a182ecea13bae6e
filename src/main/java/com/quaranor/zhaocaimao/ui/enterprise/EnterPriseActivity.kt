/*
 * Shows one fragment, chosen by an integer in the launch extras. When that integer equals
 * PersonalFragment_Code, it adds a PersonalFragment to fragment_container and passes on the
 * company id from the intent. For any other code nothing is added, so the container stays empty.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.personal.PersonalFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/enterprise")
class EnterPriseActivity : BaseVMActivity<EnterpriseViewModel>() {

    companion object {
        const val PersonalFragment_Code = 0
    }

    private val mViewModel: EnterpriseViewModel by viewModel()
    override fun getLayoutResId(): Int {
        return R.layout.activity_enterprise
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.setLightMode(this)
        // getInt returns 0 when the key is missing from non-null extras, so that case also matches
        // PersonalFragment_Code. With no extras at all the subject is null and no branch runs.
        when (intent?.extras?.getInt("PATH_ACTIVITY_KEY")) {
            PersonalFragment_Code -> {
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = PersonalFragment()
                val bundle = Bundle()
                bundle.putString("PATH_ACTIVITY_KEY", "Constant.PATH_ENTERPRISE")
                // If the extras lack this key, the default turns it into an empty string, and the
                // fragment receives that empty string.
                val companyId = intent?.extras?.getString("personal_company_id", "")
                bundle.putString("personal_company_id", companyId)
                fragment.arguments = bundle
                transaction
                    .add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun startObserve() {
    }

}
