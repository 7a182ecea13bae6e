/*
 * Shared no-op page-change listener for the details banner indicator; selected positions are
 * ignored.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator

/**
 * 文件名称：EmptyPageChangeListener
 **/

object EmptyPageChangeListener : RVLinePageIndicator.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
    }
}
