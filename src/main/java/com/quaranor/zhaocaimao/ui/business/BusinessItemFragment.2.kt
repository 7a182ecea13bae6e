package com.quaranor.zhaocaimao.ui.business

/**
 * Key string whose value is the same as the constant's own name.
 */
const val BusinessItemFragment_key = "BusinessItemFragment_key"
