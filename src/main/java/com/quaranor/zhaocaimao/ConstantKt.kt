/*
 * Top-level constants, reached from Java through the class name ConstantKt.
 */
@file:JvmName("ConstantKt")

package com.quaranor.zhaocaimao

const val REQUEST_SUCCESS: Int = 10000

const val WX_APP_ID = "YOUR_WX_APP_ID"

const val QQ_APP_ID = "YOUR_QQ_APP_ID"
