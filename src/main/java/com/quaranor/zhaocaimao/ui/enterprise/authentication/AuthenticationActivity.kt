/*
 * Shows either a two-step enterprise certification flow or a certification list, picked in
 * initView from the "PATH_ACTIVITY_KEY" extra. In the flow, the tag of btn_next records the
 * current step: the first click hides the first fragment and adds the second-step fragment, the
 * second click posts through the view model, and back press undoes step two. View-model observers
 * enable the button from mNextStatus and close the screen once a non-blank authenticationResult
 * arrives. Activity results are passed down to every fragment, including nested ones.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import kotlinx.android.synthetic.main.activity_enterprise_adviser.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/enterprise_adviser")
class AuthenticationActivity : BaseVMActivity<AuthenticationModel>() {

    /**
     * Koin-provided view model, the source of both LiveData streams observed in startObserve.
     */
    val mViewModel: AuthenticationModel by viewModel()

    override fun getLayoutResId() = R.layout.activity_enterprise_adviser

    override fun initData() {

    }



    /**
     * One instance for the activity's life so it can be hidden in step two and shown again on back
     * press.
     */
    val mAuthenticationFragment = AuthenticationFragment()


    override fun initView() {
        // Any other value, including null when extras are absent, falls through to the list view.
        val action = intent?.extras?.getString("PATH_ACTIVITY_KEY")
        if (action == "/jump/enterprise_adviser")
            setAuthenticationView()
        else
            setAuthenticationList()
    }

    override fun startObserve() {
        mViewModel.mNextStatus.observe(this, Observer {
            btn_next.isEnabled = it
        })

        // Null or blank results leave the activity open; any non-blank value finishes it.
        mViewModel.authenticationResult.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                finish()
            }
        })
    }

    private fun setAuthenticationView() {
        initTitleBar("企业认证")
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, mAuthenticationFragment)
                .commit()
        // Text and tag change together, and the click handler compares only the tag.
        btn_next.tag = "下一步"
        btn_next.setOnClickListener {
            if (btn_next.tag == "下一步") {
                btn_next.tag = "提交"
                btn_next.text = "提交"
                // Stays disabled until mNextStatus from the view model re-enables it for the
                // second step.
                btn_next.isEnabled = false
                personal_authentication_step2.background = resources?.getDrawable(R.drawable.personal_authentication_finished_bg)
                // Hiding rather than removing keeps the first fragment's state; the tag lets
                // onBackPressed find the second fragment.
                supportFragmentManager.beginTransaction()
                        .hide(mAuthenticationFragment)
                        .add(R.id.fragment_container, AuthenticationSecondFragment(), "AuthenticationSecondFragment")
                        .commit()
            } else if (btn_next.tag == "提交") {
                mViewModel.postEnterpriseInfo()
            }
        }
    }

    private fun setAuthenticationList() {
        val publishFragment = AuthenticationListFragment()
        supportFragmentManager.beginTransaction()
                .add(R.id.publish_fragment_container, publishFragment)
                .commit()
    }

    // Scrolls root up so that bottomView stays visible above the soft keyboard.
    private fun addSoftKeyboardAdjustListener(root: View, bottomView: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)

            val rootInvisibleMarginBottom = window.decorView.height - rect.bottom
            val contentInvisibleMarginBottom = window.decorView.height - bottomView.bottom
            // Example: decor height 2000, visible bottom 1200, bottomView bottom 1800 gives 800 -
            // 200 = 600, so root scrolls to 660.
            val distanceFromViewToBottom = rootInvisibleMarginBottom - contentInvisibleMarginBottom

            if (distanceFromViewToBottom > 0) {
                root.scrollTo(0, 60 + distanceFromViewToBottom)
            } else {
                root.scrollTo(0, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments) {
            handleFragmentOnActivityResult(fragment, requestCode, resultCode, data)
        }
    }

    private fun handleFragmentOnActivityResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        val fragmentName = fragment.javaClass.name
        Log.d("HomeActivityLogTag", "Fragment:$fragmentName\t requestCode:$requestCode\t resultCode:$resultCode\t data:$data")
        fragment.onActivityResult(requestCode, resultCode, data)
        // Recursion reaches fragments nested at any depth.
        for (childFragment in fragment.childFragmentManager.fragments) {
            handleFragmentOnActivityResult(childFragment, requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Order matters: a fragment tagged "PublishFragment" is removed first, then step two is
        // undone, and only otherwise does the default back action run.
        val publishFragment = supportFragmentManager.findFragmentByTag("PublishFragment")
        if (publishFragment != null) {
            supportFragmentManager.beginTransaction().remove(publishFragment).commitAllowingStateLoss()
            return
        }
        val secondStepFragment = supportFragmentManager.findFragmentByTag("AuthenticationSecondFragment")
        if (secondStepFragment != null) {
            supportFragmentManager.beginTransaction()
                    .show(mAuthenticationFragment)
                    .remove(secondStepFragment)
                    .commitAllowingStateLoss()
            // Restores the step-one button state, enabled because the first form was already
            // accepted.
            btn_next.tag = "下一步"
            btn_next.text = "下一步"
            btn_next.isEnabled = true
            return
        }

        super.onBackPressed()
    }

}
