/*
 * Holds the argument key that PublishFragment reads its entry option from.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

const val PublishFragmentOption_key = "PublishFragmentOption_key"
