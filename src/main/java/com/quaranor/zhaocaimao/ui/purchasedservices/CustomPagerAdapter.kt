package com.quaranor.zhaocaimao.ui.purchasedservices

import com.quaranor.zhaocaimao.ui.business.BusinessPagerAdapter

/**
 * The status tabs page as the business tab's categories do.
 */
typealias CustomPagerAdapter = BusinessPagerAdapter
