package com.quaranor.zhaocaimao.ui.enterprise

/**
 * This equals getInt's default of 0, so an intent without the key selects this path.
 */
const val PersonalFragment_Code = 0
