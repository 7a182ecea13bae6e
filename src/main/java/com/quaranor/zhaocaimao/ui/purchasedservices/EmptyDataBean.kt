/*
 * Holds a single title, which defaults to an empty string, as the item type that EmptyItemHolder
 * binds.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

data class EmptyDataBean(val title: String = "")
