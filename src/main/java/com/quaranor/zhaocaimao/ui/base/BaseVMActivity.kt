/*
 * Adds a startObserve step that runs after BaseActivity's onCreate, and therefore after initView
 * and initData.
 */
package com.quaranor.zhaocaimao.ui.base

import android.os.Bundle

abstract class BaseVMActivity<VM: BaseViewModel> : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun startObserve()

}
